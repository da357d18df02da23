// In-process replacement of the cloud push service: a push that reaches this device is broadcast as the app's push receivers expect.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class PushService {
    public static void subscribe(Context context, String channel, Class<? extends Activity> openOnTap) {
        // The openOnTap activity is ignored. In the SDK it is the activity opened when the user
        // taps the push notification, but no notification is shown here; a push only becomes a
        // broadcast when its data carries an action.
        if (channel == null) return;
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        installation.addAllUnique("channels", List.of(channel));
        installation.saveInBackground();
    }

    public static void unsubscribe(Context context, String channel) {
        if (channel == null) return;
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        installation.removeAll("channels", List.of(channel));
        installation.saveInBackground();
    }

    /** Delivers data if this device's saved installation matches the query (null: every device). */
    static void send(AVQuery<?> query, JSONObject data) {
        AVInstallation device = AVInstallation.current;
        String action = data == null ? "" : data.optString("action");
        if (device == null || device.objectId == null || action.isEmpty() || AVOSCloud.context == null) return;
        synchronized (AVOSCloud.LOCK) {
            Map<String, Object> row = AVOSCloud.table("_Installation").get(device.objectId);
            if (row == null || query != null && !query.matches(row)) return;
        }
        Context context = AVOSCloud.context;
        Intent intent = new Intent(action).setPackage(context.getPackageName()).putExtra("com.avos.avoscloud.Data", data.toString());
        AVOSCloud.post(() -> context.sendBroadcast(intent));
    }
}
