// Stand-in for the Umeng social SDK's Sina SSO handler (named as the app uses it).
package com.umeng.socialize.sso;

public class d_2 extends h {
}
