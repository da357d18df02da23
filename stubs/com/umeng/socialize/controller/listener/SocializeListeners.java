// Stand-in for the Umeng social SDK's listener interfaces, with the method names the app implements.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.a.a_2;
import com.umeng.socialize.bean.g;
import com.umeng.socialize.bean.m;

import java.util.Map;

public class SocializeListeners {

    /** Sign-in: b = started, a(Bundle, g) = done, a(a_2, g) = failed, a(g) = cancelled. */
    public interface UMAuthListener {
        void b(g platform);
        void a(Bundle value, g platform);
        void a(a_2 error, g platform);
        void a(g platform);
    }

    /** Platform user info: a() = started, a(status, info) = done (status 200 = success). */
    public interface UMDataListener {
        void a();
        void a(int status, Map<String, Object> info);
    }

    /** Removal of a sign-in: a() = started, a(status, entity) = done (status 200 = success). */
    public interface SocializeClientListener {
        void a();
        void a(int status, m entity);
    }

    /** Share: onStart, then onComplete (status 200 = success). */
    public interface SnsPostListener {
        void onStart();
        void onComplete(g platform, int status, m entity);
    }
}
