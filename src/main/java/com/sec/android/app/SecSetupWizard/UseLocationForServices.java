package com.sec.android.app.SecSetupWizard;

import android.content.Context;

/**
 * The "use location for services" choice, stored in the partner settings as "1" or "0", the row
 * that GoogleLocationActivity.getUseLocationForServices reads.
 */
public class UseLocationForServices {
    public static boolean setUseLocationForServices(Context context, boolean use) {
        return GoogleSettingsContract.Partner.putString(context.getContentResolver(),
                "use_location_for_services", use ? "1" : "0");
    }
}
