// Stand-in for the Umeng social SDK's QQ SSO handler (imported by the app under this name).
package com.umeng.socialize.sso;

import android.app.Activity;

public class g extends h {
    public g(Activity activity, String appId, String appKey) {
    }
}
