/*
 * Stand-in for the vendor carrier (CSC) feature file, which no registry serves: each feature is
 * read from the device property store under the feature's own name.
 */
package com.sec.android.app;

import android.os.SystemProperties;

public class CscFeature {
    private static final CscFeature sInstance = new CscFeature();

    public static CscFeature getInstance() {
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
}
