// Stand-in for the Umeng update SDK's settings class (imported by the app under this name); the settings have no effect here.
package com.umeng.update;

public class e_2 {
    public static void a(boolean value) {
    }

    public static void c(boolean value) {
    }
}
