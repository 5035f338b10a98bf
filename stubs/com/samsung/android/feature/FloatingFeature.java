/*
 * Stand-in for the vendor model feature file, which no registry serves: each feature is read from
 * the device property store under the feature's own name.
 */
package com.samsung.android.feature;

import android.os.SystemProperties;

public class FloatingFeature {
    private static final FloatingFeature sInstance = new FloatingFeature();

    public static FloatingFeature getInstance() {
        return sInstance;
    }

    /** True when the feature holds "TRUE" or "true". */
    public boolean getEnableStatus(String name) {
        return "true".equalsIgnoreCase(SystemProperties.get(name));
    }

    /** The feature's value, or "" when it is unset. */
    public String getString(String name) {
        return SystemProperties.get(name);
    }

    public String getString(String name, String defaultValue) {
        return SystemProperties.get(name, defaultValue);
    }
}
