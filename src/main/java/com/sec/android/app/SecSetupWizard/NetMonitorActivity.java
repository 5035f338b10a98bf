package com.sec.android.app.SecSetupWizard;

import android.app.Activity;
import android.preference.PreferenceManager;

/**
 * Base of the older flow's pages: tells whether the network has already set both the time and the
 * time zone, as SetupIntentReceiver records it.
 */
public class NetMonitorActivity extends Activity {
    protected boolean isSetTimeAndTimeZone() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isSkipDateTime", false);
    }
}
