/*
 * Plain stand-in for the vendor sign-up service, which this host lacks: no feature is supported.
 */
package com.samsung.android.coreapps.sdk.easysignup;

import android.content.Context;

public class EasySignUpManager {
    public static int getSupportedFeatures(Context context, int feature) {
        return -1;
    }
}
