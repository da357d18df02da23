// In-process replacement of the cloud object store server: rows kept in memory per class, callbacks posted to the main thread.
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

public class AVOSCloud {
    static final Object LOCK = new Object();
    private static final Map<String, Map<String, Map<String, Object>>> DB = new HashMap<>();
    static Context context;
    private static long lastTime;

    interface Task<R> {
        R run() throws AVException;
    }

    public static void initialize(Context c) {
        // Only the application context is kept; the SDK's initialize also takes the app id and
        // client key.
        context = c.getApplicationContext();
    }

    /** Test hook: empties every table, logs the user out and forgets the device's subscriptions and SMS codes. */
    public static void reset() {
        synchronized (LOCK) {
            DB.clear();
            AVUser.logOut();
            AVInstallation.current = null;
            SmsGateway.clear();
        }
    }

    public static void requestSMSCodeInBackground(String phone, RequestMobileCodeCallback callback) {
        run(() -> SmsGateway.sendCode(phone), (r, e) -> callback.done(e));
    }

    public static void verifySMSCodeInBackground(String code, String phone, AVMobilePhoneVerifyCallback callback) {
        run(() -> {
            if (!SmsGateway.consume(phone, code)) throw new AVException(603, "Invalid SMS code.");
            return null;
        }, (r, e) -> callback.done(e));
    }

    /** Rows of one class by objectId, in creation order. Call under LOCK. */
    static Map<String, Map<String, Object>> table(String className) {
        return DB.computeIfAbsent(className, k -> new LinkedHashMap<>());
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    /** The server clock, never the same instant twice, so rows sort by creation. Call under LOCK. */
    static Date now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return new Date(lastTime);
    }

    static File filesDir() {
        return context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Runs a server call now, under the lock, and posts its outcome to done on the main thread. */
    static <R> void run(Task<R> task, BiConsumer<R, AVException> done) {
        R result = null;
        AVException error = null;
        try {
            // The task runs on the calling thread and blocks it until it ends; only the callback
            // is deferred to the main thread, whereas the SDK's background calls do their work on
            // a worker thread.
            synchronized (LOCK) {
                result = task.run();
            }
        } catch (AVException e) {
            error = e;
        } catch (RuntimeException e) {
            Log.w("AVOSCloud", "server call failed", e);
            error = new AVException(AVException.OTHER_CAUSE, String.valueOf(e));
        }
        R r = result;
        AVException e = error;
        post(() -> done.accept(r, e));
    }
}
