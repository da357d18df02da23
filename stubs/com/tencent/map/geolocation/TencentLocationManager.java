// Stand-in for the Tencent location SDK's manager: reports the place set in `place` (no GPS or network).
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class TencentLocationManager {
    /** The place every request reports; set it to move the device. */
    public static TencentLocation place = new TencentLocation("广东省", "深圳市", 22.5431, 114.0579);

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager();
    }

    /** Posts one fix of `place` to the listener on the main thread, unless removeUpdates comes first. */
    public void requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        // Posts a single fix, whereas the SDK keeps sending fixes at the request's interval until
        // removeUpdates.
        handler.postAtTime(() -> listener.onLocationChanged(place, TencentLocation.ERROR_OK, "OK"),
                listener, SystemClock.uptimeMillis());
    }

    public void removeUpdates(TencentLocationListener listener) {
        handler.removeCallbacksAndMessages(listener);
    }
}
