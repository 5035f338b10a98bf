/*
 * Runs a multi-step first-boot setup sequence in which each step is a child activity started for a
 * result under a fixed request code, and onActivityResult passes the result to a matching
 * complete* method that picks the next step or steps back. The next step depends on device checks
 * (SIM state, Wi-Fi, sales code, which intents resolve, a configured skip list) and on the static
 * mSetupData map, which earlier steps fill and later steps read. onCreate builds the single
 * FrameLayout that hosts step layouts and may take over the status bar. setupComplete ends the
 * sequence by marking the device provisioned, applying easy-mode and font choices, disabling the
 * wizard component and killing its own process.
 */
package com.sec.android.app.SecSetupWizard;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.app.StatusBarManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.FileUtils;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sec.android.app.CscFeature;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * No field holds the current step. The position in the flow is carried only by which request code
 * comes back to onActivityResult, so every launch and every completion handler must agree on the
 * codes 1001 to 1019 used below.
 */
public class ProcessActivity extends NetMonitorActivity {

    /**
     * Assigned only in the home-role branch of onCreate and null otherwise. disableNotifications
     * and enableNotifications check it before use.
     */
    private StatusBarManager mStatusBarManager;
    /**
     * The only content view of this activity. Both setContentView overrides add into it, so it
     * must be non-null before a layout is set. It is created only in the home-role branch of
     * onCreate.
     */
    private FrameLayout mFrameLayout;

    /**
     * Custom result codes that child steps return alongside Activity.RESULT_OK (-1) and
     * RESULT_CANCELED (0). Their positive values keep them apart from those two, and each
     * complete* method tests them by equality.
     */
    public int RESULT_FAIL = 3;
    public int RESULT_SKIP = 7;
    public int RESULT_PREVIOUS = 10;
    public int RESULT_ACCESSIBILITY = 13;
    public int RESULT_NEXT = 11;
    public int RESULT_FINISH = 12;

    /**
     * Taken from the launching intent's "firstRun" extra, copied into every step launched through
     * startFirstRunActivityForResult, and kept across recreation through the saved-state Bundle.
     */
    private boolean mIsFirstRun = false;
    /**
     * Becomes true only in onCreate, when the wizard component is still default or enabled. It
     * gates enableNotifications and the end-of-setup component disable, home launch and process
     * kill.
     */
    private boolean mIsHomeActivity = false;

    /**
     * Static, so the collected answers outlive a recreated activity instance within the same
     * process. Values are Boolean, String or Integer, and every reader casts directly. A key must
     * therefore always be stored with the same type, or the cast fails at the reader.
     */
    protected static HashMap<String, Object> mSetupData = new HashMap<String, Object>();
    /**
     * Created first in onCreate, so log calls are valid afterwards. setupComplete closes it near
     * the end.
     */
    LogMsg logMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int componentSetting;
        logMsg = new LogMsg();
        Intent intent = getIntent();
        // The firstRun flag is read before super.onCreate, so it already holds its value while the
        // superclass initialises.
        if (intent != null && intent.hasExtra("firstRun")) {
            mIsFirstRun = getIntent().getBooleanExtra("firstRun", false);
        }
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getResources().getInteger(R.integer.config_screen_orientation));
        // Checks whether the wizard entry component is still active. setupComplete sets it to
        // disabled, so a later launch after completion falls into the finish branch below.
        componentSetting = getPackageManager().getComponentEnabledSetting(new ComponentName(this , SecSetupWizardActivity.class));
        // mIsHomeActivity starts false on every new instance, so this block always runs during
        // onCreate.
        if (!isHomeActivity()) {
            if(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT == componentSetting
                      || PackageManager.COMPONENT_ENABLED_STATE_ENABLED == componentSetting) {
                mIsHomeActivity = true;
                mStatusBarManager = (StatusBarManager) getSystemService("statusbar");
                mFrameLayout = new FrameLayout(this);
                // The visibility flags and the status-bar lock are applied only on a first run. On
                // later runs the frame is still created, but the bars stay untouched.
                if (isFirstRun()) {
                    // system UI visibility flags used during the first run
                    mFrameLayout.setSystemUiVisibility(4194304);
                    disableNotifications();
                }
            }
            // When the component was already disabled, no frame exists, and the activity finishes
            // at once instead of showing an empty screen.
            if (mFrameLayout != null) {
                // The superclass setter is called directly because this class's own overrides add
                // views into mFrameLayout, which would try to place the frame inside itself.
                super.setContentView(mFrameLayout);
            } else {
                Log.e("SecSetupWizard >> ProcessActivity", "onCreate :: mFrameLayout is null!!!");
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed by returning true, so they never reach the default
        // handling while the wizard is in front. Every other key goes through super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the root view carries no attachment of its own, and it is
        // then routed into the shared frame by the View overload.
        View view = getLayoutInflater().inflate(layoutResID, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        // Adds rather than replaces, so each call stacks another child on top of the earlier ones
        // in the frame.
        mFrameLayout.addView(view);
    }

    /***************************************************
     *                   LANGUAGE
     ***************************************************/
    protected void startLanguageActivity() {
       // Under the "ATT" sales code, when the account-setup action resolves, the account step
       // stands in for the language screen. Every back path that ends in startLanguageActivity
       // then lands on the account step instead.
       if ("ATT".equals(readSalesCode()) && hasAction("com.osp.app.signin.action.SAMSUNG_ACCOUNT_SETUPWIZARD")) {
           settingSecAccountActivity();
       } else {
           Log.d("SecSetupWizard >> ProcessActivity", "startLanguageActivity");
           startFirstRunActivityForResult(new Intent(this, LanguageSettingActivity.class), 1001);
       }
    }

    /**
     * The first step cannot be left backwards, because a cancel simply relaunches it. Forward
     * progress goes to the SIM check when the SIM is missing. Otherwise it goes to the Wi-Fi
     * picker, or, when Wi-Fi is already connected or "WifiSettings" is in the skip list, straight
     * into completeWifiActivity(RESULT_OK) as if the picker had succeeded. Example: with Wi-Fi
     * connected and a SIM present, the flow moves to network charges on China sales codes, or else
     * to date/time.
     */
    private void completeLanguageActivity(int resultCode) {
        Log.d("SecSetupWizard >> ProcessActivity", "completeLanguageActivity :: simMissing() : "+isSimMissing());

        if(resultCode == Activity.RESULT_CANCELED) {
            startLanguageActivity();
        } else if( RESULT_ACCESSIBILITY == resultCode) {
            Log.d("SecSetupWizard >> ProcessActivity", "completeLanguageActivity startAccessibilityActivity");
            startAccessibilityActivity();
        } else {
            if(isSimMissing()) {
                settingSimMissingCheckActivity();
            } else {
                if (!isWifiConnected() && !isShouldSkipActivity("WifiSettings")) {
                    settingWifiActivity();
                } else {
                    completeWifiActivity(Activity.RESULT_OK);
                }
            }
        }
    }

    /***************************************************
     *                   ACCESSIBILITY
     ***************************************************/
    protected void startAccessibilityActivity() {
        Log.d("SecSetupWizard >> ProcessActivity", "startAccessibilityActivity");
        // Starts an explicit component in the settings package under request 1015. If that
        // activity is absent, the error is only logged, no step is started, and no result will
        // arrive.
        try {
            Intent AccessibilityIntent = new Intent();
            AccessibilityIntent.setClassName("com.android.settings","com.android.settings.AccessibilitySettingsSetupWizard");
            startFirstRunActivityForResult(AccessibilityIntent, 1015);
        } catch (ActivityNotFoundException e) {
            Log.e("SecSetupWizard >> ProcessActivity", "Can't find Accessibility settings: com.android.settings.AccessibilitySettingsSetupWizard");
        }
    }

    /**
     * Uses the same forward routing as completeLanguageActivity. A cancel goes back to the
     * language step rather than reopening accessibility.
     */
    private void completeAccessibilityActivity(int resultCode) {
        Log.d("SecSetupWizard >> ProcessActivity", "completeAccessibilityActivity :: simMissing() : "+isSimMissing());

        if(resultCode == Activity.RESULT_CANCELED) {
            startLanguageActivity();
        } else {
            if(isSimMissing()) {
                settingSimMissingCheckActivity();
            } else {
                if (!isWifiConnected() && !isShouldSkipActivity("WifiSettings")) {
                    settingWifiActivity();
                } else {
                    completeWifiActivity(Activity.RESULT_OK);
                }
            }
        }
    }

    /***************************************************
     *                   SIM MISSING CHECK
     ***************************************************/

    private void settingSimMissingCheckActivity() {
        Log.d("SecSetupWizard >> ProcessActivity", "settingSimMissingCheckActivity");
        // Request 1002. Its result is routed through completeSimMissingCheckActivity.
        startFirstRunActivityForResult(new Intent(this, SimMissingCheckActivity.class), 1002);
    }

    private void completeSimMissingCheckActivity(int resultCode) {
        Log.d("SecSetupWizard >> ProcessActivity", "completeSimMissingCheckActivity");

        // RESULT_OK and RESULT_SKIP both move on. CANCELED and PREVIOUS go back to language. Any
        // other code matches neither branch, so no further step is started.
        if (Activity.RESULT_OK == resultCode || RESULT_SKIP == resultCode) {
            if (!isWifiConnected() && !isShouldSkipActivity("WifiSettings")) {
                settingWifiActivity();
            } else {
                completeWifiActivity(Activity.RESULT_OK);
            }
        } else if (resultCode == Activity.RESULT_CANCELED || RESULT_PREVIOUS == resultCode) {
            startLanguageActivity();
        }
    }

    /***************************************************
     *                      WIFI
     ***************************************************/
    private void settingWifiActivity() {
        Log.d("SecSetupWizard >> ProcessActivity", "settingWifiActivity");
        // Opens the platform Wi-Fi picker under request 1004. Unless the CSC feature says Wi-Fi
        // should stay off during setup, the radio is switched on first. The "only_access_points"
        // extra is added only when tryEnablingWifi reports success.
        Intent localWifiSetupIntent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
        if (!CscFeature.getInstance().getEnableStatus("CscFeature_Setting_SkipWifiActvDuringSetupWizard")) {
            if (tryEnablingWifi(true)) {
                localWifiSetupIntent.putExtra("only_access_points", true);
            }
        }
        // These extras ask the picker for a button bar with a skip option, an empty back label,
        // and a Next button that is enabled once a network connects.
        localWifiSetupIntent.putExtra("extra_prefs_show_button_bar", true);
        localWifiSetupIntent.putExtra("extra_prefs_set_back_text", "");
        localWifiSetupIntent.putExtra("extra_prefs_show_skip", true);
        localWifiSetupIntent.putExtra("wifi_enable_next_on_connect", true);
        startFirstRunActivityForResult(localWifiSetupIntent, 1004);
    }

    private void completeWifiActivity(int resultCode) {
        Log.d("SecSetupWizard >> ProcessActivity", "completeWifiActivity");

        // Forward goes to network charges on China sales codes, otherwise to the date/time check.
        // Back returns to the SIM check when the SIM is missing, otherwise to language. Other
        // codes, such as RESULT_SKIP, match neither branch.
        if (Activity.RESULT_OK == resultCode) {
            if (isChinaModel()) {
                settingNetworkChargesActivity();
            } else {
                settingDateTimeSetupOrSkip();
            }
        } else if(resultCode == Activity.RESULT_CANCELED || RESULT_PREVIOUS == resultCode) {
            if (isSimMissing()) {
                settingSimMissingCheckActivity();
            } else {
                startLanguageActivity();
            }
        }
    }

    /***************************************************
     *                   NETWORK CHARGES
     ***************************************************/
    private void settingNetworkChargesActivity() {
        Log.d("SecSetupWizard >> ProcessActivity", "settingNetworkChargesActivity");
        // Reached only when isChinaModel is true. It uses request 1014.
        startFirstRunActivityForResult(new Intent(this, NetworkChargesActivity.class), 1014);
    }

    private void completeNetworkChargesActivity(int resultCode) {
        Log.d("SecSetupWizard >> ProcessActivity", "completeNetworkChargesActivity");

        if(Activity.RESULT_OK == resultCode) {
            settingDateTimeSetupOrSkip();
        } else if(resultCode == Activity.RESULT_CANCELED || RESULT_PREVIOUS == resultCode) {
            // Going back retraces the forward path in reverse. It reopens Wi-Fi when Wi-Fi is not
            // connected and not skipped, otherwise the SIM check when the SIM is missing,
            // otherwise language.
            if (!isWifiConnected() && !isShouldSkipActivity("WifiSettings")) {
                settingWifiActivity();
            } else if (isSimMissing()) {
                settingSimMissingCheckActivity();
            } else {
                startLanguageActivity();
            }
        }
    }

    /***************************************************
     *                   DATETIMESETUP
     ***************************************************/
    private void settingDateTimeSetup() {
        Log.d("SecSetupWizard >> ProcessActivity", "settingDateTimeSetup");
        // The auto date/time default given to the settings screen follows whether any network is
        // active at launch. This uses isNetConnected, not the Wi-Fi-only check.
        boolean bNetConnect = isNetConnected();
        try {
            Intent dateTimeIntent = new Intent();
            dateTimeIntent.setClassName("com.android.settings","com.android.settings.DateTimeSettingsSetupWizard");
            dateTimeIntent.putExtra("extra_initial_auto_datetime_value", bNetConnect);
            startFirstRunActivityForResult(dateTimeIntent, 1003);
        } catch (ActivityNotFoundException e) {
            Log.e("SecSetupWizard >> ProcessActivity", "Can't find date/time settings: com.android.settings.DateTimeSettingsSetupWizard");
            // A missing date/time component is treated as a finished step, so the flow keeps
            // moving forward instead of stopping.
            launchFailDateTimeActivity();
        }
    }

    private void completeDateTimeActivity(int resultCode) {
        Log.d("SecSetupWizard >> ProcessActivity", "completeDateTimeActivity");

        // The next step on success is the vendor account when its action resolves and
        // "SamsungAccount" is not skipped. Otherwise it is the AccountIntro step when its action
        // resolves and "GoogleAccount" is not skipped, and otherwise location sharing.
        if (Activity.RESULT_OK == resultCode) {
            if (hasAction("com.osp.app.signin.action.SAMSUNG_ACCOUNT_SETUPWIZARD")
                    && !isShouldSkipActivity("SamsungAccount")) {
                settingSecAccountActivity();
            } else if (hasAction("com.google.android.accounts.AccountIntro")
                    && !isShouldSkipActivity("GoogleAccount")) {
                settingGoogleAccountActivity();
            } else {
                settingGoogleLocationSharingActivity();
            }
        } else if (resultCode == Activity.RESULT_CANCELED || RESULT_PREVIOUS == resultCode) {
            if (isChinaModel()) {
                settingNetworkChargesActivity();
            } else if (!isWifiConnected() && !isShouldSkipActivity("WifiSettings")) {
                settingWifiActivity();
            } else {
                // Passing the back code on makes completeWifiActivity take its back branch, which
                // goes to the SIM check or to language.
                completeWifiActivity(resultCode);
            }
        }
    }

    private void launchFailDateTimeActivity() {
        Log.d("SecSetupWizard >> ProcessActivity", "launchFailDateTimeActivity");
        // Feeds RESULT_OK into the normal completion handler, so a failed launch follows exactly
        // the same routing as a successful date/time screen.
        completeDateTimeActivity(Activity.RESULT_OK);
    }

    private void settingDateTimeSetupOrSkip() {
        Log.d("SecSetupWizard >> ProcessActivity", "settingDateTimeSetupOrSkip");

        // When isSetTimeAndTimeZone reports true, the date/time screen is bypassed and completion
        // runs as if it had returned RESULT_OK.
        if (!isSetTimeAndTimeZone()) {
            settingDateTimeSetup();
        } else {
            completeDateTimeActivity(Activity.RESULT_OK);
        }
    }

    /***************************************************
     *                   SECACCOUNT
     ***************************************************/
    private void settingSecAccountActivity() {
        Log.d("SecSetupWizard >> ProcessActivity", "settingSecAccountActivity");
        Intent intent = new Intent();
        intent.setAction("com.osp.app.signin.action.SAMSUNG_ACCOUNT_SETUPWIZARD");
        // Started with plain startActivityForResult, so this step never receives the firstRun
        // extra that most other steps get.
        startActivityForResult(intent, 1005);
    }

    private void completeSecAccountActivity(int resultCode) {
        Log.d("SecSetupWizard >> ProcessActivity", "completeSecAccountActivity");

        // Records true only for RESULT_OK. A skip, a failure or a back press all store false.
        mSetupData.put("sec_account_signin", (Activity.RESULT_OK == resultCode));
        if (Activity.RESULT_OK == resultCode) {
            boolean bFinSecBackupRestore = false;
            if (mSetupData != null && mSetupData.containsKey("sec_backup_restore_finish")) {
                bFinSecBackupRestore = (Boolean)mSetupData.get("sec_backup_restore_finish");
            }
            // "sec_backup_restore_finish" is set by the restore step's completion. It keeps a
            // later return through this step from opening restore a second time.
            if (hasAction("com.sec.android.sCloudBackupApp.REQUEST_RESTORE") && !bFinSecBackupRestore) {
                settingSecBackupAndRestore();
            } else if (!hasAction("com.google.android.accounts.AccountIntro")) {
                if (isChinaModel()) {
                    settingGoogleLocationSharingActivity();
                } else if (hasAction("com.sec.android.cloudagent.auth.dropbox.OOBELaunch")) {
                    settingDropboxActivity();
                } else if (hasCustomerPackage()) {
                    linkCustomerApkActivity();
                } else {
                    settingEasyAndFinishActivity();
                }
            } else if (!isShouldSkipActivity("GoogleAccount")) {
                settingGoogleAccountActivity();
            } else {
                settingGoogleLocationSharingActivity();
            }
        } else if (RESULT_SKIP == resultCode || RESULT_FAIL == resultCode) {
            if (!hasAction("com.google.android.accounts.AccountIntro")) {
                if (isChinaModel()) {
                    settingGoogleLocationSharingActivity();
                } else if (hasAction("com.sec.android.cloudagent.auth.dropbox.OOBELaunch")) {
                    settingDropboxActivity();
                } else if (hasCustomerPackage()) {
                    linkCustomerApkActivity();
                } else {
                    settingEasyAndFinishActivity();
                }
            } else if (!isShouldSkipActivity("GoogleAccount")) {
                settingGoogleAccountActivity();
            } else {
                settingGoogleLocationSharingActivity();
            }
        } else {
            // Under "ATT" this step is the first screen, so backing out of it reopens it. Other
            // sales codes go back to date/time, or through completeDateTimeActivity with the back
            // code when date/time is already set.
            if ("ATT".equals(readSalesCode())) {
                settingSecAccountActivity();
            } else if (!isSetTimeAndTimeZone()) {
                settingDateTimeSetup();
            } else {
                completeDateTimeActivity(resultCode);
            }
        }
    }

    /***************************************************
     *                   SECBACKUPANDRESTORE
     ***************************************************/

    private void settingSecBackupAndRestore() {
        Log.d("SecSetupWizard >> ProcessActivity", "settingSecBackupAndRestore");
        Intent intent = new Intent();
        intent.setAction("com.sec.android.sCloudBackupApp.REQUEST_RESTORE");
        // Request 1006. It uses plain startActivityForResult, so no firstRun extra is added.
        startActivityForResult(intent, 1006);
    }

    private void completeSecBackupAndRestoreActivity(int resultCode) {
        Log.d("SecSetupWizard >> ProcessActivity", "completeSecBackupAndRestoreActivity");

        // Marked finished before the result is examined, so even a back press counts as done and
        // the restore step is not offered again.
        mSetupData.put("sec_backup_restore_finish", true);
        // Unlike the account step's forward path, this one has no China location branch.
        if (Activity.RESULT_OK == resultCode || RESULT_SKIP == resultCode || RESULT_FAIL == resultCode) {
            if (!hasAction("com.google.android.accounts.AccountIntro")) {
               if (hasAction("com.sec.android.cloudagent.auth.dropbox.OOBELaunch")) {
                   settingDropboxActivity();
                }else if (hasCustomerPackage()) {
                    linkCustomerApkActivity();
                } else {
                    settingEasyAndFinishActivity();
                }
            } else if (!isShouldSkipActivity("GoogleAccount")) {
                settingGoogleAccountActivity();
            } else {
                settingGoogleLocationSharingActivity();
            }
        } else {
          // Any other code steps back to date/time, or into completeDateTimeActivity's back branch
          // when the time is already set.
          if (!isSetTimeAndTimeZone()) {
              settingDateTimeSetup();
            } else {
              completeDateTimeActivity(resultCode);
            }
        }
    }

    /***************************************************
     *                   GOOGLEACCOUNT
     ***************************************************/

    private void settingGoogleAccountActivity() {
        Log.d("SecSetupWizard >> ProcessActivity", "settingGoogleAccountActivity");

        Intent localGoogleAccountIntent = new Intent("com.google.android.accounts.AccountIntro");
        // "allowSkip" lets the account screen return RESULT_SKIP, which the completion handler
        // tells apart from a sign-in.
        localGoogleAccountIntent.putExtra("allowSkip", true);
        startFirstRunActivityForResult(localGoogleAccountIntent, 1007);
    }

    private void completeGoogleAccountActivity(int resultCode, Intent data) {
        Log.d("SecSetupWizard >> ProcessActivity", "completeGoogleAccountActivity");

        // Backing out returns to the vendor account step when it is available and not skipped,
        // otherwise to date/time.
        if (RESULT_PREVIOUS == resultCode || Activity.RESULT_CANCELED == resultCode) {
            if (hasAction("com.osp.app.signin.action.SAMSUNG_ACCOUNT_SETUPWIZARD")
                    && !isShouldSkipActivity("SamsungAccount")) {
                settingSecAccountActivity();
            } else if (!isSetTimeAndTimeZone()) {
                settingDateTimeSetup();
            } else {
                completeDateTimeActivity(resultCode);
            }
        } else {
            // Every non-back result except RESULT_SKIP counts as signed in. Example: RESULT_OK
            // stores true for both "location_no_back" and "google_account_signin", while
            // RESULT_SKIP stores false for both, which lets the location screen offer back
            // navigation.
            mSetupData.put("location_no_back", (RESULT_SKIP != resultCode));
            mSetupData.put("google_account_signin", (RESULT_SKIP == resultCode)? false : true);
            // The name extras are stored as given. A missing extra stores a null String under its
            // key.
            if (data != null) {
                String firstStr = data.getStringExtra("firstName");
                String lastStr = data.getStringExtra("lastName");
                mSetupData.put("firstName", firstStr);
                mSetupData.put("lastName", lastStr);
            }
            settingGoogleLocationSharingActivity();
        }
    }

    /***************************************************
     *                   GOOGLELOCATIONSHARING
     ***************************************************/

    private void launchGoogleLocation(boolean isNoKey) {
        // Starts an explicit external location-sharing activity with CLEAR_TOP and no firstRun
        // extra. If it does not exist, the local GoogleLocationActivity opens under the same
        // request 1008, so completion handling is identical.
        try {
            Intent locSharingIntent = new Intent();
            locSharingIntent.setClassName("com.google.android.setupwizard","com.google.android.setupwizard.LocationSharingActivity");
            locSharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            locSharingIntent.putExtra("no_back", isNoKey);
            startActivityForResult(locSharingIntent, 1008);
        } catch (ActivityNotFoundException e) {
            launchSecLocation(isNoKey);
        }
    }

    private void launchSecLocation(boolean isNoKey) {
        // The local fallback screen. It uses request 1008 and gets the firstRun extra.
        Intent intent = new Intent(this, GoogleLocationActivity.class);
        intent.putExtra("no_back", isNoKey);
        startFirstRunActivityForResult(intent, 1008);
    }

    private void launchChnLocation(boolean isNoKey) {
        // The China variant of the location step. It shares request 1008, so
        // completeLocationSharingActivity handles all three screens.
        Intent intent = new Intent(this, BaiduLocationActivity.class);
        intent.putExtra("no_back", isNoKey);
        startFirstRunActivityForResult(intent, 1008);
    }

    private void settingGoogleLocationSharingActivity() {
        Log.d("SecSetupWizard >> ProcessActivity", "settingGoogleLocationSharingActivity");

        // Defaults to false, meaning back is allowed, until the account step has stored
        // "location_no_back".
        boolean isNoKey = false;

        if (mSetupData != null && mSetupData.containsKey("location_no_back")) {
            isNoKey = (Boolean)mSetupData.get("location_no_back");
        }
        // China sales codes always use the local China screen. Otherwise the external screen is
        // used only when it appears as a launcher (ACTION_MAIN) entry and the config does not
        // restrict the flow to the local screen. A "GoogleLocation" skip completes the step as
        // RESULT_OK without showing anything.
        if (isChinaModel()) {
            launchChnLocation(isNoKey);
        }else if (hasPackage("com.google.android.setupwizard", "com.google.android.setupwizard.LocationSharingActivity")
            && !getResources().getBoolean(R.bool.config_active_only_secgls)) {
            if (isShouldSkipActivity("GoogleLocation")) {
                completeLocationSharingActivity(Activity.RESULT_OK);
            } else {
                launchGoogleLocation(isNoKey);
            }
        } else {
            launchSecLocation(isNoKey);
        }
    }

    private void completeLocationSharingActivity(int resultCode) {
        Log.d("SecSetupWizard >> ProcessActivity", "completeLocationSharingActivity");

        if (Activity.RESULT_OK == resultCode) {
            // Under "ATT", setup finishes right after location. China sales codes go to the finish
            // screen, and all others go to the device-name step.
            if ("ATT".equals(readSalesCode())) {
                setupComplete();
            } else {
                if (isChinaModel()) {
                    settingEasyAndFinishActivity();
                } else {
                    settingNameActivityOrPass(resultCode);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED || RESULT_PREVIOUS == resultCode) {
            // Going back reopens the account screen only when the user skipped sign-in. A
            // signed-in user is instead routed through the account step's back branch to the
            // vendor account or date/time, so the account screen is not shown again.
            if (mSetupData != null && mSetupData.containsKey("google_account_signin")
                    && !isShouldSkipActivity("GoogleAccount")) {
                boolean bGoogleAccountSignIn = (Boolean)mSetupData.get("google_account_signin");
                Log.d("csjung", "bGoogleAccountSignIn : " + bGoogleAccountSignIn);
                if (!bGoogleAccountSignIn) {
                    settingGoogleAccountActivity();
                } else {
                    completeGoogleAccountActivity(resultCode, null);
                }
            } else {
                completeGoogleAccountActivity(resultCode, null);
            }
        }
    }

    /***************************************************
     *                   DEVICENAMESETUP
     ***************************************************/
    private void settingNameActivity() {
        Log.d("SecSetupWizard >> ProcessActivity", "settingNameActivity");

        Intent localNameIntent = new Intent();
        localNameIntent.setClassName("com.google.android.gsf.login", "com.google.android.gsf.login.NameActivity");
        // The name fields are pre-filled only when the account step stored them. "localOnly" is
        // always set.
        if (mSetupData.containsKey("firstName")) {
            String firstName = (String)mSetupData.get("firstName");
            localNameIntent.putExtra("firstName", firstName);
        }
        if (mSetupData.containsKey("lastName")) {
            String lastName = (String)mSetupData.get("lastName");
            localNameIntent.putExtra("lastName", lastName);
        }
        localNameIntent.putExtra("localOnly", true);
        startFirstRunActivityForResult(localNameIntent, 1009);
    }

    // Without the name page, its step passes the result on.
    private void settingNameActivityOrPass(int resultCode) {
        try {
            settingNameActivity();
        } catch (ActivityNotFoundException e) {
            completeNameActivity(resultCode);
        }
    }

    private void completeNameActivity(int resultCode) {

        Log.d("SecSetupWizard >> ProcessActivity", "completeNameActivity : isTablet : "+isTablet());
        logMsg.out("completeNameActivity : isTablet : "+isTablet());

        // Any result other than RESULT_OK steps back. It reopens location unless location is
        // skipped, in which case it uses the same account-based back routing as
        // completeLocationSharingActivity.
        if(Activity.RESULT_OK != resultCode) {
            if(isShouldSkipActivity("GoogleLocation")) {
                if (mSetupData != null && mSetupData.containsKey("google_account_signin")
                        && !isShouldSkipActivity("GoogleAccount")) {
                    boolean bGoogleAccountSignIn = (Boolean)mSetupData.get("google_account_signin");
                    Log.d("csjung", "bGoogleAccountSignIn : " + bGoogleAccountSignIn);
                    if (!bGoogleAccountSignIn) {
                        settingGoogleAccountActivity();
                    } else {
                        completeGoogleAccountActivity(resultCode, null);
                    }
                } else {
                    completeGoogleAccountActivity(resultCode, null);
                }
            } else {
                settingGoogleLocationSharingActivity();
            }
        } else {
            // Success moves to the OOBELaunch step when it resolves, otherwise to the customer APK
            // when configured and present, otherwise to the finish screen.
            if (hasAction("com.sec.android.cloudagent.auth.dropbox.OOBELaunch")) {
                settingDropboxActivity();
            }  else if (hasCustomerPackage()) {
                linkCustomerApkActivity();
            } else {
                settingEasyAndFinishActivity();
            }
        }
    }

    /***************************************************
     *                   DROPBOXSETUP
     ***************************************************/
    private void settingDropboxActivity() {
        Log.d("SecSetupWizard >> ProcessActivity", "settingDropboxActivity");

        // Request 1010, launched by action and carrying the firstRun extra.
        Intent localSecAccountSetupIntent = new Intent("com.sec.android.cloudagent.auth.dropbox.OOBELaunch");
        startFirstRunActivityForResult(localSecAccountSetupIntent, 1010);
    }

    private void completeDropboxActivity(int resultCode) {
        Log.d("SecSetupWizard >> ProcessActivity", "completeDropboxActivity");
        if(Activity.RESULT_OK == resultCode || RESULT_SKIP == resultCode || RESULT_FAIL == resultCode) {
            // The customer APK is shown here only once, tracked by "customer_apk_finish", and
            // never under "DCM". For that sales code the APK runs after the finish screen instead.
            // Any other result steps back to the name step, or through it when it is missing.
            if (hasCustomerPackage() && !mSetupData.containsKey("customer_apk_finish") && !"DCM".equals(readSalesCode())) {
                linkCustomerApkActivity();
            } else {
                settingEasyAndFinishActivity();
            }
        } else {
            settingNameActivityOrPass(resultCode);
        }
    }

    /***************************************************
     *                   EASYMODEANDFINISHSETUP
     ***************************************************/

    private void settingEasyAndFinishActivity() {
        Log.d("SecSetupWizard >> ProcessActivity", "settingEasyAndFinishActivity");

        // Request 1011. The finish screen returns RESULT_NEXT to enter the easy-mode screens or
        // RESULT_FINISH to end setup.
        startFirstRunActivityForResult(new Intent(this, SecSetupCompleteActivity.class), 1011);
    }

   private void completeEasyAndFinishActivity(int resultCode) {
        Log.d("SecSetupWizard >> ProcessActivity", "completeEasyAndFinishActivity");

        // RESULT_NEXT (11) opens the easy-mode widget step. RESULT_FINISH (12) ends setup, except
        // under "DCM" with a customer APK present, where that APK runs first.
        if(RESULT_NEXT == resultCode) {
            settingEasyWidgetActivity();
        } else if (RESULT_FINISH == resultCode) {
            if (hasCustomerPackage() && "DCM".equals(readSalesCode())) {
                linkCustomerApkActivity();
            } else {
                setupComplete();
            }
        } else {
            // Any other result walks back through the first available earlier step. If none of
            // these four resolve, nothing is started.
            if (hasAction("com.sec.android.cloudagent.auth.dropbox.OOBELaunch")) {
                settingDropboxActivity();
            } else if (hasCustomerPackage()) {
                linkCustomerApkActivity();
            } else if (hasPackage("com.google.android.gsf.login", "com.google.android.gsf.login.NameActivity")) {
                settingNameActivity();
            } else if (hasAction("com.osp.app.signin.action.SAMSUNG_ACCOUNT_SETUPWIZARD")) {
                settingSecAccountActivity();
            }
        }
    }

   /***************************************************
    *                LINK ON CUSTOMER APK
    ***************************************************/

       private void completeCustomerActivity() {
           // The result code is ignored, so whatever comes back for request 1016 advances the
           // flow. Example for a non-"DCM" code: OOBELaunch step, then customer APK, then the
           // finish screen, where RESULT_FINISH reaches setupComplete because the "DCM" branch no
           // longer applies.
           Log.d("SecSetupWizard >> ProcessActivity", "completeCustomerActivity");

           mSetupData.put("customer_apk_finish", true);
           if("DCM".equals(readSalesCode())) {
               setupComplete();
           } else {
               settingEasyAndFinishActivity();
           }
       }

   /***************************************************
    *                   EASYWIDGETSETUP
    ***************************************************/

    protected void settingEasyWidgetActivity() {
        Log.d("SecSetupWizard >> ProcessActivity", "settingEasyWidgetActivity");

        // Request 1012. Its result goes to completeEasyWidgetActivity.
        startFirstRunActivityForResult(new Intent(this, EasyModeStepWidgetsActivity.class), 1012);
    }

    private void completeEasyWidgetActivity(int resultCode){
        Log.d("SecSetupWizard >> ProcessActivity", "completeEasyWidgetActivity");
        // RESULT_OK moves on to the font step. Any other code goes back to the finish screen.
        if(resultCode == Activity.RESULT_OK) {
            settingEasyfontActivity();
        } else {
            settingEasyAndFinishActivity();
        }
    }

    /***************************************************
     *                   EASYFONTSETUP
     ***************************************************/

    protected void settingEasyfontActivity() {
        Log.e("SecSetupWizard >> ProcessActivity", "settingEasyfontActivity");

        // Request 1013. Its result goes to completeEasyFontActivity.
        startFirstRunActivityForResult(new Intent(this, EasyModeStepFontActivity.class), 1013);

    }

    private void completeEasyFontActivity(int resultCode){
        Log.e("SecSetupWizard >> ProcessActivity", "completeEasyAndFinishActivity");

        // Only RESULT_FINISH ends setup. It goes through the customer APK first under "DCM" when
        // one is present. Every other code returns to the widget step.
        if(RESULT_FINISH == resultCode) {
            if(hasCustomerPackage() && "DCM".equals(readSalesCode())) {
                linkCustomerApkActivity();
            } else {
                setupComplete();
            }
        } else {
            settingEasyWidgetActivity();
        }
    }

    /**
     * Handles request 1019. RESULT_OK goes to the finish screen, RESULT_NEXT to the easy-mode
     * widgets, and anything else back to the name step, or through it when it is missing.
     */
    protected void completeHomeSelectionActivity(int resultCode){
        Log.d("SecSetupWizard >> ProcessActivity", "completeHomeSelectionActivity");
        if(Activity.RESULT_OK == resultCode) {
            settingEasyAndFinishActivity();
        } else if (RESULT_NEXT == resultCode) {
            settingEasyWidgetActivity();
        } else {
            settingNameActivityOrPass(resultCode);
        }
    }

    /*****************************************************
     *                   SetupComplete
     ****************************************************/

    protected void setupComplete() {
        Log.d("SecSetupWizard >> ProcessActivity", "setupComplete");
        logMsg.out("setupComplete");
        // The status bar is released first, while mStatusBarManager and the home-role flag are
        // still in place.
        enableNotifications();
        // Marks the device as provisioned in secure settings. The read-back exists only for the
        // log line.
        Settings.Secure.putInt(getContentResolver(), "device_provisioned", 1);
        logMsg.out("DEVICE_PROVISIONED is set to "
                    + Settings.Secure.getInt(getContentResolver(), "device_provisioned", 0));
        // Records FINISH in the same persistent property that onActivityResult uses to log each
        // completed step.
        SystemProperties.set("persist.sys.setupwizard", "FINISH");
        Log.d("SecSetupWizard >> ProcessActivity", "Property = "+System.getProperty("ro.sec.setupwizard"));
        updateLastSetupShown();
        sendBroadcastSetupWizardComplete();
        // Applies the easy-mode and font choices. It must run before logMsg is closed, because it
        // logs through logMsg.
        changeFontSize();
        logMsg.out("log file closed!");
        // logMsg must not be used after this line. Only framework log calls follow.
        logMsg.close();
        if(isHomeActivity()) {
            PackageManager pm = getPackageManager();
            // Disabling the wizard component keeps it from being chosen again. DONT_KILL_APP
            // leaves the process running so the steps below can finish.
            pm.setComponentEnabledSetting(new ComponentName(this, SecSetupWizardActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            // A camera-only model gets a camera-launch broadcast; any other device starts the
            // home screen in a new task.
            if (Utils.isCameraOnlyModel()) {
                sendBroadcast(new Intent("android.intent.action.FIRST_LAUNCHING_CAMERA"));
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // Killing the process is the last step. Nothing placed after it would run.
            killSetupWizardProcess();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SecSetupWizard >> ProcessActivity", "onActivityResult :: requestCode : "+requestCode+", resultCode : "+resultCode);

        // Each case first runs the completion handler, which may already have started the next
        // activity. Only afterwards does it record in persist.sys.setupwizard the step that just
        // returned, not the one now opening. Unknown request codes are ignored.
        switch (requestCode) {
            case 1001:
                completeLanguageActivity(resultCode);
                SystemProperties.set("persist.sys.setupwizard", "LANGUAGE_ACTIVITY");
                break;

            case 1015:
                completeAccessibilityActivity(resultCode);
                SystemProperties.set("persist.sys.setupwizard", "ACCESSIBILITY_ACTIVITY");
                break;

            case 1002:
                completeSimMissingCheckActivity(resultCode);
                SystemProperties.set("persist.sys.setupwizard", "SIM_MISSING_CHECK_ACTIVITY");
                break;

            case 1004:
                completeWifiActivity(resultCode);
                SystemProperties.set("persist.sys.setupwizard", "WIFI_SETUP_ACTIVITY");
                break;

            case 1014:
                completeNetworkChargesActivity(resultCode);
                SystemProperties.set("persist.sys.setupwizard", "NETWORK_CHARGES_ACTIVITY");
                break;

            case 1003:
                completeDateTimeActivity(resultCode);
                SystemProperties.set("persist.sys.setupwizard", "DATE_TIME_SETUP_ACTIVITY");
                break;

            case 1005:
                completeSecAccountActivity(resultCode);
                SystemProperties.set("persist.sys.setupwizard", "SAMSUNG_ACCOUNT_SETUP_ACTIVITY");
                break;

            case 1006:
                completeSecBackupAndRestoreActivity(resultCode);
                SystemProperties.set("persist.sys.setupwizard", "SAMSUNG_BACKUP_RESTORE_ACTIVITY");
                break;

            case 1007:
                completeGoogleAccountActivity(resultCode, data);
                SystemProperties.set("persist.sys.setupwizard", "GOOGLE_ACCOUNT_SETUP_ACTIVITY");
                break;

            case 1008:
                completeLocationSharingActivity(resultCode);
                SystemProperties.set("persist.sys.setupwizard", "GOOGLE_LOCATION_SHARING_ACTIVITY");
                break;

            case 1009:
                completeNameActivity(resultCode);
                SystemProperties.set("persist.sys.setupwizard", "DEVICE_NAME_SETUP_ACTIVITY");
                break;

            case 1010:
                completeDropboxActivity(resultCode);
                SystemProperties.set("persist.sys.setupwizard", "DROPBOX_SETUP_ACTIVITY");
                break;

            case 1011:
                completeEasyAndFinishActivity(resultCode);
                SystemProperties.set("persist.sys.setupwizard", "EASYANDFINISH_ACTIVITY");
                break;

            case 1012:
                completeEasyWidgetActivity(resultCode);
                SystemProperties.set("persist.sys.setupwizard", "EASYMODE_WIDGET_ACTIVITY");
                break;

            case 1013:
                completeEasyFontActivity(resultCode);
                SystemProperties.set("persist.sys.setupwizard", "EASYMODE_FONT_ACTIVITY");
                break;

            case 1016:
                completeCustomerActivity();
                SystemProperties.set("persist.sys.setupwizard", "CUSTOMER_APK_ACTIVITY");
                break;

            case 1019:
                completeHomeSelectionActivity(resultCode);
                SystemProperties.set("persist.sys.setupwizard", "HOME_SELECTION_ACTIVITY");
                break;

        }
        Log.d("SecSetupWizard >> ProcessActivity", "Property = "+System.getProperty("ro.sec.setupwizard"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The focused view is saved by id. A view without an id saves NO_ID (-1), which the
        // restore path treats as nothing to focus.
        View currentFocus = getCurrentFocus();
        if(null != currentFocus) {
            outState.putInt("currentFocus", currentFocus.getId());
        }
        // Only keys that exist are copied, and each cast matches the type that the writers of
        // mSetupData use for that key.
        if (mSetupData.containsKey("location_no_back")) {
            outState.putBoolean("location_no_back", (Boolean)mSetupData.get("location_no_back"));
        }
        if (mSetupData.containsKey("firstName")) {
            outState.putString("firstName", (String)mSetupData.get("firstName"));
        }
        if (mSetupData.containsKey("lastName")) {
            outState.putString("lastName", (String)mSetupData.get("lastName"));
        }
        if (mSetupData.containsKey("google_account_signin")) {
            outState.putBoolean("google_account_signin", (Boolean)mSetupData.get("google_account_signin"));
        }
        if (mSetupData.containsKey("sec_account_signin")) {
            outState.putBoolean("sec_account_signin", (Boolean)mSetupData.get("sec_account_signin"));
        }
        if (mSetupData.containsKey("sec_backup_restore_finish")) {
            outState.putBoolean("sec_backup_restore_finish", (Boolean)mSetupData.get("sec_backup_restore_finish"));
        }
        if (mSetupData.containsKey("FontSizeIndex")) {
            outState.putInt("FontSizeIndex", (Integer)mSetupData.get("FontSizeIndex"));
        }
        if (mSetupData.containsKey("preFontSizeIndex")) {
            outState.putInt("preFontSizeIndex", (Integer)mSetupData.get("preFontSizeIndex"));
        }
        if (mSetupData.containsKey("completeEasyMode")) {
            outState.putBoolean("completeEasyMode", (Boolean)mSetupData.get("completeEasyMode"));
        }
        if (mSetupData.containsKey("customer_apk_finish")) {
            outState.putBoolean("customer_apk_finish", (Boolean)mSetupData.get("customer_apk_finish"));
        }
        // The first-run flag is always saved, so a recreated instance keeps forwarding the same
        // value to later steps.
        outState.putBoolean("isFirstRun", mIsFirstRun);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d("SecSetupWizard >> ProcessActivity", "onRestoreInstanceState");
        logMsg.out("onRestoreInstanceState");
        // -1 means no focus was saved. Any other id is looked up in the current view tree and
        // asked to take focus.
        int currentFocus = savedInstanceState.getInt("currentFocus", -1);
        if(-1 != currentFocus) {
            findViewById(currentFocus).requestFocus();
        }
        // Each key is copied back into the static map only when it is present in the Bundle, so
        // existing map entries for absent keys stay unchanged.
        if (savedInstanceState.containsKey("location_no_back")) {
            mSetupData.put("location_no_back", savedInstanceState.getBoolean("location_no_back", false));
        }
        if (savedInstanceState.containsKey("isFirstRun")) {
            mIsFirstRun = savedInstanceState.getBoolean("isFirstRun", false);
        }
        if (savedInstanceState.containsKey("firstName")) {
            mSetupData.put("firstName", savedInstanceState.getString("firstName"));
        }
        if (savedInstanceState.containsKey("lastName")) {
            mSetupData.put("lastName", savedInstanceState.getString("lastName"));
        }
        if (savedInstanceState.containsKey("google_account_signin")) {
            mSetupData.put("google_account_signin", savedInstanceState.getBoolean("google_account_signin", false));
        }
        if (savedInstanceState.containsKey("sec_account_signin")) {
            mSetupData.put("sec_account_signin", savedInstanceState.getBoolean("sec_account_signin", false));
        }
        if (savedInstanceState.containsKey("sec_backup_restore_finish")) {
            mSetupData.put("sec_backup_restore_finish", savedInstanceState.getBoolean("sec_backup_restore_finish", false));
        }
        if (savedInstanceState.containsKey("FontSizeIndex")) {
            mSetupData.put("FontSizeIndex", savedInstanceState.getInt("FontSizeIndex", 0));
        }
        if (savedInstanceState.containsKey("preFontSizeIndex")) {
            mSetupData.put("preFontSizeIndex", savedInstanceState.getInt("preFontSizeIndex", 0));
        }
        if (savedInstanceState.containsKey("completeEasyMode")) {
            mSetupData.put("completeEasyMode", savedInstanceState.getBoolean("completeEasyMode", false));
        }
        if (savedInstanceState.containsKey("customer_apk_finish")) {
            mSetupData.put("customer_apk_finish", savedInstanceState.getBoolean("customer_apk_finish", false));
        }
    }
 /***************************************************
 *                   Check Function
 ***************************************************/

    protected boolean isSimMissing() {
        // A missing SIM counts only when the SIM state is ABSENT and the phone is GSM or runs
        // LTE-on-CDMA mode 1, or, under the "CTC" sales code, when the phone is CDMA. Example: a
        // CDMA phone without LTE and with no SIM reports false under any other sales code. A null
        // TelephonyManager also gives false.
        boolean isMissing = false;

        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

        if(tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT
        && (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM || isLTE())) {
            Log.d("SecSetupWizard >> ProcessActivity", "isSimMissing : true");
            logMsg.out("isSimMissing : true");
            isMissing = true;
        } else if( "CTC".equals(SystemProperties.get("ro.csc.sales_code")) && tm != null
                && tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT
                && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            logMsg.out("isSimMissing : true");
            Log.d("SecSetupWizard >> ProcessActivity", "isSimMissing : true");
            isMissing = true;
        } else {
            logMsg.out("isSimMissing : false");
            Log.d("SecSetupWizard >> ProcessActivity", "isSimMissing : false");
            isMissing = false;
        }

        return isMissing;
    }

    private int getLteOnCdmaMode() {
        // -1 stands for no TelephonyManager or an unknown mode. Otherwise the manager's value is
        // returned, after being queried twice.
        int mode = -1;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        if(telephonyManager != null && telephonyManager.getLteOnCdmaMode(SubscriptionManager.getDefaultSubscriptionId()) != -1) {
            mode = telephonyManager.getLteOnCdmaMode(SubscriptionManager.getDefaultSubscriptionId());
        }

        return mode;
    }

    private boolean isLTE() {

        // Only mode 1 counts as LTE. Both -1 and every other value give false.
        if(getLteOnCdmaMode() == -1) {
            return false;
        } else if (getLteOnCdmaMode() == 1) {
            return true;
        } else {
            return false;
        }
    }

    private void startFirstRunActivityForResult(Intent intent, int requestCode) {
        boolean firstRun = isFirstRun();
        // Every step started here receives the current first-run flag. Steps started with plain
        // startActivityForResult do not.
        intent.putExtra("firstRun", firstRun);
        startActivityForResult(intent, requestCode);
    }

    private boolean isFirstRun(){
        Log.d("SecSetupWizard >> ProcessActivity", "isFirstRun : " + mIsFirstRun);
        return mIsFirstRun;
    }

    private boolean isNetConnected() {

        Log.d("SecSetupWizard >> ProcessActivity", "isNetConnected");

        ConnectivityManager localConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        if(null == localConnectivityManager) {
            logMsg.out("isNetConnected :: localConnectivityManager is null");
            Log.d("SecSetupWizard >> ProcessActivity", "isNetConnected :: localConnectivityManager is null");
            return false;
        } else {
            // Any active network counts here, cellular included, unlike isWifiConnected.
            NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();

            if (localNetworkInfo != null && localNetworkInfo.isConnected()) {
                logMsg.out("isNetConnected :: return : true");
                Log.d("SecSetupWizard >> ProcessActivity", "isNetConnected :: return : true");
                return true;
            } else {
                logMsg.out("isNetConnected :: return : false");
                Log.d("SecSetupWizard >> ProcessActivity", "isNetConnected :: return : false");
                return false;
            }
        }
    }

    private boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if(null == connectivityManager) {
            logMsg.out("isWifiConnected :: ConnectivityManager is null");
            Log.d("SecSetupWizard >> ProcessActivity", "isWifiConnected :: ConnectivityManager is null");
            return false;
        } else {
            // Looks only at the Wi-Fi network's state. A connected cellular network still gives
            // false, and the flow then offers the Wi-Fi picker.
            NetworkInfo nwInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(nwInfo != null && nwInfo.isConnected()) {
                logMsg.out("isWifiConnected :: WiFi connected.");
                Log.d("SecSetupWizard >> ProcessActivity", "isWifiConnected :: WiFi connected.");
                return true;
            } else {
                logMsg.out("isWifiConnected :: WiFi disconnected.");
                Log.d("SecSetupWizard >> ProcessActivity", "isWifiConnected :: WiFi disconnected.");
                return false;
            }

        }
    }

    private boolean tryEnablingWifi(boolean enable) {
        WifiManager localWifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        // Already enabled returns true without any change. Otherwise the result of setWifiEnabled
        // is returned, which says whether the request was accepted, not whether Wi-Fi is up yet.
        if (localWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            logMsg.out("tryEnablingWifi :: return : true");
            Log.d("SecSetupWizard >> ProcessActivity", "tryEnablingWifi :: return : true");
            return true;
        }
        logMsg.out("tryEnablingWifi :: return : " + localWifiManager.setWifiEnabled(enable));
        Log.d("SecSetupWizard >> ProcessActivity", "tryEnablingWifi :: return : " + localWifiManager.setWifiEnabled(enable));
        return localWifiManager.setWifiEnabled(enable);
    }

    public static boolean getFactoryMode() {
        boolean isUserMode = true;
        String userModeFile = null;
        try {
            // Reads at most 32 bytes of the file. A read failure is handled as if the file held
            // "OFF".
            userModeFile = FileUtils.readTextFile(new File(
                    "/efs/FactoryApp/factorymode"), 32, null);
        } catch (IOException e) {
            userModeFile = "OFF";
            Log.d("SecSetupWizard >> ProcessActivity", "cannot open file : /efs/FactoryApp/factorymode ");
        }
        // Returns false only when the text contains "ON". A missing file, "OFF" or any other
        // content all return true.
        if ((null != userModeFile) && (userModeFile.contains("ON"))) {
            isUserMode = false;
        }
        if (isUserMode == true)
            Log.d("SecSetupWizard >> ProcessActivity", "Factory Mode");
        return isUserMode;
    }

    public boolean isFactorySim() {
        Context context = getApplicationContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simSerialNumber = tm.getSubscriberId();
        // True only when the subscriber ID equals the fixed literal. A null ID gives false.
        return (simSerialNumber != null && simSerialNumber.equals("999999999999999"));
    }

    private boolean hasAction(String action) {
        PackageManager pm = getPackageManager();
        Intent i = new Intent();
        i.setAction(action);
        // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category,
        // which is how an implicit startActivity resolves. A true result therefore means the later
        // launch by action has a target.
        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);

        if (resolveInfo != null && resolveInfo.size() > 0) {
            logMsg.out("hasAction :: " + "hasAction("+action+") = true");
            Log.d("SecSetupWizard >> ProcessActivity", "hasAction :: " + "hasAction("+action+") = true");
            return true;
        } else {
            logMsg.out("hasAction :: " + "hasAction("+action+") = false");
            Log.d("SecSetupWizard >> ProcessActivity", "hasAction :: " + "hasAction("+action+") = false");
            return false;
        }
    }

    private boolean hasPackage(String pName, String aName) {
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        PackageManager mPm = getPackageManager();
        // Only activities that answer ACTION_MAIN are listed. An existing activity without that
        // filter reports false even though it could be started explicitly.
        List<ResolveInfo> apps = mPm.queryIntentActivities(mainIntent, 0);

        final int count = apps.size();
        for (int i = 0; i < count; i++) {
            ResolveInfo info = apps.get(i);

            String packageName = info.activityInfo.applicationInfo.packageName;
            String activityName = info.activityInfo.name;

            // Both the package and the class name must match exactly, and the first match stops
            // the scan.
            if (packageName.equals(pName) && activityName.equals(aName)) {
                logMsg.out("hasPackage :: " + "Activity("+aName+") is exist.");
                Log.d("SecSetupWizard >> ProcessActivity", "hasPackage :: " + "Activity("+aName+") is exist.");
                return true;
            }
        }
        logMsg.out("hasPackage :: " + "Activity("+aName+") is not exist.");
        Log.d("SecSetupWizard >> ProcessActivity", "hasPackage :: " + "Activity("+aName+") is not exist.");
        return false;
    }

    private boolean hasCustomerPackage() {
        Log.d("SecSetupWizard >> ProcessActivity", "hasCustomerPackage");

        boolean bFlag = false;
        // The feature value is read as "package,activity", and only the first two comma-separated
        // parts are used. Example: "com.x,com.x.Main" checks hasPackage("com.x", "com.x.Main"). An
        // empty value gives false without any lookup.
        if (!CscFeature.getInstance().getString("CscFeature_Setting_SetupwizardLinkToApk").isEmpty()) {
            String[] linkToApkSplit = CscFeature.getInstance().getString("CscFeature_Setting_SetupwizardLinkToApk").split(",");
            bFlag = hasPackage(linkToApkSplit[0], linkToApkSplit[1]);
        }

        return bFlag;
    }

    private boolean isHomeActivity() {
        return mIsHomeActivity;
    }

// disable notification
    private void disableNotifications() {
        // This flag mask is passed as-is to StatusBarManager.disable. Nothing happens when the
        // manager was never obtained.
        int disable = 27721728;
        if (mStatusBarManager != null) {
            mStatusBarManager.disable(disable);
        }
    }

    private void enableNotifications() {
        if (mStatusBarManager != null && isHomeActivity()) {
            // Passing 0 clears every disable flag. This happens only in the home role, where the
            // flags were set.
            mStatusBarManager.disable(0);
        }
    }

    private void updateLastSetupShown() {
        try {
            PackageManager pm = getPackageManager();
            if (pm != null) {
                // The meta-data "android.SETUP_VERSION" is copied into the secure setting
                // "last_setup_shown". A missing package, missing meta-data or a missing value
                // leaves the setting unchanged.
                ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    String lastShown = appInfo.metaData.getString("android.SETUP_VERSION");
                    if (lastShown != null) {
                        Settings.Secure.putString(getContentResolver(), "last_setup_shown", lastShown);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    protected void setupStart() {
        logMsg.out("setupStart");
        Log.d("SecSetupWizard >> ProcessActivity", "setupStart");
    }

    protected void killSetupWizardProcess() {
        logMsg.out("killSetupWizardProcess");
        Log.d("SecSetupWizard >> ProcessActivity", "killSetupWizardProcess");
        // Ends the whole process at once, so the caller must have finished all other work before
        // this call.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void sendBroadcastSetupWizardComplete() {
        sendBroadcast(new Intent("com.sec.android.app.secsetupwizard.SETUPWIZARD_COMPLETE"));
    }

    public boolean isTablet() {
        // A device counts as a tablet when the build characteristics property contains "tablet"
        // anywhere in its text.
        String systemCharacteristics = SystemProperties.get("ro.build.characteristics");
        if (systemCharacteristics != null) {
            return systemCharacteristics.contains("tablet");
        } else {
            return false;
        }
    }

    private boolean isChinaModel() {
        // Reads only ro.csc.sales_code, without readSalesCode's fallback, and matches four exact
        // codes.
        String salesCode = SystemProperties.get("ro.csc.sales_code");
        if (salesCode != null && ("CHN".equals(salesCode)
            || "CHM".equals(salesCode) || "CHU".equals(salesCode)
            || "CTC".equals(salesCode))) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isShouldSkipActivity(String skipActivity) {

        String cscSkip = CscFeature.getInstance().getString("CscFeature_Setting_SkipStepsDuringSamsungSetupWizard");
        logMsg.out("TAG_CSCFEATURE_SETTINGS_SKIP_STEPS_DURING_SETUPWIZARD : " + cscSkip);
        Log.d("SecSetupWizard >> ProcessActivity", "TAG_CSCFEATURE_SETTINGS_SKIP_STEPS_DURING_SETUPWIZARD : " + cscSkip);
        // The list is matched by exact, case-sensitive comparison with no trimming. Example:
        // "WifiSettings, GoogleAccount" skips "WifiSettings", but the second entry is "
        // GoogleAccount" with a leading space, so "GoogleAccount" is not skipped. An empty value
        // skips nothing.
        String[] skip = cscSkip.split(",");
        if(!cscSkip.isEmpty()){
            for (String components : skip)
            {
              if (components.equals(skipActivity))
              {
                  logMsg.out("This package is skip by CscFeature : " + skipActivity);
                  Log.d("SecSetupWizard >> ProcessActivity", "This package is skip by CscFeature : "+skipActivity);
                  return true;
              }
            }
        }
        return false;
    }

    protected void setFontSize(int fontSizeIndex) {
        // The current font_size setting (default 0) is kept as the previous index. Both values are
        // applied only at setupComplete, through changeFontSize.
        int preFontSizeIndex = Settings.System.getInt(getContentResolver(),
                "font_size", 0);
        mSetupData.put("FontSizeIndex", fontSizeIndex);
        mSetupData.put("preFontSizeIndex", preFontSizeIndex);
    }

    protected int getFontSizeIndex() {
        // Returns -1 until setFontSize has stored a choice.
        if (mSetupData != null && mSetupData.containsKey("FontSizeIndex")) {
            return (Integer)mSetupData.get("FontSizeIndex");
        }
        return -1;
    }

    private void changeFontSize() {
        boolean completeEasyMode = false;
        int fontSizeIndex = -1;
        int preFontSizeIndex = -1;
        // Nothing changes unless "completeEasyMode" is present. completeEasyMode() stores it as
        // true, and the only other source is the restore path.
        if (mSetupData.containsKey("completeEasyMode")) {
            completeEasyMode = (Boolean)mSetupData.get("completeEasyMode");
            if(!completeEasyMode) {
                // With the flag false, easy_mode_switch is written as 1 and easymode=false is
                // broadcast. The font values are not applied.
                Settings.System.putInt(getContentResolver(),
                     "easy_mode_switch", 1);
                //Easy-mode OFF broadcast
                Intent intentHelpSetting = new Intent("com.android.launcher.action.EASY_MODE_CHANGE");
                intentHelpSetting.putExtra("easymode",false);
                intentHelpSetting.putExtra("easymode_from", "settings");
                sendBroadcast(intentHelpSetting);
            } else {
                Settings.System.putInt(getContentResolver(),
                     "easy_mode_switch", 0);
                //Easy-mode ON broadcast
                Intent intentHelpSetting = new Intent("com.android.launcher.action.EASY_MODE_CHANGE");
                intentHelpSetting.putExtra("easymode",true);
                intentHelpSetting.putExtra("easymode_from", "settings");
                sendBroadcast(intentHelpSetting);
                // Font changes are applied only when both indices are present and different.
                // Example: 2 to 4 writes font_size 4, broadcasts large_font 1 and writes the
                // scale. 4 to 1 broadcasts large_font 0. 1 to 3 writes the setting and scale with
                // no broadcast.
                if (mSetupData.containsKey("preFontSizeIndex") && mSetupData.containsKey("FontSizeIndex")) {
                    preFontSizeIndex = (Integer)mSetupData.get("preFontSizeIndex");
                    fontSizeIndex = (Integer)mSetupData.get("FontSizeIndex");
                    if (preFontSizeIndex != fontSizeIndex) {
                        Settings.System.putInt(getContentResolver(),
                             "font_size", fontSizeIndex);
                        if (preFontSizeIndex < 4 && fontSizeIndex == 4) {
                            Intent intentNormal = new Intent("android.settings.FONT_SIZE_CHANGED");
                            intentNormal.putExtra("large_font", 1);
                            getApplication().sendBroadcast(intentNormal);
                            logMsg.out("android.settings.FONT_SIZE_CHANGED broadcast. extra(large_font) : 1");
                            Log.d("SecSetupWizard >> ProcessActivity", "android.settings.FONT_SIZE_CHANGED broadcast. extra(large_font) : 1");
                        } else if (preFontSizeIndex == 4 && fontSizeIndex < 4) {
                            Intent intentNormal = new Intent("android.settings.FONT_SIZE_CHANGED");
                            intentNormal.putExtra("large_font", 0);
                            getApplication().sendBroadcast(intentNormal);
                            logMsg.out("android.settings.FONT_SIZE_CHANGED broadcast. extra(large_font) : 0");
                            Log.d("SecSetupWizard >> ProcessActivity", "android.settings.FONT_SIZE_CHANGED broadcast. extra(large_font) : 0");
                        }
                        writeFontSize(fontSizeIndex);
                    }
                }
            }
        }
    }

    private void writeFontSize(int value) {
        try {
            Configuration mCurConfig = new Configuration();
            // The index selects an entry in entryvalues_font_size, which is parsed as a float
            // scale. Example: an entry of "1.6" exceeds 1.5 and is reduced to 1.3.
            final String mDefaultValue = getResources().getStringArray(R.array.entryvalues_font_size)[value];
            float tempScale = Float.parseFloat(mDefaultValue);
            if (tempScale > 1.5f) {
                tempScale = 1.3f;
                Log.d("SecSetupWizard >> ProcessActivity", "writeFontSizePreference : Extra large font. fontScale changed to : "
                          + 1.3f);
            }
            try {
                // Starting from the current configuration keeps its other fields, so only
                // fontScale changes. If the fetch fails, a default Configuration carrying just the
                // new fontScale is pushed.
                mCurConfig.updateFrom(ActivityManagerNative.getDefault().getConfiguration());
            } catch (RemoteException e) {
                Log.w("SecSetupWizard >> ProcessActivity", "Unable to retrieve configuration");
            }
            mCurConfig.fontScale = tempScale;
            ActivityManagerNative.getDefault().updatePersistentConfiguration(mCurConfig);
        } catch (RemoteException e) {
            Log.w("SecSetupWizard >> ProcessActivity", "Unable to save font size");
        }
    }

    protected void completeEasyMode(){
        // Sets the flag that changeFontSize reads to switch easy mode on and apply the chosen
        // font.
        mSetupData.put("completeEasyMode", true);
    }

    private void linkCustomerApkActivity() {
        // Uses the same "package,activity" feature value that hasCustomerPackage checked before
        // this call.
        String[] linkToApkSplit = CscFeature.getInstance().getString("CscFeature_Setting_SetupwizardLinkToApk").split(",");
        logMsg.out("Customer APK Package: " + linkToApkSplit[0] + "Acitivity: " + linkToApkSplit[1]);
        Log.d("SecSetupWizard >> ProcessActivity", "Customer APK Package: " + linkToApkSplit[0] + "Acitivity: " + linkToApkSplit[1]);

        try {
            Intent localCustomerIntent = new Intent();
            localCustomerIntent.setClassName(linkToApkSplit[0], linkToApkSplit[1]);
            // FLAG_ACTIVITY_NEW_TASK is added for every sales code except "DCM".
            // completeCustomerActivity ignores the result code in either case.
            if (!"DCM".equals(readSalesCode())) {
                localCustomerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startFirstRunActivityForResult(localCustomerIntent, 1016);
        } catch (ActivityNotFoundException e) {
            // A missing target is only logged. No step starts and no result for request 1016
            // arrives.
            logMsg.out("Could not found APK Package: " + linkToApkSplit[0] + "Acitivity: " + linkToApkSplit[1]);
            Log.d("SecSetupWizard >> ProcessActivity", "Could not found APK Package: " + linkToApkSplit[0] + "Acitivity: " + linkToApkSplit[1]);
        }
    }

    public String readSalesCode() {
        // Tries ro.csc.sales_code and falls back to ril.sales_code when the first is empty. If
        // either read throws, the value read so far is returned, which starts as the empty string.
        String sales_code = "";
        try {
            sales_code = SystemProperties.get("ro.csc.sales_code");
            if (TextUtils.isEmpty(sales_code)) {
                sales_code = SystemProperties.get("ril.sales_code");
            }
        } catch(Exception e){
            Log.d("Utils", "readSalesCode failed");
        }
        return sales_code;
    }
}
