// Stand-in for the cloud SDK's AVAnalytics: events are only written to the log.
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

public class AVAnalytics {
    public static void onEvent(Context context, String event) {
        Log.d("AVAnalytics", event);
    }
}
