/*
 * Plain stand-in for the device reactivation-lock service, which this host lacks. Its answers come
 * from the device property store: reactive.service_support (unset means the service is not
 * connected), reactive.status and reactive.flag.N.
 */
package com.samsung.android.service.reactive;

import android.content.Context;
import android.os.SystemProperties;

public class ReactiveServiceManager {
    public ReactiveServiceManager(Context context) {
    }

    public boolean isConnected() {
        return !SystemProperties.get("reactive.service_support").isEmpty();
    }

    public int getServiceSupport() {
        return SystemProperties.getInt("reactive.service_support", 0);
    }

    public int getStatus() {
        return SystemProperties.getInt("reactive.status", 0);
    }

    public int getFlag(int flag) {
        return SystemProperties.getInt("reactive.flag." + flag, 0);
    }
}
