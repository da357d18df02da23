// Stand-in for the Umeng social SDK's exception type given to UMAuthListener on error (named as the app imports it).
package com.umeng.socialize.a;

public class a_2 extends Exception {
}
