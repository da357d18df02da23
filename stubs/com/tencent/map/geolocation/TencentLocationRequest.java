// Stand-in for the Tencent location SDK's request; the stand-in always gives province and city.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int level) {
        // Level ignored here; the SDK keeps it to shape its answers.
        return this;
    }

    public TencentLocationRequest setInterval(long intervalMs) {
        return this;
    }
}
