/*
 * Broadcast receiver for setup-related system events. Network time and time zone broadcasts set
 * two static flags, which last across receiver instances within the process. After each handled
 * broadcast, isSkipDateAndTime stores whether both have arrived as isSkipDateTime in the default
 * shared preferences. It also ends setup when the external wizard reports it has finished on a
 * product whose name contains google. On boot, for one model, it marks user setup complete when
 * the device is already provisioned.
 */
package com.sec.android.app.SecSetupWizard;

import android.app.StatusBarManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.secutil.Log;

public class SetupIntentReceiver extends BroadcastReceiver{
    private static boolean mTimeSet = false;
    private static boolean mTimeZoneSet = false;
    private Context mContext;
    private LogMsg log;
    public SetupIntentReceiver(){
        log = new LogMsg();
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String actStr = intent.getAction();
        context.getContentResolver();
        mContext = context;
        Log.secI("SetupIntentReceiver", "onReceive(): " + actStr);
        if ("android.intent.action.NETWORK_SET_TIME".equals(actStr)) {
            log.out("SetupIntentReceiver", "NETWORK_SET_TIME");
            mTimeSet = true;
        }else if ("android.intent.action.NETWORK_SET_TIMEZONE".equals(actStr)) {
            log.out("SetupIntentReceiver", "NETWORK_SET_TIMEZONE");
            mTimeZoneSet = true;
        } else if (Intent.ACTION_SIM_STATE_CHANGED.equals(actStr)) {
            // The ss extra is only logged; no state is kept.
            String simStateStr = intent
                    .getStringExtra("ss");

            log.out("SetupIntentReceiver", "SIM_STATE_CHANGED : " + simStateStr);

        } else if ("com.google.android.setupwizard.SETUP_WIZARD_FINISHED".equals(actStr)) {
            String build_type = SystemProperties
                    .get("ro.product.name");
            // Only product names containing google take this path; otherwise only the date and
            // time update below happens.
            if (build_type.contains("google")) {
                log.out("SetupIntentReceiver", "google b2b device and google setupwizard "
                        + "finish intent is received so finish setupwizard");
                // Marks the device provisioned, re-enables the status bar with DISABLE_NONE,
                // records the last setup shown and announces completion, all before the wizard is
                // disabled.
                Settings.Global.putInt(context.getContentResolver(),
                        Settings.Global.DEVICE_PROVISIONED, 1);
                StatusBarManager mStatusBarManager = (StatusBarManager) context
                        .getSystemService("statusbar");
                if (mStatusBarManager != null) {
                    Log.secD("SetupIntentReceiver", "enableNotifications");
                    mStatusBarManager.disable(StatusBarManager.DISABLE_NONE);
                }
                Utils.updateLastSetupShown(context);
                Intent mIntent = new Intent("com.android.settings.DEVICE_NAME_CHANGED");
                context.sendBroadcast(mIntent);
                Intent bIntent = new Intent("com.sec.android.app.secsetupwizard.SETUPWIZARD_COMPLETE");
                context.sendBroadcast(bIntent);

                SystemProperties.set("persist.sys.setupwizard", "FINISH");

                // Disable the setup wizard component and end this process
                PackageManager pm = context.getPackageManager();
                ComponentName cn = new ComponentName(context,SecSetupWizardActivity.class);
                // DONT_KILL_APP stops the package manager from killing the process; this code then
                // kills it itself, so isSkipDateAndTime never runs for this broadcast.
                pm.setComponentEnabledSetting(cn,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(actStr)) {
            String build_model = Build.MODEL;
            // Applies only to models whose name contains SHV-E250, copying the provisioned state
            // into user_setup_complete.
            if (build_model != null && build_model.contains("SHV-E250")) {
                if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0)
                        == 1) {
                    Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.USER_SETUP_COMPLETE,
                            1);
                    Log.secI("SetupIntentReceiver", "set user_setup_complete to 1");
                }
            }
        }
        // Runs for every action, including unrecognised ones, so the preference is rewritten on
        // each broadcast.
        isSkipDateAndTime();
    }
    public void isSkipDateAndTime () {
        // Example: after only NETWORK_SET_TIME, false is stored; once NETWORK_SET_TIMEZONE also
        // arrives in the same process, true is stored. A process restart resets both flags to
        // false.
        boolean isSkip = (mTimeSet && mTimeZoneSet) ? true : false;
        log.out("SetupIntentReceiver", "date and time setup : " + isSkip);
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putBoolean("isSkipDateTime", isSkip);
        // commit writes synchronously; it relies on mContext, which onReceive sets before calling
        // this.
        ed.commit();
    }
}
