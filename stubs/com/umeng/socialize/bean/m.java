// Stand-in for the Umeng social SDK's entity type passed to its listeners (imported by the app under this name).
package com.umeng.socialize.bean;

public class m {
}
