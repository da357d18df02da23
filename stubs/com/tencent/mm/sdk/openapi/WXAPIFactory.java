// Stand-in for the WeChat SDK's factory: reports WeChat present, so sign-in goes on through the Umeng stand-in.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // Always true here; the SDK checks the device for WeChat.
        return () -> true;
    }
}
