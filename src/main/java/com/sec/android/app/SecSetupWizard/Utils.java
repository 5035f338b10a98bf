/*
 * Static helpers that a setup wizard calls to decide which steps to show and how to present them.
 * Most methods read device configuration (system properties, CSC and floating feature keys,
 * telephony and connectivity state, a reactive service, accounts, the profile contact, assets and
 * a private preferences file) and reduce it to a boolean, string or number. Shared static state is
 * small: the multi-SIM flag computed at class load, the mDeviceType cache used by isTablet, two
 * fingerprint flags and one logger. isSimMissing combines isWifiOnly, isVoiceCapable, isLTE and
 * isMultisimModel, while isDuosModel and replaceSIMString build on readSalesCode and
 * isMultisimModel.
 */
package com.sec.android.app.SecSetupWizard;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.FileUtils;
import android.os.SystemProperties;
import android.os.UserManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.android.internal.util.ArrayUtils;
import com.samsung.android.feature.FloatingFeature;
import com.samsung.android.service.reactive.ReactiveServiceManager;
import com.samsung.android.telephony.MultiSimManager;
import com.sec.android.app.CscFeature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * True only when ro.debuggable reads exactly 1; a missing property falls back to 0 and gives
     * false.
     */
    public final static boolean DBG = (SystemProperties.getInt(
            "ro.debuggable", 0) == 1);

    private static String TAG = "Utils";

    /**
     * Computed once when the class loads; isMultisimModel returns this cached value, so a later
     * change in slot count is not seen.
     */
    private static final boolean isMultiSim = MultiSimManager.getSimSlotCount() > 1;

    /**
     * Read once at class load, and public and non-final, so any caller can overwrite it for the
     * rest of the process.
     */
    public static boolean useSprintNewSetupWizard = CscFeature.getInstance()
            .getEnableStatus("CscFeature_Common_SetupWizard_Spr");

    /**
     * Step keys that isActivityOfSetupWizard accepts; matching is exact and case-sensitive, so
     * "Welcome" is not found.
     */
    private static String[] SEUPWIZARD_ACTIVITY = { "language_setup", "welcome",
            "sim_missing", "data_connection", "terms_and_condition",
            "device_name_setup", "video_intro", "google_location_setup" };

    public static boolean isActivityOfSetupWizard(String key) {
        boolean ret = false;

        if (ArrayUtils.contains(SEUPWIZARD_ACTIVITY, key)) {
            ret = true;
        }
        return ret;
    }

    public static boolean isSupportMenuTreeForK() {
        return true;
    }

    /**
     * Returns true when the step, after translation to its CSC feature name, appears in the
     * comma-separated skip list, or when the list contains "SecSetupWizard", which skips every
     * step. Example: with list "WifiSettings,EULA", key "terms_and_condition" maps to "EULA" and
     * returns true, while "video_intro" has no mapping, keeps its own name, finds no match and
     * returns false.
     */
    public static boolean isShouldSkipActivity(String pkgName) {
        boolean ret = true;
        String skipActivityList = null;

        skipActivityList = CscFeature
                .getInstance()
                .getString(
                        "CscFeature_Setting_SkipStepsDuringSamsungSetupWizard");
        Log.secD(TAG, "TAG_CSCFEATURE_SETTING_SKIPSTEPSDURINGSAMSUNGSETUPWIZARD : "
                + skipActivityList);

        // Entries are compared with equals and are not trimmed, so in "WifiSettings, EULA" the
        // second entry is " EULA" and never matches.
        String[] skipActivityArray = skipActivityList.split(",");

        // Maps setup step keys to their CSC feature names
        SkipPackageSetList lPackageList = new SkipPackageSetList();

        // Keys missing from this table are compared under their own names, so a list can also name
        // raw step keys such as "video_intro".
        lPackageList.add("wifi_setup", "WifiSettings");
        lPackageList.add("sec_account_setup", "SamsungAccount");
        lPackageList.add("sec_backup_setup", "SamsungBackup");
        lPackageList.add("google_account_setup", "GoogleAccount");
        lPackageList.add("google_location_setup", "GoogleLocation");
        lPackageList.add("terms_and_condition", "EULA");
        lPackageList.add("sec_easy_signup", "SecEasySignUp");
        lPackageList.add("reactivation_lock_setup", "Reactivationlock");

        Log.secD(TAG, "isShouldSkipActivity Before : " + pkgName);

        // A null result leaves pkgName as the caller passed it.
        String lCscFeatureName = lPackageList.getFeatureName(pkgName);

        if (lCscFeatureName != null) {
            pkgName = lCscFeatureName;
        }

        Log.secD(TAG, "isShouldSkipActivity After : " + pkgName);

        // An empty list splits into one empty element; this guard keeps that element from being
        // compared.
        if (!skipActivityList.isEmpty()) {
            for (int i = 0; i < skipActivityArray.length; i++) {
                if (skipActivityArray[i].equals(pkgName)) {
                    Log.secD(TAG, "This package is skip by CscFeature : "
                            + pkgName);
                    return ret;
                }
                // Checked on every element, so the whole-wizard entry wins wherever it sits in the
                // list, even after entries that do not match.
                if ("SecSetupWizard".equals(skipActivityArray[i])) {
                    Log.secD(TAG, "This is SecSetupWizard Skip by CSC "
                            + pkgName);
                    return ret;
                }
            }
        }

        return false;
    }

    /**
     * The default "video" applies when the key is unset. The method returns false when the value
     * contains "default" or "video_intro", and true otherwise, including for an empty value.
     * Example: "video" gives true and "video_intro" gives false, which is the opposite of
     * isVideoIntroLanguageModel for that value.
     */
    public static boolean isVideoSequenceModel() {
        String sequenceType = FloatingFeature
                .getInstance()
                .getString(
                        "SEC_FLOATING_FEATURE_SETUPWIZARD_CONFIG_STEP_SEQUENCE_TYPE",
                        "video");

        Log.secD(TAG, "SetupWizard SequenceType : " + sequenceType);

        if (sequenceType.length() > 0) {
            if (sequenceType.contains("default")
                    || sequenceType.contains("video_intro")) {
                Log.secD(TAG, "isVideoSequenceModel() floating feature true");
                return false;
            }
        }
        return true;
    }

    /**
     * Defaults to "default", so an unset key gives false; true only when the value contains
     * "video_intro" anywhere.
     */
    public static boolean isVideoIntroLanguageModel() {
        String sequenceType = FloatingFeature
                .getInstance()
                .getString(
                        "SEC_FLOATING_FEATURE_SETUPWIZARD_CONFIG_STEP_SEQUENCE_TYPE",
                        "default");

        Log.secD(TAG, "SetupWizard SequenceType : " + sequenceType);

        if (sequenceType.length() > 0) {
            if (sequenceType.contains("video_intro")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Substring test on the same sequence key, so the token can appear next to other text in the
     * value; an unset key defaults to "default" and gives false.
     */
    public static boolean isSkipDropBoxModel() {
        String sequenceType = FloatingFeature
                .getInstance()
                .getString(
                        "SEC_FLOATING_FEATURE_SETUPWIZARD_CONFIG_STEP_SEQUENCE_TYPE",
                        "default");

        Log.secD(TAG, "SetupWizard SequenceType : " + sequenceType);

        if (sequenceType.length() > 0) {
            if (sequenceType.contains("skipdropbox")) {
                Log.secD(TAG, "isSkipDropBoxModel() floating feature true");
                return true;
            }
        }
        return false;
    }

    public static boolean isCameraOnlyModel() {
        return FloatingFeature
                .getInstance()
                .getEnableStatus(
                        "SEC_FLOATING_FEATURE_SETTINGS_CAMERA_ONLY_MODEL");
    }

    /**
     * Calling equalsIgnoreCase on the literal makes a null feature string give false.
     */
    public static boolean isLinkOrangeCloud() {
        String openwithpkg = CscFeature
                .getInstance()
                .getString("CscFeature_Setting_SetupWizardLinkToApk");
        return "OrangeCloud".equalsIgnoreCase(openwithpkg);
    }

    private static LogMsg log = new LogMsg();

    /**
     * True only when an active network exists and reports isConnected; a null manager or no active
     * network gives false.
     */
    public static boolean isNetConnected(Context context) {
        ConnectivityManager localConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (localConnectivityManager == null) {
            log.out(TAG, "isNetConnected :: localConnectivityManager is null");
            return false;
        } else {
            NetworkInfo localNetworkInfo = localConnectivityManager
                    .getActiveNetworkInfo();
            if (localNetworkInfo != null && localNetworkInfo.isConnected()) {
                log.out(TAG, "isNetConnected :: return : true");
                return true;
            } else {
                log.out(TAG, "isNetConnected :: return : false");
            }
        }
        return false;
    }

    /**
     * Falls back to the second property when the first is empty. Result is "" when both are unset
     * or the read throws.
     */
    public static String readSalesCode() {
        String sales_code = "";
        try {
            sales_code = SystemProperties.get("ro.csc.sales_code");
            if (TextUtils.isEmpty(sales_code)) {
                sales_code = SystemProperties.get("ril.sales_code");
            }
        } catch (Exception e) {
            log.out("Utils", "readSalesCode failed");
        }

        return sales_code;
    }

    /**
     * Exact, case-sensitive match against a fixed set of eleven sales codes; any other code,
     * including "", gives false.
     */
    public static boolean isDomesticModel() {
        String salesCode = readSalesCode();
        if (salesCode != null
                && ("SKT".equals(salesCode) || "SKC".equals(salesCode)
                        || "SKO".equals(salesCode) || "KTT".equals(salesCode)
                        || "KTC".equals(salesCode) || "KTO".equals(salesCode)
                        || "LGT".equals(salesCode) || "LUC".equals(salesCode)
                        || "LUO".equals(salesCode) || "ANY".equals(salesCode) || "KOO"
                        .equals(salesCode))) {
            return true;
        }
        return false;
    }

    public static boolean isDomesticSKTModel() {
        if ("SKT".equals("EUR")) {
            return true;
        }
        return false;
    }

    /**
     * Exact match against six sales codes; unlike isDomesticModel, lowercase input never matches.
     */
    public static boolean isChinaModel() {
        String salesCode = readSalesCode();
        if (salesCode != null
                && ("CHZ".equals(salesCode) || "CHN".equals(salesCode)
                        || "CHM".equals(salesCode) || "CHU".equals(salesCode)
                        || "CTC".equals(salesCode) || "CHC".equals(salesCode))) {
            return true;
        }
        return false;
    }

    /**
     * Single-SIM devices return false at once. For sales code "CTC" the result is true unless
     * filter is "GSM", so filter names the network type whose answer must be false.
     */
    public static boolean isDuosModel(String filter) {
        String salesCode = readSalesCode();
        SystemProperties.get("ro.product.name");

        if (!isMultisimModel()) {
            return false;
        }

        if ("CTC".equals(salesCode)) {
            if (!"GSM".equals(filter)) {
                return true;
            }
        } else if ("GG".equals("") || "DGG".equals("")
                || "DTC".equals("") || "DTCS".equals("")) {
            if (!"CDMA".equals(filter)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMultisimModel() {
            return isMultiSim;
    }

    /**
     * True only when the product name starts with one of nine listed prefixes and the country code
     * equals "canada" ignoring case. Example: a "trlte" build with country "Canada" gives true,
     * while the same build with any other country, or a "canada" device with another prefix, gives
     * false.
     */
    public static boolean isRemoveSurveyModeModel() {
        boolean canadasmodel = "canada".equalsIgnoreCase(SystemProperties.get("ro.csc.country_code"));
        String mProductName = SystemProperties.get("ro.product.name");
        if (mProductName.startsWith("tblte") || mProductName.startsWith("tr3g")
                || mProductName.startsWith("trlte")
                || mProductName.startsWith("trhlte")
                || mProductName.startsWith("trelte")
                || mProductName.startsWith("tre3g")
                || mProductName.startsWith("trhplte")
                || mProductName.startsWith("tbhplte")
                || mProductName.startsWith("tbelte")) {

            if (canadasmodel) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isCanadaModel() {
        String country_code = SystemProperties.get("ro.csc.country_code");
        if ("canada".equalsIgnoreCase(country_code)) {
            return true;
        }
        return false;
    }

    public static boolean isNorthAmericaOperator() {
        String country_code = SystemProperties.get("ro.csc.country_code");
        if ("USA".equalsIgnoreCase(country_code)) {
            return true;
        }
        return false;
    }

    /**
     * Either the ISO code "BE" or the country name "Belgium" is enough, both ignoring case; an
     * unset ISO property reads as "" and does not match.
     */
    public static boolean isBelgiumModel() {
        if (SystemProperties.get("ro.csc.countryiso_code").equalsIgnoreCase(
                "BE")
                || "Belgium".equalsIgnoreCase(SystemProperties
                        .get("ro.csc.country_code"))) {
            return true;
        }
        return false;
    }

    /**
     * Both spellings of the country name are accepted, ignoring case.
     */
    public static boolean isNetherlandsModel() {
        String country_code = SystemProperties.get("ro.csc.country_code");
        if ("Netherlands".equalsIgnoreCase(country_code)
                || "The Netherlands".equalsIgnoreCase(country_code)) {
            return true;
        }
        return false;
    }

    /**
     * The first check flags a missing SIM when the SIM is absent and the device is data-only,
     * reports phone type 1 (PHONE_TYPE_GSM) or is in LTE-on-CDMA mode 1. On multi-SIM devices the
     * MultiSimManager answer then replaces that result completely.
     */
    public static boolean isSimMissing(Context context) {
        boolean isSimMissing = false;
        boolean isDataOnly_Sim;
        int defaultPhoneType = 0;
        int simState = 0;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // The ternary binds looser than ||, so this reads (isWifiOnly || isVoiceCapable) ? false :
        // true: data-only means mobile data is supported but voice is not. Example: a
        // voice-capable phone gives false.
        isDataOnly_Sim = Utils.isWifiOnly(context) || Utils.isVoiceCapable(context)?false:true;

        log.out(TAG, "isWifiOnly() : " + Utils.isWifiOnly(context));
        log.out(TAG, "isDataOnly_Sim : " + isDataOnly_Sim);
        log.out(TAG, "isLTE(context) : " + Utils.isLTE(context));

        if (telephonyManager != null) {
            defaultPhoneType = telephonyManager.getPhoneType();
            simState = telephonyManager.getSimState();

            // An absent SIM alone is not enough; a CDMA voice phone with an absent SIM and no
            // LTE-on-CDMA mode stays false here.
            if (simState == TelephonyManager.SIM_STATE_ABSENT
                    && (isDataOnly_Sim || defaultPhoneType == 1 || Utils
                            .isLTE(context))) {
                log.out(TAG, "telephonyManager.getPhoneType() : "
                        + telephonyManager.getPhoneType());
                log.out(TAG, "telephonyManager.getSimState() : "
                        + telephonyManager.getSimState());
                log.out(TAG, "isSimMissing : true");
                isSimMissing = true;
            }
        }

        // Overrides the single-SIM decision in both directions, so on these devices the earlier
        // telephony check only affects logging.
        if (Utils.isMultisimModel()) {
            if (MultiSimManager.isNoSIM()) {
                Log.secD("Settings", "MultiSimManager isNoSIM");
                isSimMissing = true;
            } else {
                Log.secD("Settings", "MultiSimManager !isNoSIM");
                isSimMissing = false;
            }
        }
        log.out(TAG, "isSimMissing : " + isSimMissing);

        return isSimMissing;
    }

    public static boolean isVoiceCapable(Context context) {
        TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as not voice-capable.
        return telephony != null && telephony.isVoiceCapable();
    }

    /**
     * Reads at most 32 bytes of the mode file. An IOException is treated as "OFF". The result is
     * true only when the text contains "ON" anywhere, so the initial true is always replaced.
     */
    public static boolean isCarrierLockEnabled() {
        String mCarrierlockMode = null;
        boolean retMode = true;

        try {
            mCarrierlockMode = FileUtils.readTextFile(new File(
                    "/efs/sms/sktcarrierlockmode"), 32, null);
        } catch (IOException e) {
            Log.secD(TAG, "cannot open file : /efs/sms/sktcarrierlockmode " + e);
            mCarrierlockMode = "OFF";
        }

        Log.secD(TAG, "SKT carrier lock mode : " + mCarrierlockMode);

        if (mCarrierlockMode != null && mCarrierlockMode.contains("ON")) {
               log.out(TAG,"SKT carrier lock mode");
            retMode = true;
        } else {
            retMode = false;
        }

        return retMode;
    }
       /**
        * True only for mode value 1; the -1 "unknown" result and any other mode give false.
        */
       public static boolean isLTE(Context context) {
        if (getLteOnCdmaMode(context) == 1) {
            return true;
        } else {
            return false;
        }
       }

    // Returns -1 when the mode is unknown or telephony is unavailable
    public static int getLteOnCdmaMode(Context context){
        TelephonyManager tm= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The mode for the default subscription is queried twice, once for the -1 test and once
        // for the return value.
        if(tm != null && tm.getLteOnCdmaMode(SubscriptionManager.getDefaultSubscriptionId()) != -1 ){
            return tm.getLteOnCdmaMode(SubscriptionManager.getDefaultSubscriptionId());
        }
        return -1;
    }

    /**
     * Only tests that the package is installed for this user; the loaded metadata is discarded.
     */
    public static boolean hasPackage(Context c, String pkg) {
        PackageManager pm = c.getPackageManager();
        try {
            pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.secD("Utils", "Package not found : " + pkg);
            return false;
        }
        return true;
    }

    /**
     * Returns "" when the asset cannot be opened or read; the error message goes to the log.
     */
    public static String getStringFromAsset(Context context, String strAssets) {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        String responseString = "";

        try {
            inputStream = assetManager.open(strAssets);
            responseString = convertStreamToString(inputStream);

        } catch (Exception e) {
            log.out(TAG, e.getMessage());
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();

            } catch (IOException e) {
                log.out(TAG, e.getMessage());
            }
        }
        return responseString;
    }

    /**
     * Copies the stream one byte at a time and always closes it. The bytes are decoded with the
     * platform default charset, and after an IOException mid-read it returns whatever was read up
     * to that point.
     */
    public static String convertStreamToString(InputStream is) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = -1;
        try {
            i = is.read();
            while (i != -1) {
                baos.write(i);
                i = is.read();
            }
        } catch (IOException e) {
            log.out(TAG, e.getMessage());
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                log.out(TAG, e.getMessage());
            }
        }
        return baos.toString();
    }

    /**
     * MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which is what
     * startActivity with an implicit intent resolves against.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Cache for isTablet; being public, any assignment here changes the answer of later isTablet
     * calls.
     */
    public static String mDeviceType;

    /**
     * True when at least one account of the given type exists.
     */
    public static boolean hasAccount(Context context, String account_type) {
        AccountManager mAccountManager = AccountManager.get(context);
        Account[] mAccountArray = mAccountManager
                .getAccountsByType(account_type);
        if (mAccountArray != null && mAccountArray.length > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes the name of the first account returned for the type, or null when there are none.
     */
    public static String getAccountEmail(Context context, String account_type) {
        String mEmail = null;
        AccountManager mAccountManager = AccountManager.get(context);
        Account[] mAccountArray = mAccountManager
                .getAccountsByType(account_type);
        if (mAccountArray.length > 0) {
            mEmail = mAccountArray[0].name;
        }
        return mEmail;
    }

    /**
     * Returns the text before the first "@" of that account name; a name without "@" comes back
     * whole, and no account gives null.
     */
    public static String getAccountID(Context context, String account_type) {
        String mEmail = null;
        String mID = null;
        mEmail = getAccountEmail(context, account_type);
        if (mEmail != null) {
            mID = mEmail.split("@")[0];
        } else {
            mID = null;
        }
        return mID;
    }

    /**
     * Reads DISPLAY_NAME from the first row of the device owner's profile contact and closes the
     * cursor on every path. Names longer than 28 characters are cut to their first 28; with no
     * profile row the result is null.
     */
    public static String getUserNameFromContactsApp(Context context) {
        String userName = null;

        String[] mProjection = new String[] {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI };

        Cursor contact = context
                .getContentResolver()
                .query(ContactsContract.Profile.CONTENT_URI, mProjection, null, null,
                        null);
        if (contact != null && contact.moveToFirst()) {
            userName = contact
                    .getString(contact
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        }
        if(contact != null){
            contact.close();
        }
        if(userName != null && userName.length() > 28) {
            userName = userName.substring(0, 28);
        }

        log.out(TAG, "userName = " + userName);
        return userName;
    }

    /**
     * Copies the android.SETUP_VERSION metadata string of this package into the secure setting
     * "last_setup_shown"; when the metadata or key is missing, nothing is written.
     */
    public static void updateLastSetupShown(Context context) {
        String setup_ver = null;
        try {
            PackageManager pm = context.getPackageManager();
            if(pm != null) {
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    setup_ver = ai.metaData.getString("android.SETUP_VERSION");
                    if (setup_ver != null) {
                        Settings.Secure.putString(context.getContentResolver(), "last_setup_shown", setup_ver);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            log.out("Utils", "Package not found : " + context.getPackageName());
        }
    }

    /**
     * Empty or null feature text gives 0, and "2" gives 2; non-numeric text makes Integer.parseInt
     * throw NumberFormatException, which is not caught here.
     */
    public static int getEulaVersion(Context context) {
        int eulaVersion = 0;
        String eulaVersionStr = CscFeature.getInstance().getString("CscFeature_Common_EulaVersion");

        if (eulaVersionStr != null && !"".equals(eulaVersionStr)) {
            eulaVersion = Integer.parseInt(eulaVersionStr);
        }
        log.out("Utils", "getEulaVersion : eulaVersion = " + eulaVersion);
        return eulaVersion;
    }

    /**
     * The first call loads ro.build.characteristics into mDeviceType and later calls test the
     * cache. An empty property leaves "" cached, so each call reads it again. The test is a
     * substring match, so "tablet,nosdcard" counts as a tablet.
     */
    public static boolean isTablet() {
        if (mDeviceType != null && mDeviceType.length() > 0) {
            if (mDeviceType.contains("tablet")) {
                return true;
            } else
                return false;
        } else {
            mDeviceType = SystemProperties.get("ro.build.characteristics");
            if (mDeviceType != null) {
                if (mDeviceType.contains("tablet"))
                    return true;
                else
                    return false;

            } else
                return false;
        }
    }

    private static boolean mFeatureEnabled = false;

    private static boolean mFeatureChecked = false;

    /**
     * Synchronized on the class, so the check and set of the two static flags happen for one
     * caller at a time.
     */
    public synchronized static boolean hasFingerprintFeature(Context context) {

        if (mFeatureChecked == true) {
            return mFeatureEnabled;
        }

        mFeatureChecked = true;
        return mFeatureEnabled;
    }

    /**
     * Both resource flags are read; either one being true is enough.
     */
    public static boolean isSupportSpinnerSelectionColor(Context context) {
        boolean value = false;

        if (context.getResources().getBoolean(R.bool.blacktheme_tablet)) {
            value = true;
        }

        if (context.getResources().getBoolean(R.bool.spinner_list_selected_color)) {
            value = true;
        }
        Log.secD(TAG, "isSupportSpinnerSelectionColor : " + value);

        return value;
    }

    /**
     * Builds a new service manager on each call and returns false when it is not connected.
     * Support codes 1 and 3 give true, while code 2, which isSupportGoogleFRP accepts, gives false
     * here.
     */
    public static boolean isSupportLMM(Context context) {
        boolean value = false;

        ReactiveServiceManager rsm = new ReactiveServiceManager(context);
        if (! rsm.isConnected()) {
            log.out(TAG, "isSupportLMM : service is not Connected");
        } else {
            int result = rsm.getServiceSupport();
            log.out(TAG, "isSupportLMM getServiceSupport : "+ result);

            switch (result) {
                case 1 :
                case 3 : value = true; break;
                default: break;
            }
        }
        log.out(TAG, "isSupportLMM : " + value);
        return value;
    }

    /**
     * Same connection handling as isSupportLMM, but only support code 2 gives true.
     */
    public static boolean isSupportGoogleFRP(Context context) {
        boolean value = false;

        ReactiveServiceManager rsm = new ReactiveServiceManager(context);
        if (! rsm.isConnected()) {
            log.out(TAG, "isSupportGoogleFRP : service is not Connected");
        } else {
            int result = rsm.getServiceSupport();
            log.out(TAG, "isSupportGoogleFRP getServiceSupport : "+ result);

            switch (result) {
                case 2 : value = true; break;
                default: break;
            }
        }
        log.out(TAG, "isSupportGoogleFRP : " + value);
        return value;
    }

    /**
     * Without a connection the answer is false; otherwise only status 1 gives true.
     */
    public static boolean readReactivationFlag(Context context) {
        boolean value = false;

        ReactiveServiceManager rsm = new ReactiveServiceManager(context);
        if (! rsm.isConnected()) {
            log.out(TAG, "readReactivationFlag : service is not Connected");
            value = false;
        } else {
            int flagResult = rsm.getStatus();
            log.out(TAG, "readReactivationFlag getFlag result : "+ flagResult);
            if (flagResult == 1) value = true;

            log.out(TAG, "readReactivationFlag : " + value);
        }

        return value;
    }

    /**
     * Reads flag index 2 from the service; results 1 and 2 both give true, and any other value or
     * no connection gives false.
     */
    public static boolean readGoogleFRPFlag(Context context) {
        boolean value = false;

        ReactiveServiceManager rsm = new ReactiveServiceManager(context);
        if (! rsm.isConnected()) {
            log.out(TAG, "readGoogleFRPFlag : service is not Connected");
            value = false;
        } else {
            int flagResult = rsm.getFlag(2);
            log.out(TAG, "readGoogleFRPFlag getFlag result : "+ flagResult);
            if (flagResult == 1 || flagResult == 2) value = true;

            log.out(TAG, "readGoogleFRPFlag : " + value);
        }

        return value;
    }

    public static boolean isSupportEasyMode30() {
        boolean value = false;

        if (FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_EASY_MODE_30")) {
            value = true;
        }
        Log.secD(TAG, "isSupportEasyMode30 : " + value);

        return value;
    }

    public static boolean isWifiOnly(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True when the device does not support the mobile network type at all, regardless of
        // whether a SIM is present.
        return !cm.isNetworkSupported(ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isBlackThemeTablet(Context context) {
        boolean value = context.getResources().getBoolean(R.bool.blacktheme_tablet);

        Log.secD(TAG, "isBlackThemeTablet : " + value);

        return value;
    }

    /**
     * Returns a font scale factor, not a boolean: 1.42 when the seven-step font size feature is
     * on, 1.3 otherwise.
     */
    public static float has7StepsLargeFontScale () {

        if (FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_7_STEP_FONTSIZE")) {
            return 1.42f;
        } else {
            return 1.3f;
        }
    }

    public static boolean isDisallowAccount(Context context) {
        boolean disallowed = false;
        // Releases before API 18 lack getUserRestrictions, so there the answer stays false.
        if (android.os.Build.VERSION.SDK_INT >= 18) {
            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            // Reads restrictions for the calling user; a missing key defaults to false.
            disallowed = userManager.getUserRestrictions().getBoolean(UserManager.DISALLOW_MODIFY_ACCOUNTS, false);
        }
        return disallowed;
    }

    public static boolean isKKupgradeforEula() {        
        String build_model = android.os.Build.MODEL;

        // Substring match, so a model string with extra characters after a listed model still
        // matches.
        if (build_model != null && (build_model.contains("SM-N750") || build_model.contains("SHV-E250") || build_model.contains("SM-P600") || build_model.contains("SM-P605") || build_model.contains("SM-N900A"))) {
            return true;
        }
        return false;
    }

    /**
     * Changes text only for sales code "CTC": "Insert SIM" becomes "Insert UIM" on single-SIM
     * devices and "Insert UIM/SIM" on multi-SIM ones. The replacement is case-sensitive and also
     * hits "SIM" inside longer words, such as "SIMs".
     */
    public static String replaceSIMString(String str) {
        if ("CTC".equals(readSalesCode())) {
            if (!isMultisimModel()) {
                str = str.replace("SIM", "UIM");
            } else {
                str = str.replace("SIM", "UIM/SIM");
            }
        }
        return str;
    }

    /**
     * apply writes asynchronously, but the in-memory value is visible at once to
     * getPrefDefaultUsbFunction, which returns "" until a value is set.
     */
    public static void setPrefDefaultUsbFunction(Context context, String currentUSBMode) {
        SharedPreferences pref =
                context.getSharedPreferences("setupwizard_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("BackupUSBMode", currentUSBMode);
        editor.apply();
    }

    public static String getPrefDefaultUsbFunction(Context context) {
        SharedPreferences pref =
                context.getSharedPreferences("setupwizard_pref", Context.MODE_PRIVATE);
        return pref.getString("BackupUSBMode", "");
    }

    /**
     * Stored in the same private preferences file as the USB mode; getPrefCompleteRLSetup reads it
     * back with false as the default.
     */
    public static void setPrefCompleteRLSetup(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences("setupwizard_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("Complete_RLSetup", value);
        editor.apply();
    }

    public static boolean getPrefCompleteRLSetup(Context context) {
        SharedPreferences pref = context.getSharedPreferences("setupwizard_pref", Context.MODE_PRIVATE);
        return pref.getBoolean("Complete_RLSetup", false);
    }

    /**
     * Current locale is RTL language or not.
     *
     * @return True if current locale is RTL. False otherwise.
     */
    public static boolean isLocaleRTL() {
        return isLocaleRTL(Locale.getDefault());
    }

    /**
     * Given {@link Locale} is RTL language or not.
     *
     * @param locale {@link Locale} to check
     * @return True if locale is RTL. False otherwise.
     */
    public static boolean isLocaleRTL(Locale locale) {
        final String ISO639_ARABIC = "ar";
        final String ISO639_PERSIAN = "fa";
        final String ISO639_HEBREW = "he";
        // obsolete language codes
        final String ISO639_HEBREW_FORMER = "iw";
        final String ISO639_YIDDISH_FORMER = "ji";
        final String ISO639_URDU = "ur";
        final String ISO639_YIDDISH = "yi";
        // Only the language part is compared, so "ar_EG" counts as RTL; both the current and
        // former codes are listed because Locale.getLanguage can report the former ones.
        String iso639 = locale.getLanguage();
        return ISO639_ARABIC.equals(iso639) ||
                ISO639_PERSIAN.equals(iso639) ||
                ISO639_HEBREW.equals(iso639) ||
                ISO639_URDU.equals(iso639) ||
                ISO639_YIDDISH.equals(iso639) ||
                ISO639_HEBREW_FORMER.equals(iso639) ||
                ISO639_YIDDISH_FORMER.equals(iso639);
    }
}
