// Stand-in for the Umeng social SDK's SSO handler base (imported by the app under this name).
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class h {
    /** Adds the handler to the SDK; the stand-in needs none. */
    public void j() {
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}
