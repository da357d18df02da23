// Stand-in for the Umeng social SDK's service: sign-in and share answer at once for a made-up local account.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.g;
import com.umeng.socialize.bean.m;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.h;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMSocialService {

    private final Config config = new Config();
    private final m entity = new m();

    /** The local account of a platform: its uid, token and name derive from the platform name. */
    private static String uid(g platform) {
        return "local_" + platform.name().toLowerCase(Locale.ROOT);
    }

    /** Sign-in (OAuth): grants the local account at once. */
    public void a(Context context, g platform, SocializeListeners.UMAuthListener listener) {
        // Both callbacks run synchronously inside this call; the SDK reports sign-in only later,
        // after the platform's own authorization step.
        listener.b(platform);
        Bundle value = new Bundle();
        value.putString("uid", uid(platform));
        value.putString("access_token", "token_" + uid(platform));
        value.putString("expires_in", "7776000");
        listener.a(value, platform);
    }

    /** The signed-in platform user's profile. */
    public void a(Context context, g platform, SocializeListeners.UMDataListener listener) {
        listener.a();
        Map<String, Object> info = new HashMap<>();
        info.put("uid", uid(platform));
        info.put("access_token", "token_" + uid(platform));
        info.put("screen_name", platform.name() + " user");
        listener.a(200, info);
    }

    /** Removes the sign-in; nothing is kept, so it always succeeds. */
    public void a(Context context, g platform, SocializeListeners.SocializeClientListener listener) {
        listener.a();
        listener.a(200, entity);
    }

    /** The text the last share was handed: nothing is posted anywhere, so it is kept here. */
    public static String shareContent;

    /** The text of the next share. */
    public void setShareContent(String content) {
        shareContent = content;
    }

    /** Share: no platform app to hand over to, so the post completes at once. */
    public void postShare(Context context, g platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, 200, entity);
    }

    public Config c() {
        return config;
    }

    public static class Config {
        /** Registers an SSO handler; the stand-in signs in without one. */
        public void a(h handler) {
        }

        /** The handler awaiting this activity result: none, as the stand-in starts no SSO activity. */
        public h a(int requestCode) {
            return null;
        }
    }
}
