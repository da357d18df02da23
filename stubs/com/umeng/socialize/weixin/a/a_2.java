// Stand-in for the Umeng social SDK's WeChat handler (imported by the app under this name).
package com.umeng.socialize.weixin.a;

import android.content.Context;

import com.umeng.socialize.sso.h;

public class a_2 extends h {
    public a_2(Context context, String appId, String appSecret) {
    }
}
