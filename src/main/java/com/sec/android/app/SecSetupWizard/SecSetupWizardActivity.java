/*
 * Runs the first-boot setup flow as a chain of other activities. It builds an ordered page list
 * from string-array resources, filtered by model, sales code, user type and feature flags. It
 * starts each page for a result and uses the returned code to step forward or back. The list lives
 * in the static mList, and the key of each page being started is written to
 * persist.sys.setupwizard, so a later onCreate can tell a fresh run from a resumed one. getNext
 * and getPrevious apply the per-page skip rules, the complete* methods set page skip flags from
 * results, and setupComplete marks setup done, hands over to the home screen and kills the
 * process.
 */
package com.sec.android.app.SecSetupWizard;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.StatusBarManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.RestrictionPolicy;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.samsung.android.coreapps.sdk.easysignup.EasySignUpManager;
import com.samsung.android.feature.FloatingFeature;
import com.sec.android.app.CscFeature;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SecSetupWizardActivity extends Activity {
    /**
     * Outcome that onResume reads for google_account_setup and google_name_setup. onActivityResult
     * resets it to RESULT_OK. Request code 1012 turns it into RESULT_CANCELED unless onNewIntent
     * already advanced. RESULT_CANCELED or 10 there sends the flow one page back.
     */
    private int mCurrentResult;
    /**
     * Static, so the pages and the current position outlive a recreated activity in the same
     * process; onCreate relies on this to resume instead of rebuilding. The code treats a length
     * of exactly 2 as a list with no pages inserted: onStart completes setup in that case right
     * after a rebuild.
     */
    private static final SequenceList mList = new SequenceList();
    /**
     * Reactivation lock flag, read in onCreate when LMM is supported and refreshed by
     * completeReactivationLock. When it is set, skip-listed pages are still inserted, the owner
     * gets sec_account_rl_setup in place of sec_account_setup, and the value is passed to the
     * reactivation lock page.
     */
    public static boolean mReactivationLock = false;
    /**
     * Mirror of Settings.Secure.USER_SETUP_COMPLETE, re-read in onStart and onActivityResult to
     * notice that setup was marked complete by another flow.
     */
    public static boolean mUserSetupCompleted = false;
    /**
     * Set once onStart has switched to the minimal list. It stops onStart from rebuilding again
     * and lets onActivityResult keep handling results while USER_SETUP_COMPLETE is set.
     */
    public static boolean mIsAfwSequenceList = false;
    /**
     * Scale that writeFontSizePreference substitutes for any requested scale above 1.5.
     */
    private static final float LARGE_FONT_SCALE = Utils.has7StepsLargeFontScale();

    /**
     * Set by mReceiver on CARD_IO_ERROR. isSimInvalid reports it only on the
     * useSprintNewSetupWizard path, which is the only path that registers that receiver.
     */
    private boolean mIsInvalidSim = false;
    /**
     * True once onNewIntent has already moved past a google page, so the later result with request
     * code 1012 only clears this flag instead of marking the page canceled. setupStart resets it
     * whenever either google page is started.
     */
    private static boolean mProcessNextStepByOEMIntent = false;
    /**
     * Refreshed from the restriction policy on every getNext and getPrevious; false makes both of
     * them pass over feature_setup.
     */
    private boolean mIsSettingsChangesAllowed = true;
    private EnterpriseDeviceManager mEDM;
    private RestrictionPolicy mRestPolicy;
    private UsbManager mUsbManager;
    /**
     * True only for user 0. Secondary users get other key sets and script URIs, and they skip the
     * FRP and reactivation steps in setupStart.
     */
    private boolean mIsOwner = true;
    /**
     * Whether the platform supports multiple users; the builders use it to pick which key set to
     * leave out.
     */
    private boolean mIsSupportMUM = false;
    private LogMsg log;

    /**
     * Page keys left out of the video-intro and default lists for secondary users on devices that
     * support multiple users.
     */
    private static Set<String> mSkipListForSubUsers = new HashSet<String>(Arrays.asList(
            "language_setup",
            "reactivation_lock_setup",
            "date_and_time_setup","video_intro",
            "sec_backup_setup"));

    /**
     * Page keys left out for the owner, and for every user on devices without multi-user support.
     */
    private static Set<String> mListForMUM = new HashSet<String>(Arrays.asList(
            "welcome"));

    /**
     * Application context captured in onCreate and passed to the Utils helpers and the lost-phone
     * broadcasts.
     */
    private Context v_context ;

    /**
     * True when the CSC operator-account setting equals "SktAccount", ignoring case. It gates the
     * skt_account page and a completion broadcast in setupComplete. The setting is read twice,
     * once for the log line.
     */
    public boolean getSktAccountStatus() {
            Log.i("SktAccount", "Feature Test: " + CscFeature.getInstance().getString("CscFeature_SetupWizard_ConfigOperatorAccount")
                    .equalsIgnoreCase("SktAccount"));

        return CscFeature.getInstance().getString("CscFeature_SetupWizard_ConfigOperatorAccount")
                .equalsIgnoreCase("SktAccount");
    }
    /**
     * Same test for the value "KtWelcomeLogin"; only isSkipKtWelcomeLogin uses it.
     */
    public boolean getKtWelcomeLoginStatus() {
            Log.i("KtWelcomeLogin", "Feature Test: " + CscFeature.getInstance().getString("CscFeature_SetupWizard_ConfigOperatorAccount")
                    .equalsIgnoreCase("KtWelcomeLogin"));

        return CscFeature.getInstance().getString("CscFeature_SetupWizard_ConfigOperatorAccount")
                .equalsIgnoreCase("KtWelcomeLogin");
    }

    /**
     * True when the CSC phone-app setting equals "Tphone", ignoring case. Combined with
     * Utils.isDomesticSKTModel, it decides both the skt_tphone_setup page and the dialer broadcast
     * sent by setupComplete.
     */
    public boolean getSktTphoneSetupStatus() {
        Log.i("SktTPhone", "Feature Test: " + CscFeature.getInstance().getString("CscFeature_Setting_ConfigOperatorPhoneAppDuringSetupWizard")
                .equalsIgnoreCase("Tphone"));

        return CscFeature.getInstance().getString("CscFeature_Setting_ConfigOperatorPhoneAppDuringSetupWizard")
                .equalsIgnoreCase("Tphone");
    }

    /**
     * Reads a whole file into an array sized from File.length(). A file longer than
     * Integer.MAX_VALUE bytes leaves the array unallocated. A missing file or an exception before
     * allocation is logged, and the caller gets null in those cases.
     */
    public static byte[] secFileRead(String path) {
        FileInputStream fin = null;
        byte[] read_file = null;
        try {
            File file_fd = new File(path);
            fin = new FileInputStream(file_fd);
            long file_size = file_fd.length();
            if (file_size <= Integer.MAX_VALUE) {
                read_file = new byte[(int) file_size];

                int bytesRead = 0;
                int offset = 0;
                // A single read may return fewer bytes than asked, so the offset is advanced until
                // the array is full; for a 10-byte file, reads of 6 and then 4 bytes leave offset
                // at 10. A return of -1 at end of stream stops the loop early.
                while (offset < read_file.length
                        && (bytesRead = fin.read(read_file, offset, read_file.length
                                - offset)) >= 0) {
                    offset += bytesRead;
                }
                if (offset < read_file.length) {
                    throw new IOException("Could not completely read file."
                            + file_fd.getName());
                }
            }
        } catch (StreamCorruptedException e) {
            Log.i("LostLock", "secFileRead StreamCorruptedException = " + e.toString());
        } catch (FileNotFoundException e) {
            Log.i("LostLock", "secFileRead FileNotFoundException = " + e.toString());
        } catch (IOException e) {
            Log.i("LostLock", "secFileRead IOException = " + e.toString());
        } catch (Exception e){
            Log.i("LostLock", "secFileRead Exception = " + e.toString());
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    Log.i("LostLock", "secFileRead  close Exception = " + e.toString());
                }
            }
        }
        return read_file;
    }

    /**
     * True only when the path exists and this process can read it; setLockPhoneLock checks this
     * before reading.
     */
    public static boolean secFileExist(String path) {
        File file = new File(path);
        return file.exists() && file.canRead();
    }

    /**
     * Checks two lock files in turn. For each one that exists and whose text contains "ON", it
     * broadcasts the matching SUBSCRIBE action, which is delivered only to receivers that hold the
     * MASTER_CLEAR permission. The files are handled independently, so both broadcasts can go out.
     * setupComplete calls this when Utils.isDomesticSKTModel is true.
     */
    public void setLockPhoneLock() {
        if (secFileExist("/efs/sms/sktcarrierlockmode") == true) {
            Log.i("LostLock", "LostPhone Step : /efs/sms/sktcarrierlockmode");
            byte[] bytes = secFileRead("/efs/sms/sktcarrierlockmode");
            // The bytes are decoded with the platform default charset before the substring test.
            String readData = new String(bytes, 0, bytes.length);
            Log.i("LostLock", "LostPhone Lock Status : " + readData);
            if (readData != null && readData.contains("ON")) {
                Intent flpSubscribeIntent = new Intent("com.sec.android.FindingLostPhone.SUBSCRIBE");
                v_context.sendBroadcast(flpSubscribeIntent, "android.permission.MASTER_CLEAR");
            }
        }
        if (secFileExist("/efs/sktdm_mem/lawlock.txt") == true) {
            Log.i("LostLock", "LostPhone Step : /efs/sktdm_mem/lawlock.txt");
            byte[] bytes = secFileRead("/efs/sktdm_mem/lawlock.txt");
            String readData_plus = new String(bytes, 0, bytes.length);
            Log.i("LostLock", "LostPhonePlus Lock Status : " + readData_plus);
            if (readData_plus != null && readData_plus.contains("ON")) {
                Intent flpSubscribePlusIntent = new Intent("com.sec.android.FindingLostPhonePlus.SUBSCRIBE");
                v_context.sendBroadcast(flpSubscribePlusIntent, "android.permission.MASTER_CLEAR");
            }
        }
    }

    /**
     * The invalid-SIM state only counts on the useSprintNewSetupWizard path; elsewhere this always
     * returns false.
     */
    private boolean isSimInvalid() {
        if (true == Utils.useSprintNewSetupWizard) {
            return mIsInvalidSim;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        v_context = getApplicationContext();

        if (getActionBar() != null)
            getActionBar().hide();

        log = new LogMsg();
        log.out("SecSetupWizardActivity", "===== start =====");

        log.out("SecSetupWizardActivity", "isShouldSkipActivity(SKIP_PACKAGE_NAME_SAMSUNGSETUPWIZARD): "
                + Utils.isShouldSkipActivity("SecSetupWizard"));

        // A device whose product name contains "google" and that already has USER_SETUP_COMPLETE
        // set is treated as provisioned.
        boolean isProvisionedGoogleB2BDevice = false;
        if (SystemProperties.get("ro.product.name").contains("google") == true) {
            if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.USER_SETUP_COMPLETE, 0) != 0) {
                isProvisionedGoogleB2BDevice = true;
            }
        }
        // The skip setting, linked users, guest users and the provisioned case above all bypass
        // the page list and go straight to setupComplete.
        if (true == Utils.isShouldSkipActivity("SecSetupWizard") || UserManager.get(this).isLinkedUser() || isProvisionedGoogleB2BDevice || UserManager.get(this).isGuestUser()) {
            setupComplete();
            finish();
            return;
        }
        boolean bAccountExist = false;

        // Read before any list is built, because the builders use the flag to choose the account
        // page and to keep skip-listed pages.
        if (Utils.isSupportLMM(v_context)) {
            mReactivationLock = Utils.readReactivationFlag(v_context);
        }

        // The restriction policy stays null when the service is absent. Every use of mRestPolicy
        // checks for null first, and settings changes then count as allowed.
        mEDM = (EnterpriseDeviceManager) getSystemService("enterprise_policy");
        if (null != mEDM) {
            mRestPolicy = mEDM.getRestrictionPolicy();
        }

        // User 0 is the owner; the FINISH shortcut below also applies only to user 0.
        mIsOwner = (UserHandle.myUserId() == 0);
        mIsSupportMUM = UserManager.supportsMultipleUsers();
        log.out("SecSetupWizardActivity", "persist.sys.setupwizard: "
                + SystemProperties.get("persist.sys.setupwizard"));
        log.out("SecSetupWizardActivity", "UserHandle.myUserId(): " + UserHandle.myUserId());
        log.out("SecSetupWizardActivity", "mIsSupportMUM: " + mIsSupportMUM);

        // FINISH for the owner means an earlier run already reached setupComplete. Calling it
        // again re-applies the provisioned settings without showing any page.
        if (("FINISH".equals(SystemProperties.get("persist.sys.setupwizard")))
                && (UserHandle.myUserId() == 0)) {
            log.out("SecSetupWizardActivity", "SetupWizard Complete again complete set");
            setupComplete();
            finish();
        } else {

            if (bAccountExist == false)
            {

                // The status bar stays restricted for the whole run; setupComplete lifts the
                // restriction with enableNotifications.
                disableNotifications();

                // When the camera hands back with "fromCamera" on a camera-only model and pages
                // are already loaded, the list is reset, so the length check below takes the
                // fresh-run path and builds part 2.
                if (Utils.isCameraOnlyModel() && getIntent().getBooleanExtra("fromCamera", false)
                        && mList.getLength() > 2)
                {
                    mList.initSequenceList();
                }

                log.out("SecSetupWizardActivity", "getLength: " + mList.getLength());
                log.out("SecSetupWizardActivity", "Utils.useSprintNewSetupWizard: "
                        + Utils.useSprintNewSetupWizard);
                Log.i("LostLock", "Utils.useSprintNewSetupWizard: "
                        + Utils.useSprintNewSetupWizard);

                // Length 2 means no pages have been inserted, so this is a fresh run. The property
                // is reset to START and USER_SETUP_COMPLETE is cleared, then the list for this
                // model is built and its first page is started.
                if (mList.getLength() == 2)
                {
                    // The useSprintNewSetupWizard list needs the page where the previous run
                    // stopped, so the property is read here, before the next step overwrites it
                    // with START.
                    String lastExitPage = "";
                    if (Utils.useSprintNewSetupWizard) {
                        lastExitPage = SystemProperties.get("persist.sys.setupwizard", "");
                        log.out("SecSetupWizardActivity", "persist.sys.setupwizard: " + lastExitPage);
                    }
                    SystemProperties.set("persist.sys.setupwizard", "START");
                    Settings.Secure.putInt(getContentResolver(), Settings.Secure.USER_SETUP_COMPLETE, 0);

                    if ("customer_apk_setup".equals(SystemProperties.get("persist.sys.setupwizard")))
                    {
                        log.out("SecSetupWizardActivity", "DOCOMO_SETUP");
                        SystemProperties.set("persist.sys.setupwizard", "START");
                        makeDocomoSetupSequenceList();
                    } else if (Utils.useSprintNewSetupWizard) {
                        // For example, a previous run that stopped on a page after hfa_setup
                        // restarts at hfa_setup instead of at the first page.
                        makeChameleonSequenceList(lastExitPage);
                        setupStart(getNext());
                    } else if (Utils.isCameraOnlyModel()) {
                        makeCameraOnlySequenceList();
                        setupStart(getNext());
                    } else if (Utils.isVideoSequenceModel()) {
                        makeVideoIntroSequenceList();
                        setupStart(getNext());
                    } else {
                        makeDefaultSequenceList();
                        setupStart(getNext());
                    }
                } else {
                    // A non-empty list means the activity was recreated in the same process; how
                    // it resumes depends on the saved position.
                    log.out("SecSetupWizardActivity",
                            "onCreate is called again, current: " + mList.getCurrent()
                                    + ", property: "
                                    + SystemProperties.get("persist.sys.setupwizard"));

                    // The list is at its terminal position, so setup is finished instead of
                    // starting a page.
                    if ("complete".equals(mList.getCurrent())) {
                        log.out("SecSetupWizardActivity", "setupComplete in onCreate()");
                        setupComplete();
                    } else if (mIsAfwSequenceList && mList != null) {
                        setupStart(mList.getCurrentItem());
                    } else if (mList.getCurrent().equals(
                            SystemProperties.get("persist.sys.setupwizard"))) {
                        log.out("SecSetupWizardActivity",
                                "setupStart in onCreate(): " + mList.getCurrent());

                        String key = SystemProperties.get("persist.sys.setupwizard");
                        log.out("SecSetupWizardActivity", "persist.sys.setupwizard: " + key);
                        if (getIntent().getStringExtra("actionId") != null) {
                            setupStart(getNext());
                            return;
                        } else if (Utils.isActivityOfSetupWizard(key)) {
                            if ("ATT".equals(Utils.readSalesCode())) {
                                setupStart(mList.getCurrentItem());
                            }
                        }
                    }
                }

            }
            // Reached on every path that builds or resumes the list;
            // disableSecureInterceptComponent in setupComplete turns it off again.
            enableSecureInterceptComponent();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        mUserSetupCompleted = (Settings.Secure.getInt(getContentResolver(),
                Settings.Secure.USER_SETUP_COMPLETE, 0) != 0);
        // For the owner, when setup was marked complete elsewhere and no reactivation challenge is
        // pending, the list is replaced once by the minimal list. If that list is empty, setup is
        // finished; otherwise its first page starts. mList.getNext() is called directly here, so
        // getNext's skip rules do not apply to these pages.
        if (mUserSetupCompleted && mIsOwner && !isRLChallengeRequried() && !mIsAfwSequenceList) {
            log.out("SecSetupWizardActivity", "setupwizard privisioned by afw will finish");
            mList.initSequenceList();
            makeAfwMinimumSequenceList();
            if (mList.getLength() == 2) {
                setupComplete();
                finish();
            } else {
                setupStart(mList.getNext());
                mIsAfwSequenceList = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onActivityResult runs before onResume when a page returns, so mCurrentResult holds the
        // value it just stored. RESULT_CANCELED or 10 on either google page steps back with
        // getPrevious.
        if ("google_account_setup".equals(mList.getCurrent())
                || "google_name_setup".equals(mList.getCurrent())) {
            log.out("SecSetupWizardActivity", "onResume result : " + mCurrentResult +" of "+ mList.getCurrent());
            if (mCurrentResult == Activity.RESULT_CANCELED) {
                setupStart(getPrevious());
            } else if (mCurrentResult == 10) {
                setupStart(getPrevious());
            }
        }

        // Same provisioned-device test as in onCreate, repeated on every resume so that setup
        // completed elsewhere during the run also ends the wizard.
        boolean isProvisionedGoogleB2BDevice = false;
        if (SystemProperties.get("ro.product.name").contains("google") == true) {
            if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.USER_SETUP_COMPLETE, 0) != 0) {
                isProvisionedGoogleB2BDevice = true;
            }
        }

        if (isProvisionedGoogleB2BDevice) {
            log.out("SecSetupWizardActivity", "google b2b device and user setup is completed so finish setupwizard");
            setupComplete();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is consumed, so it cannot close the wizard; pages move backwards only through their
        // result codes.
        if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    /**
     * Builds the useSprintNewSetupWizard list in two passes. The first wraps each resource entry
     * in an IntentMaker and records where hfa_setup, the previous exit page and
     * account_service_setup sit. The second filters the candidates and inserts them. It also
     * registers mReceiver, which can later drop hfa_setup from the shared list when the SIM state
     * changes.
     */
    private void makeChameleonSequenceList(String lastExitPage)
    {
        log.out("SecSetupWizardActivity", "makeChameleonSequenceList");
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.sequence_list));
            int hfaPageIndex = -1;
            int lastExitPageIndex = -1;
            int accountServiceIndex = -1;
            List<IntentMaker> candidates = new ArrayList<IntentMaker>();

            for (int i = 0; i < list.size(); ++i) {
                String s = list.get(i);
                IntentMaker im = new IntentMaker(s);
                // makeIntent resolves the entry; a null intent means the page is not available,
                // and the second pass drops it.
                im.makeIntent(this);

                // Get HFA page Index and Last Setup Exit Page Index
                if ("hfa_setup".equals(im.getKey())) {
                    hfaPageIndex = i;
                }
                if (lastExitPage.equals(im.getKey())) {
                    lastExitPageIndex = i;
                }
                if ("account_service_setup".equals(im.getKey())) {
                    accountServiceIndex = i;
                    Log.secV("SecSetupWizardActivity", "accountServiceIndex: "+accountServiceIndex);
                    log.out("SecSetupWizardActivity", "accountServiceIndex: "+accountServiceIndex);
                }
                candidates.add(im);
            }

            // Account and Service Page Removing codes
            try {
                // account_service_setup is dropped when the package it depends on is installed but
                // disabled, or not installed at all.
                ApplicationInfo app = getPackageManager().getApplicationInfo("com.samsung.sprint.setupwizard", 0);
                if (!app.enabled) {
                    log.out("SecSetupWizardActivity", "account and service is disabled, removing");
                    candidates.remove(accountServiceIndex);
                }
            } catch (PackageManager.NameNotFoundException e) {
                log.out("SecSetupWizardActivity", "Sprint Setupwizard not found, removing");
                candidates.remove(accountServiceIndex);
            }

            log.out("SecSetupWizardActivity",
                    "last exit page index: " + lastExitPageIndex + "; hfa page index: " + hfaPageIndex);
            // True only if an hfa_setup page exists and the last run stopped at it or later. For
            // example, hfa_setup at 3 and a last exit page at 5 give true, so candidates 0 to 2
            // are left out. A last exit page at 1, or none (-1), gives false.
            boolean startFromHfaCheckScreen = (-1 != hfaPageIndex) && (lastExitPageIndex >= hfaPageIndex);
            for (int i = 0; i < candidates.size(); ++i) {
                IntentMaker im = candidates.get(i);
                if (im.getIntent() == null) {
                    continue;
                }
                // Skip-listed pages are dropped unless the reactivation lock flag is set, in which
                // case they stay in the list.
                if (Utils.isShouldSkipActivity(im.getKey()) && false == mReactivationLock) {
                    continue;
                }

                if ((true == startFromHfaCheckScreen) && (i < hfaPageIndex)) {
                    log.out("SecSetupWizardActivity", "Need start from Hfa Check screen. Remove screen: "
                            + im.getKey());
                    continue;
                }

                mList.insert(im.getKey(), im.getIntent(), im.getRequestCode());
                log.out("SecSetupWizardActivity", "insert in list : " + im.getKey());
            }

        setSkipNetworkCharges();
        // Registered only on this path; the receiver edits the static list shared by every
        // instance.
        registerReceiver(mReceiver, new IntentFilter("android.intent.action.SIM_STATE_CHANGED"));
    }

    /**
     * Builds the video-intro list. Entries with no intent are dropped, and so are skip-listed
     * pages unless reactivation lock is set. One combined test then removes account pages,
     * dropbox_setup and user-type pages. Afterwards validation_email is marked skipped, multi-SIM
     * entries are added on multi-SIM models, and network_charges is handled last.
     */
    private void makeVideoIntroSequenceList() {
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.sequence_list_video));
        for (String s : list) {
            IntentMaker im = new IntentMaker(s);
            im.makeIntent(this);

            if (im.getIntent() == null) {
                continue;
            }
            if (Utils.isShouldSkipActivity(im.getKey()) && false == mReactivationLock) {
                continue;
            }
            String key = im.getKey();
            // Three alternatives drop a page. The first keeps one account page: with reactivation
            // lock on the owner, sec_account_setup goes; otherwise sec_account_rl_setup goes. The
            // second drops dropbox_setup on models that skip it. The third applies mListForMUM for
            // the owner or when multi-user is unsupported, and mSkipListForSubUsers for secondary
            // users. In every branch it also drops sec_account_setup and sec_backup_setup when
            // Utils.isDisallowAccount is true.
            if (((mReactivationLock && mIsOwner) ? "sec_account_setup"
                    .equals(key) : "sec_account_rl_setup"
                    .equals(key))
                    || ("dropbox_setup".contains(key) && Utils.isSkipDropBoxModel())
                    || (!mIsSupportMUM ? mListForMUM.contains(key)
                            || ("sec_account_setup".contains(key) && Utils
                                    .isDisallowAccount(this))
                            || ("sec_backup_setup".contains(key) && Utils
                                    .isDisallowAccount(this))
                            : !mIsOwner ? mSkipListForSubUsers.contains(key)
                                    || ("sec_account_setup".contains(key) && Utils
                                            .isDisallowAccount(this))
                                    || ("sec_backup_setup".contains(key) && Utils
                                            .isDisallowAccount(this)) : mListForMUM.contains(key)
                                    || ("sec_account_setup".contains(key) && Utils
                                            .isDisallowAccount(this))
                                    || ("sec_backup_setup".contains(key) && Utils
                                            .isDisallowAccount(this)))) {
                continue;
            }

            // On North America and Canada models, video_intro is swapped for the entry in
            // R.string.intent_video_intro_frp, which is inserted under the key its IntentMaker
            // reports.
            if (isSupportEmergencyCallButton() && "video_intro".equals(key)) {
                    log.out("SecSetupWizardActivity", "# video_intro replaced to video_intro_frp");
                    s = getResources().getString(R.string.intent_video_intro_frp);
                    im = new IntentMaker(s);
                    im.makeIntent(this);
            }

            mList.insert(im.getKey(), im.getIntent(), im.getRequestCode());
            log.out("SecSetupWizardActivity", "insert in list : " + im.getKey());
        }
        // The validation email page starts skipped; only the account page's OK brings it in.
        completeValidationEmail(new Intent());

        // The multi-SIM entries are inserted after all main entries have been handled.
        if (Utils.isMultisimModel()) {
            makeDsaSequenceList();
        }
        // Runs after the inserts because it looks up network_charges in the finished list.
        setSkipNetworkCharges();
    }

    /**
     * Builds the default list. It has the same shape as the video-intro builder but lacks the
     * dropbox and disallow-account rules, so only the account-page choice and the user-type key
     * sets filter entries.
     */
    private void makeDefaultSequenceList() {
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.sequence_list));
        for (String s : list) {
            IntentMaker im = new IntentMaker(s);
            im.makeIntent(this);

            if (im.getIntent() == null) {
                continue;
            }
            if (Utils.isShouldSkipActivity(im.getKey()) && false == mReactivationLock) {
                continue;
            }
            String key = im.getKey();
            if ((mReactivationLock && mIsOwner) ? "sec_account_setup"
                    .equals(key) : "sec_account_rl_setup"
                    .equals(key)) {
                continue;
            }

            // The owner, or any user without multi-user support, loses the mListForMUM keys
            // (welcome); a secondary user loses the mSkipListForSubUsers keys.
            if (!mIsSupportMUM ? mListForMUM.contains(key)
                            : !mIsOwner ? mSkipListForSubUsers.contains(key)
                                            : mListForMUM.contains(key)) {
                continue;
            }
            mList.insert(im.getKey(), im.getIntent(), im.getRequestCode());
            log.out("SecSetupWizardActivity", "insert in list : " + im.getKey());
        }
        // The validation email page starts skipped; only the account page's OK brings it in.
        completeValidationEmail(new Intent());

        if (Utils.isMultisimModel()) {
            makeDsaSequenceList();
        }
        setSkipNetworkCharges();
    }

    /**
     * Builds the list from sequence_list_docomo_setup. Only a null intent or the skip-activity
     * list removes an entry, and here the reactivation lock flag does not keep skip-listed pages.
     */
    private void makeDocomoSetupSequenceList() {
        List<String> list = Arrays.asList(getResources().getStringArray(
                R.array.sequence_list_docomo_setup));
        for (String s : list) {
            IntentMaker im = new IntentMaker(s);
            im.makeIntent(this);

            if (im.getIntent() == null) {
                continue;
            }
            if (Utils.isShouldSkipActivity(im.getKey())) {
                continue;
            }
            mList.insert(im.getKey(), im.getIntent(), im.getRequestCode());
            log.out("SecSetupWizardActivity", "[docomo] insert in list : " + im.getKey());
        }
    }

    /**
     * Adds the entries from sequence_list_dsa with the same two filters. The default and
     * video-intro builders call it only on multi-SIM models.
     */
    private void makeDsaSequenceList() {
        List<String> list = Arrays.asList(getResources().getStringArray(
                R.array.sequence_list_dsa));
        for (String s : list) {
            IntentMaker im = new IntentMaker(s);
            im.makeIntent(this);

            if (im.getIntent() == null) {
                continue;
            }
            if (Utils.isShouldSkipActivity(im.getKey())) {
                continue;
            }
            mList.insert(im.getKey(), im.getIntent(), im.getRequestCode());
            log.out("SecSetupWizardActivity", "insert in list (dsa) : " + im.getKey());
        }
    }

    /**
     * A reactivation challenge is pending when the lock flag is set but no com.osp.app.signin
     * account exists; onStart then keeps the full list instead of switching to the minimal one.
     */
    private boolean isRLChallengeRequried() {
        boolean bResult = false;
        String samsungid = Utils.getAccountID(v_context, "com.osp.app.signin");
        if (mReactivationLock == true && samsungid == null)
            bResult = true;
        log.out("SecSetupWizardActivity", "isRLChallengeRequried : " + bResult);
        return bResult;

    }

    /**
     * Builds the minimal list used once setup was completed elsewhere, with at most two pages. The
     * terms page is added while the EULA-agree system setting is not 1. The reactivation lock page
     * is added on LMM North America devices until that page has returned RESULT_OK. Each page is
     * inserted only if its intent resolves.
     */
    private void makeAfwMinimumSequenceList() {
        log.out("SecSetupWizardActivity", "=============makeAfwMinimumSequenceList");

        boolean bComplete_ReactivationLock = Utils.getPrefCompleteRLSetup(v_context);

        String s_eula = "";
        String s_rl;
        if (Settings.System.getInt(getContentResolver(), "samsung_eula_agree", 0) != 1) {
            s_eula = getResources().getString(R.string.intent_ssw_terms_and_condition);
            IntentMaker im = new IntentMaker(s_eula);
            im.makeIntent(this);
            if (im.getIntent() != null) {
                mList.insert(im.getKey(), im.getIntent(), im.getRequestCode());
                log.out("SecSetupWizardActivity", "insert in afwlist : " + im.getKey());
            }
        }
        // The inner if is the whole body of this outer if.
        if (Utils.isSupportLMM(v_context) && Utils.isNorthAmericaOperator())
            if (bComplete_ReactivationLock == false) {
                s_rl = getResources()
                        .getString(R.string.intent_ssw_reactivation_lock_setup);
                IntentMaker im = new IntentMaker(s_rl);
                im.makeIntent(this);
                if (im.getIntent() != null) {
                    mList.insert(im.getKey(), im.getIntent(), im.getRequestCode());
                    log.out("SecSetupWizardActivity", "insert in afwlist : " + im.getKey());
                }
            }
    }

    /**
     * Camera-only models split setup around a camera launch, tracked in
     * persist.sys.setupwizard_part. An unset or unknown value builds part 1 and stores "1".
     * setupStart stores "camera" when part 1 reaches complete and launches the camera. A relaunch
     * with fromCamera forces "2" and builds part 2. The "camera" value itself inserts nothing.
     */
    private void makeCameraOnlySequenceList() {
        if (getIntent().getBooleanExtra("fromCamera", false)) {
            SystemProperties.set("persist.sys.setupwizard_part", "2");
        }

        String part = SystemProperties.get("persist.sys.setupwizard_part");
        List<String> list;
        if (part.equals("camera")) {
            log.out("SecSetupWizardActivity", "makeCameraOnlySequenceList - Camera");
        } else {

            if (part.equals("2")) {
                log.out("SecSetupWizardActivity", "makeCameraOnlySequenceList - part 2");
                list = Arrays.asList(getResources().getStringArray(
                        R.array.camera_sequence_list_part_2));
            } else {
                log.out("SecSetupWizardActivity", "makeCameraOnlySequenceList - part 1");
                SystemProperties.set("persist.sys.setupwizard_part", "1");
                list = Arrays.asList(getResources().getStringArray(
                        R.array.camera_sequence_list_part_1));
            }

            for (String s : list) {
                IntentMaker im = new IntentMaker(s);
                im.makeIntent(this);

                if (im.getIntent() == null) {
                    continue;
                }
                if (Utils.isShouldSkipActivity(im.getKey())) {
                    continue;
                }
                mList.insert(im.getKey(), im.getIntent(), im.getRequestCode());
            }

            setSkipNetworkCharges();
        }
    }

    /**
     * Starts the firmware-update disclaimer unless its component is disabled; otherwise it starts
     * the camera with "from-am". Both get "from-sw". If the package manager throws
     * IllegalArgumentException, nothing is started, but the activity still finishes.
     */
    private void launchCameraApp() {
        Intent intent = new Intent();

        try {
            if (getPackageManager().getComponentEnabledSetting(
                    new ComponentName("com.sec.android.app.firmwareupdateservice",
                            "com.sec.android.app.firmwareupdateservice.FUDisclaimerActivity")) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                intent.setClassName("com.sec.android.app.firmwareupdateservice",
                        "com.sec.android.app.firmwareupdateservice.FUDisclaimerActivity");
            } else {
                intent.setClassName("com.sec.android.app.camera",
                        "com.sec.android.app.camera.Camera");
                intent.putExtra("from-am", true);
            }

            intent.putExtra("from-sw", true);
            startActivity(intent);

        } catch (IllegalArgumentException ae) {
        }

        finish();
    }

    /**
     * Acts on the "ss" extra. ABSENT together with Utils.isSimMissing removes hfa_setup.
     * CARD_IO_ERROR removes it and records the SIM as invalid, which changes the data connection,
     * date and time and sim_missing decisions through isSimInvalid.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
                String simStateStr = intent.getStringExtra("ss");
                log.out("SecSetupWizardActivity", "SIM_STATE_CHANGED in Local Receiver: "
                        + simStateStr);
                if (simStateStr.equals("ABSENT") && Utils.isSimMissing(SecSetupWizardActivity.this)) {
                    log.out("SecSetupWizardActivity", "SIM missing. Skip HFA.");
                    mList.removeItem("hfa_setup");
                } else if (simStateStr.equals("CARD_IO_ERROR")) {
                    log.out("SecSetupWizardActivity", "Invalid SIM. Skip HFA.");
                    mList.removeItem("hfa_setup");
                    mIsInvalidSim = true;
                }

            }
        }
    };

    /**
     * Advances the list one step and keeps advancing while the new position must be passed over.
     * That happens when the item carries a skip flag, or when the key the list now points at fails
     * its runtime test. Each page passed over costs one recursive call. The item finally returned
     * is the one the list points at, which setupStart expects.
     */
    public SequenceItem getNext() {

        SequenceItem nextItem = mList.getNext();

        // Re-read on every step, so a policy change made during setup affects feature_setup.
        if (null != mRestPolicy) {
            mIsSettingsChangesAllowed = mRestPolicy.isSettingsChangesAllowed(false);
        }
        // Examples: with no SIM, sim_missing stays and activation_progress is passed over; with a
        // valid SIM present, sim_missing is passed over. finger_print_setup is passed over on
        // devices without the fingerprint feature.
        if ((nextItem != null && nextItem.isSkip())
                || ("hfa_setup".equals(mList.getCurrent()) && isSkipHfa())
                || ("cmcc_setup".equals(mList.getCurrent()) && isSkipCMCC())
                || ("wifi_setup".equals(mList.getCurrent()) && isSkipWifi())
                || ("data_connection".equals(mList.getCurrent()) && isSkipDataConnection())
                || ("date_and_time_setup".equals(mList.getCurrent()) && isSkipDateTime())
                || ("cu_registration".equals(mList.getCurrent()) && isSkipCUregistration())
                || ("ctc_registration".equals(mList.getCurrent()) && isSkipCTCregistration())
                || ("baidu_location".equals(mList.getCurrent()) && isSkipBaiduLocation())
                || ("sim_missing".equals(mList.getCurrent())
                        && !Utils.isSimMissing(this) && !isSimInvalid())
                || ("finger_print_setup".equals(mList.getCurrent()) && !Utils
                        .hasFingerprintFeature(this))
                || ("activation_progress".equals(mList.getCurrent()) && Utils.isSimMissing(this))
                || ("feature_setup".equals(mList.getCurrent()) && !mIsSettingsChangesAllowed)
                || ("kor_v3".equals(mList.getCurrent()) && isSkipKorV3())
                || ("reactivation_lock_setup".equals(mList.getCurrent()) && isSkipReactivationLockSetup())
                || ("sec_easy_signup".equals(mList.getCurrent()) && isSkipSecEasySignUp())
                || ("orangecloud_setup".equals(mList.getCurrent()) && !Utils
                        .isLinkOrangeCloud())
                || ("skt_account".equals(mList.getCurrent()) && isSkipSktAccount())
                || ("kt_welcomelogin".equals(mList.getCurrent()) && isSkipKtWelcomeLogin())
                || ("sec_health_setup".equals(mList.getCurrent()) && isSkipSamsungHealthScreen())
                || ("my_account_setup".equals(mList.getCurrent()) && isSkipMyAccount())
                || ("skt_tphone_setup".equals(mList.getCurrent()) && isSkipSktTphoneSetup())
            ) {
            return getNext();
        }
        return nextItem;
    }

    /**
     * Backward counterpart of getNext, with the same skip tests applied to the item the list moves
     * back onto.
     */
    public SequenceItem getPrevious() {

        SequenceItem previousItem = mList.getPrevious();

        if (null != mRestPolicy) {
            mIsSettingsChangesAllowed = mRestPolicy.isSettingsChangesAllowed(false);
        }
        // Moving back onto r2g_setup becomes a forward step, so that page cannot be re-entered by
        // going back. The flow returns to the page it just left, or past it if that page is now
        // skipped.
        if ("r2g_setup".equals(mList.getCurrent())) { // hard coded exception
            return getNext();
        } else if ((previousItem != null && previousItem.isSkip())
                || ("hfa_setup".equals(mList.getCurrent()) && isSkipHfa())
                || ("cmcc_setup".equals(mList.getCurrent()) && isSkipCMCC())
                || ("wifi_setup".equals(mList.getCurrent()) && isSkipWifi())
                || ("data_connection".equals(mList.getCurrent()) && isSkipDataConnection())
                || ("date_and_time_setup".equals(mList.getCurrent()) && isSkipDateTime())
                || ("cu_registration".equals(mList.getCurrent()) && isSkipCUregistration())
                || ("ctc_registration".equals(mList.getCurrent()) && isSkipCTCregistration())
                || ("baidu_location".equals(mList.getCurrent()) && isSkipBaiduLocation())
                || ("sim_missing".equals(mList.getCurrent())
                        && !Utils.isSimMissing(this) && !isSimInvalid())
                || ("finger_print_setup".equals(mList.getCurrent()) && !Utils
                        .hasFingerprintFeature(this))
                || ("activation_progress".equals(mList.getCurrent()) && Utils.isSimMissing(this))
                || ("feature_setup".equals(mList.getCurrent()) && !mIsSettingsChangesAllowed)
                || ("kor_v3".equals(mList.getCurrent()) && isSkipKorV3())
                || ("reactivation_lock_setup".equals(mList.getCurrent()) && isSkipReactivationLockSetup())
                || ("sec_easy_signup".equals(mList.getCurrent()) && isSkipSecEasySignUp())
                || ("orangecloud_setup".equals(mList.getCurrent()) && !Utils
                        .isLinkOrangeCloud())
                || ("skt_account".equals(mList.getCurrent()) && isSkipSktAccount())
                || ("kt_welcomelogin".equals(mList.getCurrent()) && isSkipKtWelcomeLogin())
                || ("sec_health_setup".equals(mList.getCurrent()) && isSkipSamsungHealthScreen())
                || ("my_account_setup".equals(mList.getCurrent()) && isSkipMyAccount())
                || ("skt_tphone_setup".equals(mList.getCurrent()) && isSkipSktTphoneSetup())
            ) {
            return getPrevious();
        }
        return previousItem;
    }

    /**
     * Skipped only when an enterprise restriction policy forbids settings changes.
     */
    private boolean isSkipWifi() {
        boolean isSkip = false;

        if (mRestPolicy != null
                && !mRestPolicy.isSettingsChangesAllowed(false)) {
            isSkip = true;
        } else if ("ATT".equals(Utils.readSalesCode())) {
            isSkip = false;
        }

        return isSkip;
    }

    /**
     * Skipped by default. It is shown only with a present, valid SIM on a device that is not Wi-Fi
     * only and whose ro.csc.sales_code is XEO, PLS, TPL or PRT. For example, a valid SIM with code
     * XEO shows the page; the same SIM with another code skips it.
     */
    private boolean isSkipDataConnection() {
        boolean isSkip = true;

        if (!Utils.isSimMissing(this) && !isSimInvalid() && !Utils.isWifiOnly(this)) {
            if("XEO".equals(SystemProperties.get("ro.csc.sales_code"))||
               "PLS".equals(SystemProperties.get("ro.csc.sales_code"))||
               "TPL".equals(SystemProperties.get("ro.csc.sales_code"))||
               "PRT".equals(SystemProperties.get("ro.csc.sales_code"))) {
                // Poland operator must show Data connection screen
                log.out("SecSetupWizardActivity", "isSkipDataConnection: poland operator ");
                isSkip = false;
            } else {
                log.out("SecSetupWizardActivity", "isSkipDataConnection: Skip data page");
            }
        }

        return isSkip;
    }

    /**
     * True for North America operators and Canada models; the video-intro builder then uses the
     * FRP video intro entry.
     */
    private boolean isSupportEmergencyCallButton() {
        boolean ret = false;
        if (Utils.isNorthAmericaOperator() ||
            Utils.isCanadaModel()) {
            ret = true;
        }
        return ret;
    }

    /**
     * Skipped for sales codes ATT, XTC, SMA, GLB and XTE. For other codes, a Wi-Fi-only device
     * shows the page; otherwise it is shown only while the SIM is missing or invalid. Example:
     * code XEO, not Wi-Fi only, no SIM gives false, so the page appears.
     */
    private boolean isSkipDateTime() {
        boolean isSkip = false;

        if (!"ATT".equals(Utils.readSalesCode()) && !"XTC".equals(Utils.readSalesCode()) && !"SMA".equals(Utils.readSalesCode()) && !"GLB".equals(Utils.readSalesCode()) && !"XTE".equals(Utils.readSalesCode())) {
            if ("XTC".equals(Utils.readSalesCode()) || "SMA".equals(Utils.readSalesCode()) || "GLB".equals(Utils.readSalesCode()) || "XTE".equals(Utils.readSalesCode())) {
                log.out("SecSetupWizardActivity", "isSkipDateTime: Philippines operator ");
                isSkip = true;
            } else if (Utils.isWifiOnly(this)) {
                log.out("SecSetupWizardActivity", "isSkipDateTime : wifiOnly models ");
            } else if (!Utils.isSimMissing(this) && !isSimInvalid()) {
                isSkip = true;
            }
        } else {
            isSkip = true;
        }

        return isSkip;
    }

    /**
     * Shown only for sales codes CHU, CHN, CTC and CHC.
     */
    private boolean isSkipBaiduLocation() {
        boolean isSkip = true;

        if ("CHU".equals(Utils.readSalesCode()) || "CHN".equals(Utils.readSalesCode())
                || "CTC".equals(Utils.readSalesCode()) || "CHC".equals(Utils.readSalesCode())) {
            isSkip = false;
        }

        return isSkip;
    }

    /**
     * Shown only when the CSC Wi-Fi connection-type menu feature is enabled.
     */
    private boolean isSkipCMCC() {
        boolean isSkip = true;
        if (CscFeature.getInstance().getEnableStatus("CscFeature_Wifi_EnableMenuConnectionType")) {
            isSkip = false;
        }
        return isSkip;
    }

    /**
     * Shown only for sales code CHU.
     */
    private boolean isSkipCUregistration() {
        boolean isSkip = true;
        if ("CHU".equals(Utils.readSalesCode())) {
            isSkip = false;
        }
        return isSkip;
    }

    /**
     * Shown only for sales code CTC, except on the five product names listed.
     */
    private boolean isSkipCTCregistration() {
        boolean isSkip = true;
        if ("CTC".equals(Utils.readSalesCode()) &&
            !"h3gduosctc".equals(SystemProperties.get("ro.product.name")) &&
            !"ja3gduosctc".equals(SystemProperties.get("ro.product.name")) &&
            !"k3gduosctc".equals(SystemProperties.get("ro.product.name")) &&
            !"klteduosctc".equals(SystemProperties.get("ro.product.name")) &&
            !"trlteduosctc".equals(SystemProperties.get("ro.product.name"))){
            isSkip = false;
        }
        return isSkip;
    }

    /**
     * Shown only when the coreapps package is installed, EasySignUpManager returns a non-negative
     * value for feature 4, and the sign-up-in-wizard preference is still false. completeSecAccount
     * sets that preference when the account page reports a sign-up.
     */
    private boolean isSkipSecEasySignUp() {
        boolean isSkip = true;
        if(Utils.hasPackage( v_context, "com.samsung.android.coreapps" ))
        {
            if (EasySignUpManager.getSupportedFeatures(getApplicationContext(), 4) >= 0) {
                boolean sec_account_signup_in_setupwizard = getSharedPreferences("setupwizard",
                        Context.MODE_PRIVATE).getBoolean("sec_account_signup_in_setupwizard", false);
                if (sec_account_signup_in_setupwizard)
                    isSkip = true;
                else
                    isSkip = false;
            } else {
                isSkip = true;
            }
        }
        else
        {
            isSkip = true;
            log.out("SecSetupWizardActivity", "no easysignup.");
        }

        return isSkip;
    }

    /**
     * Skipped when no activity resolves the HFA action.
     */
    private boolean isSkipHfa() {
        boolean isSkip = false;
        Intent i = new Intent("com.sprint.samsung.OMADMExtension.HFA");
        PackageManager pm = getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(i, 0);
        if (activities == null || activities.size() <= 0) {
            isSkip = true;
        }

        return isSkip;
    }

    /**
     * Shown only when Utils.isDomesticModel is true.
     */
    private boolean isSkipKorV3() {
        if (Utils.isDomesticModel()) {
            log.out("SecSetupWizardActivity", "isSkipKorV3: Korea Operator");
            return false;
        }
        return true;
    }

    /**
     * Skipped when the health shortcut floating feature is off, or when completeSecHealthSetup has
     * stored that health setup completed.
     */
    private boolean isSkipSamsungHealthScreen() {
        boolean skipItem = false;

        if (!FloatingFeature.getInstance().getEnableStatus(
                "SEC_FLOATING_FEATURE_SHEALTH_SUPPORT_HEALTH_SHORTCUT")) {
            skipItem = true;
        } else if (getSecHealthSkipState()) {
            skipItem = true;
        }

        return skipItem;
    }

    /**
     * Shown only when the operator-account setting is SktAccount, the SIM reports a line-1 number,
     * and the current locale's language has the same display name as that of Locale.KOREA.
     */
    private boolean isSkipSktAccount() {
        TelephonyManager mTelephonyManager = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String CheckNum = mTelephonyManager.getLine1Number();
        Log.i("SktAccount", "getSktAccountStatus : " + getSktAccountStatus());
        if (!getSktAccountStatus() ||
             CheckNum == null ||
             !getResources().getConfiguration().locale.getDisplayLanguage().equals(Locale.KOREA.getDisplayLanguage())
           ) {
            return true;
        }
        log.out("SecSetupWizardActivity", "isSkipSktAccount: SKT Models");
        return false;
    }

    /**
     * Shown only when the operator-account setting is KtWelcomeLogin.
     */
    private boolean isSkipKtWelcomeLogin() {
        Log.i("SktAccount", "getKtWelcomeLoginStatus : " + getKtWelcomeLoginStatus());
        if (!getKtWelcomeLoginStatus()) {
            return true;
        }
        log.out("SecSetupWizardActivity", "getKtWelcomeLoginStatus: KT Models");
        return false;
    }

    /**
     * Shown only when the phone-app setting is Tphone and Utils.isDomesticSKTModel is true.
     */
    private boolean isSkipSktTphoneSetup() {
        if (!getSktTphoneSetupStatus() ||
            !Utils.isDomesticSKTModel()) {
            return true;
        }
        log.out("SecSetupWizardActivity", "isSkipSktTphoneSetup: SKT Models");
        return false;
    }
    /**
     * Parses the first three characters of the installed package's versionName as a number and
     * skips the page below 3.6. Example: "3.7.2" gives 3.7 and shows the page; "3.5.0" gives 3.5
     * and skips it. A missing package or a non-numeric prefix also skips it.
     */
    private boolean isSkipMyAccount() {
        float numVersion = 0.0f;
        String stringVerson;

        try {
            String rawVersion = getPackageManager().getPackageInfo("com.tmobile.pr.mytmobile", 0).versionName;
            stringVerson = rawVersion.substring(0, 3);
            numVersion = Float.parseFloat(stringVerson);
            log.out("SecSetupWizardActivity","isSkipMyAccount: rawVersion = " + rawVersion
                + ", stringVerson = " + stringVerson
                + ", numVersion = " + numVersion
            );
            if (numVersion < 3.6f) {  //Available MyAccount apk after 3.6
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            log.out("SecSetupWizardActivity", "isSkipMyAccount: NameNotFoundException");
            return true;
        } catch (NumberFormatException e) {
            log.out("SecSetupWizardActivity", "isSkipMyAccount: NumberFormatException");
            return true;
        }

        return false;
    }

    /**
     * Prepares the item's intent according to the current list key, records that key in
     * persist.sys.setupwizard, then starts the page for a result with the item's request code.
     * Because every step is keyed on mList.getCurrent(), callers pass the item the list now points
     * at, as getNext, getPrevious and getCurrentItem return. Some keys redirect instead: r2g_setup
     * may be passed over, and an FRP mismatch restarts the process.
     */
    private void setupStart(SequenceItem item) {

        // At the end of part 1, camera-only models go to the camera instead of finishing setup;
        // the stored part value tells the next launch to build part 2.
        if (Utils.isCameraOnlyModel() && "complete".equals(mList.getCurrent())) {
            log.out("SecSetupWizardActivity", "setupStart - launchCameraApp");
            SystemProperties.set("persist.sys.setupwizard_part", "camera");
            launchCameraApp();
            return;
        }
        // pre-process

        if ("wifi_setup".equals(mList.getCurrent())
                && Utils.isSupportGoogleFRP(v_context)
                && mIsOwner) {
            boolean checkFlag = false;
            boolean frpFlag = Utils.readGoogleFRPFlag(v_context);
            if (frpFlag) {
                checkFlag = true;
                item.getIntent().putExtra("is_network_required", checkFlag);
            }
            SharedPreferences pref = getSharedPreferences("setupwizard", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("frp_init_value", frpFlag);
            editor.apply();
            log.out("SecSetupWizardActivity", "[googleFRPFlag] = " + checkFlag + " frpFlag : "
                    + frpFlag);
        }

        // Reaching the account or r2g page with frp_init_value true, the FRP flag still set and no
        // com.google account is logged as an FRP problem. An alarm for System.currentTimeMillis()
        // + 100 relaunches this activity, and the process exits, which discards the static list.
        if ("sec_account_setup".equals(mList.getCurrent())
                || "r2g_setup".equals(mList.getCurrent())) {
            SharedPreferences pref = getSharedPreferences("setupwizard", Context.MODE_PRIVATE);
            boolean frp_init = pref.getBoolean("frp_init_value", false);
            String id = Utils.getAccountID(v_context, "com.google");
            if (id == null && frp_init && Utils.readGoogleFRPFlag(v_context) == true) {
                log.out("SecSetupWizardActivity", "FRP PROBLEM OCCURED!!!");
                Intent mRestartActivity = new Intent(v_context, SecSetupWizardActivity.class);
                PendingIntent mPendingIntent = PendingIntent.getActivity(v_context, 0,
                        mRestartActivity, 268435456);
                AlarmManager mgr = (AlarmManager) v_context.getSystemService(Context.ALARM_SERVICE);
                mgr.set(1, System.currentTimeMillis() + 100, mPendingIntent);
                System.exit(0);
            }
        }
        // r2g_setup is marked skipped and passed over for secondary users, and for the owner when
        // its package is not installed. The return ends this call because the recursive call has
        // already started the next page.
        if ("r2g_setup".equals(mList.getCurrent())) {
            if (!mIsOwner) {
                item.setSkipState(true);
                setupStart(getNext());
                return;
            } else {
                PackageManager pm = getPackageManager();
                try {
                    pm.getPackageInfo("com.synchronoss.dcs.att.r2g", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.d("SecSetupWizardActivity",
                          "Ready2Go not found, so launching the next activity.");
                    item.setSkipState(true);
                    setupStart(getNext());
                    return;
                }
            }
        }

        // The date and time page starts with automatic date and time on only if a network is
        // connected at this moment.
        if ("date_and_time_setup".equals(mList.getCurrent())) {
            item.getIntent().putExtra("extra_initial_auto_datetime_value",
                    Utils.isNetConnected(this));
        }

        // setFlags replaces any flags the intent had. When there is no date and time step (it is
        // skipped or the user is secondary), the page gets the user-name action id; otherwise its
        // action becomes DATE_TIME. The flag is cleared so that a new intent from this page is
        // counted fresh.
        if ("google_name_setup".equals(mList.getCurrent())) {
            item.getIntent().setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (isSkipDateTime() || !mIsOwner) {
                item.getIntent().putExtra("actionId", "no_account_user_name");
            } else {
                item.getIntent().setAction("com.android.setupwizard.DATE_TIME");
                item.getIntent().putExtra("actionId", "no_account_date_time");
            }

            mProcessNextStepByOEMIntent = false;

            // For sales code ATT, the script URI depends on whether r2g_setup is in the list and
            // whether LMM or Google FRP is supported. With neither feature supported, nothing is
            // added.
            if ("ATT".equals(Utils.readSalesCode())) {
                SequenceItem r2GIntentItem = mList.findByKey("r2g_setup");
                if (r2GIntentItem != null) {
                    if (Utils.isSupportLMM(v_context)) {
                        item.getIntent().putExtra("scriptUri", v_context.getResources()
                                .getString(R.string.customScriptNonFrpEmailUri));
                    } else if (Utils.isSupportGoogleFRP(v_context)) {
                        item.getIntent().putExtra("scriptUri", v_context.getResources()
                                .getString(R.string.customScriptNonEmailUri));
                    } else {
                        log.out("SecSetupWizardActivity", "Neither FRP nor RL is supported.");
                    }
                } else {
                    if (Utils.isSupportLMM(v_context)) {
                        item.getIntent().putExtra("scriptUri",
                                v_context.getResources().getString(R.string.customScriptNonFrpUri));
                    } else if (!Utils.isSupportGoogleFRP(v_context)) {
                        log.out("SecSetupWizardActivity", "Neither FRP nor RL is supported.");
                    }
                }
            }
        }

        // Same handling as google_name_setup: secondary users get the user wizard script, and the
        // owner on ATT gets the same script-URI choice.
        if ("google_account_setup".equals(mList.getCurrent())) {
            item.getIntent().setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (!mIsOwner) {
                item.getIntent().putExtra("scriptUri",
                        "android.resource://com.google.android.setupwizard/xml/wizard_script_user");
            } else {
                if ("ATT".equals(Utils.readSalesCode())) {
                    SequenceItem r2GIntentItem = mList.findByKey("r2g_setup");
                    if (r2GIntentItem != null) {
                        if (Utils.isSupportLMM(v_context)) {
                            item.getIntent().putExtra("scriptUri", v_context.getResources()
                                    .getString(R.string.customScriptNonFrpEmailUri));
                        } else if (Utils.isSupportGoogleFRP(v_context)) {
                            item.getIntent().putExtra("scriptUri", v_context.getResources()
                                    .getString(R.string.customScriptNonEmailUri));
                        } else {
                            log.out("SecSetupWizardActivity", "Neither FRP nor RL is supported.");
                        }
                    } else {
                        if (Utils.isSupportLMM(v_context)) {
                            item.getIntent().putExtra("scriptUri",
                                    v_context.getResources().getString(R.string.customScriptNonFrpUri));
                        } else if (!Utils.isSupportGoogleFRP(v_context)) {
                            log.out("SecSetupWizardActivity", "Neither FRP nor RL is supported.");
                        }
                    }
                }
            }

            mProcessNextStepByOEMIntent = false;
        }

        // For the owner on LMM devices, required_auth carries the reactivation flag. On China
        // models with the flag set, the current USB functions are saved and MTP is selected;
        // completeSecAccount puts the saved functions back.
        if ("sec_account_setup".equals(mList.getCurrent())
                && Utils.isSupportLMM(v_context) && mIsOwner) {
            boolean checkFlag = false;
            if (Utils.readReactivationFlag(v_context)) {
                checkFlag = true;
                if (Utils.isChinaModel()) {
                    mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                    Utils.setPrefDefaultUsbFunction(v_context, UsbManager.usbFunctionsToString(mUsbManager.getCurrentFunctions()));
                    mUsbManager.setCurrentFunction("mtp", false);
                }
            }
            item.getIntent().putExtra("required_auth", checkFlag);
            log.out("SecSetupWizardActivity", "LMM[getReqiredAuthFlag] = " + checkFlag);
        }

        // Same handling for the RL account page, but it uses the mReactivationLock field instead
        // of re-reading the flag.
        if ("sec_account_rl_setup".equals(mList.getCurrent())
                && Utils.isSupportLMM(v_context) && mIsOwner) {
            if (mReactivationLock && Utils.isChinaModel()) {
                mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                Utils.setPrefDefaultUsbFunction(v_context, UsbManager.usbFunctionsToString(mUsbManager.getCurrentFunctions()));
                mUsbManager.setCurrentFunction("mtp", false);
            }
            item.getIntent().putExtra("required_auth", mReactivationLock);
            log.out("SecSetupWizardActivity", "SEC_ACCOUNT_RL[getReqiredAuthFlag] = "
                    + mReactivationLock);
        }

        if ("reactivation_lock_setup".equals(mList.getCurrent())) {
            item.getIntent().putExtra("initial_reactivationlock",
                    mReactivationLock);
        }

        if ("sec_health_setup".equals(mList.getCurrent())) {
            item.getIntent().putExtra("Shealth_setup_wizard", true);
        }

        // Starts the user wizard script at its welcome action for this key.
        if ("google_subsuer_setup".equals(mList.getCurrent())) {
            item.getIntent().putExtra("actionId", "welcome");
            item.getIntent().putExtra("scriptUri",
                    "android.resource://com.google.android.setupwizard/xml/wizard_script_user");
        }

        // start Activity

        try {
            // The property is written before the start so that a recreated onCreate can compare it
            // with the list position.
            log.out("SecSetupWizardActivity", "startActivityForResult, current: " + mList.getCurrent());
            SystemProperties.set("persist.sys.setupwizard", mList.getCurrent());
            startActivityForResult(item.getIntent(), item.getRequestCode());
        } catch (ActivityNotFoundException localActivityNotFoundException) {
            log.out("SecSetupWizardActivity", "ActivityNotFoundException!!");
            log.out("SecSetupWizardActivity", localActivityNotFoundException.getMessage());
            localActivityNotFoundException.printStackTrace();
        }
        catch(NullPointerException e){
            log.out("SecSetupWizardActivity", "setupwizard is not alive, current: " + mList.getCurrent());
            if ("complete".equals(mList.getCurrent())) {
                setupComplete();
            }
            if ("start".equals(mList.getCurrent())){

                setupStart(getNext());
            }
        }
    }
    /**
     * r2g_setup, google_account_setup and google_name_setup can advance the wizard by sending this
     * activity a new intent. That counts as RESULT_OK and starts the next page. For the two google
     * pages it also sets mProcessNextStepByOEMIntent, so their later 1012 result is not read as a
     * cancel.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        log.out("SecSetupWizardActivity", "onNewIntent : " + intent);
        if ("r2g_setup".equals(mList.getCurrent())
                || "google_account_setup".equals(mList.getCurrent())
                || "google_name_setup".equals(mList.getCurrent())) {
            if(!"r2g_setup".equals(mList.getCurrent()))
            {
                mProcessNextStepByOEMIntent = true;
                mCurrentResult = RESULT_OK;
                setupStart(getNext());
                log.out("SecSetupWizardActivity", "onNewIntent of " + mList.getCurrent());
            }
            else
            {
                mCurrentResult = RESULT_OK;
                setupStart(getNext());
                log.out("SecSetupWizardActivity", "onNewIntent of " + mList.getCurrent());
            }
        }
    }
    /**
     * Applies a page's result. Request code 1010 runs the page-specific hooks and then moves by
     * result code. 1011 serves r2g_setup and end-of-list checks. 1012 only records the google-page
     * outcome for onResume. While USER_SETUP_COMPLETE is set for the owner outside the minimal
     * list, results are ignored unless the code is 15.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log.out("SecSetupWizardActivity", "resultCode : " + resultCode + " of "+ mList.getCurrent());
        // Default value onResume sees; only request 1012, a non-OK r2g_setup result and
        // google_subsuer_setup change it.
        mCurrentResult = RESULT_OK;

        mUserSetupCompleted = (Settings.Secure.getInt(getContentResolver(),
                Settings.Secure.USER_SETUP_COMPLETE, 0) != 0);
        if (mUserSetupCompleted && mIsOwner && !mIsAfwSequenceList && resultCode != 15) {
            log.out("SecSetupWizardActivity", "SetupWizard onActivityResult ingnored by afwProvisioning");
            return;
        }

        switch (requestCode) {
            case 1010:
                if ("validation_email".equals(mList.getCurrent())) {
                    completeValidationEmail(data);
                }

                // backup_restore_done is stored first, so completeSecBackup skips the backup page
                // whatever its argument.
                if ("sec_backup_setup".equals(mList.getCurrent())) {
                    SharedPreferences pref = getSharedPreferences("setupwizard",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("backup_restore_done", true);
                    editor.commit();
                    completeSecBackup(true);
                }

                if ("sec_account_setup".equals(mList.getCurrent())
                        || "sec_account_rl_setup".equals(mList.getCurrent())) {
                    completeSecAccount(resultCode, data);
                }

                if ("reactivation_lock_setup".equals(mList.getCurrent())) {
                    completeReactivationLock(resultCode, data);
                }

                // After these pages, the network state decides which google page runs: when
                // connected, google_account_setup is shown and google_name_setup skipped; when
                // disconnected, the reverse. With FRP supported and its flag set, checkNetwork
                // reports connected.
                if ("terms_and_condition".equals(mList.getCurrent())
                        || "language_setup".equals(mList.getCurrent())
                        || "wifi_setup".equals(mList.getCurrent())) {
                    SequenceItem googleAccount = mList
                            .findByKey("google_account_setup");
                    if (googleAccount != null) {
                        googleAccount.setSkipState(!checkNetwork());
                    }
                    SequenceItem googleName = mList
                            .findByKey("google_name_setup");
                    if (googleName != null) {
                        googleName.setSkipState(checkNetwork());
                    }
                }

                // The useSprintNewSetupWizard flow makes the same choice after hfa_setup.
                if (Utils.useSprintNewSetupWizard &&
                    "hfa_setup".equals(mList.getCurrent())) {
                    boolean checkNetwork = checkNetwork();
                    SequenceItem googleAccount = mList
                            .findByKey("google_account_setup");
                    if (googleAccount != null) {
                        log.out("SecSetupWizardActivity", " Skip KEY_GOOGLE_ACCOUNT_SETUP : "
                                + !checkNetwork);
                        googleAccount.setSkipState(!checkNetwork);
                    }
                    SequenceItem googleName = mList
                            .findByKey("google_name_setup");
                    if (googleName != null) {
                        log.out("SecSetupWizardActivity", " Skip KEY_GOOGLE_NAME_SETUP : "
                                + checkNetwork);
                        googleName.setSkipState(checkNetwork);
                    }
                }

                // r2g_setup moves on only after RESULT_OK. Any other result stores
                // RESULT_CANCELED, and the method returns before the result-code dispatch below.
                if ("r2g_setup".equals(mList.getCurrent())) {
                    if (resultCode == RESULT_OK)
                    {
                        setupStart(getNext());
                    }
                    else
                    {
                        mCurrentResult =  RESULT_CANCELED;
                    }
                    return;
                }
                if ("finger_print_setup".equals(mList.getCurrent())) {
                    completeFingerPrintSetup(resultCode);
                }

                if ("sec_easy_signup".equals(mList.getCurrent())) {
                    completeSecEasySignUp(resultCode);
                }

                // hfa_setup always counts as success, so the dispatch below moves forward whatever
                // that page returned.
                if ("hfa_setup".equals(mList.getCurrent())) {
                    resultCode = RESULT_OK;
                }

                if ("sec_health_setup".equals(mList.getCurrent())) {
                    completeSecHealthSetup(resultCode, data);
                }

                if ("dropbox_setup".equals(mList.getCurrent())) {
                    completeDropboxSetup(resultCode);
                }

                if ("kor_v3".equals(mList.getCurrent())) {
                    completeV3Setup(resultCode);
                }

                if ("skt_account".equals(mList.getCurrent())) {
                    completeSktAccount(resultCode);
                }

                if ("skt_tphone_setup".equals(mList.getCurrent())) {
                    completeSktTphoneSetup(resultCode);
                }

                // The result of this page is only stored; nothing is started from here.
                if ("google_subsuer_setup".equals(mList.getCurrent())) {
                    mCurrentResult = resultCode;
                    break;
                }

                if ("customer_apk_setup".equals(mList.getCurrent())) {
                    setNttDocomoDefaultLauncher();
                }

                if("kt_welcomelogin".equals(mList.getCurrent())) {
                    completeKtWelcomeLogin(resultCode);
                }

                // RESULT_CANCELED or 10 steps back, except that att_locker_setup finishes setup.
                // RESULT_OK, 11, 7, 3 or 1 step forward. 14 steps forward for DCM; elsewhere it
                // finishes early when the next key is complete or the dual-SIM phone number page.
                // 15 finishes setup. Any other code starts nothing.
                if (resultCode == Activity.RESULT_CANCELED || resultCode == 10) {
                    if ("att_locker_setup".equals(mList.getCurrent())) {
                        setupComplete();
                    } else {
                        setupStart(getPrevious());
                    }
                } else if (resultCode == Activity.RESULT_OK || resultCode == 11 || resultCode == 7 || resultCode == 3 || resultCode == 1) {
                    setupStart(getNext());
                } else if (resultCode == 14) {
                    if ("DCM".equals(Utils.readSalesCode())) {
                        setupStart(getNext());
                    } else {
                        // getCurrentItem().getNext() is compared with page keys here, so it yields
                        // the key of the following entry.
                        if (mList != null
                                && ("complete".equals(mList.getCurrentItem().getNext()) ||
                                    "dual_sim_always_on_phone_number_setup".equals(mList.getCurrentItem().getNext()))) {
                                setupComplete();
                        } else {
                            setupStart(getNext());
                        }
                    }
                } else if (resultCode == 15) {
                    setupComplete();
                }

                break;
            // For r2g_setup, RESULT_OK marks sec_account_setup skipped, and the current page is
            // started again. Other pages finish setup when complete comes next and otherwise move
            // forward.
            case 1011:
                if ("r2g_setup".equals(mList.getCurrent())) {
                    SequenceItem secAccount = mList.findByKey("sec_account_setup");
                    if (resultCode == RESULT_OK && secAccount != null)
                    {
                        secAccount.setSkipState(true);
                    }
                    if (mList != null) {
                        setupStart(mList.getCurrentItem());
                    }
                } else if ("complete".equals(mList.getCurrentItem().getNext())) {
                    setupComplete();
                } else {
                    setupStart(getNext());
                }
                break;
            // The result code is not used here; what matters is whether onNewIntent already
            // advanced. If it did not, RESULT_CANCELED makes onResume go back one page.
            case 1012:
                if (mProcessNextStepByOEMIntent) {
                    log.out("SecSetupWizardActivity", " onNewIntent has been already started");
                    mProcessNextStepByOEMIntent = false;
                }
                else
                {
                    mCurrentResult = RESULT_CANCELED;
                }
                log.out("SecSetupWizardActivity", " After Google step mCurrentResult : "+ mCurrentResult);
                break;
            default:
                break;
        }
    }

    /**
     * This hook and the four below mark their page skipped after RESULT_OK, so getPrevious passes
     * over it if the user later steps back; other results leave the flag unchanged.
     */
    public void completeDropboxSetup(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            SequenceItem item = mList.findByKey("dropbox_setup");
            if (item != null) {
                item.setSkipState(true);
            }
        }
    }

    public void completeV3Setup(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            SequenceItem item = mList.findByKey("kor_v3");
            if (item != null) {
                item.setSkipState(true);
            }
        }
    }


    public void completeSktAccount(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            SequenceItem item = mList.findByKey("skt_account");
            if (item != null) {
                item.setSkipState(true);
            }
        }
    }
    public void completeKtWelcomeLogin(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            SequenceItem item = mList.findByKey("kt_welcomelogin");
            if (item != null) {
                item.setSkipState(true);
            }
        }
    }
    public void completeSktTphoneSetup(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            SequenceItem item = mList.findByKey("skt_tphone_setup");
            if (item != null) {
                item.setSkipState(true);
            }
        }
    }

    /**
     * After a validation_email result that page is skipped too, so stepping back never returns to
     * it.
     */
    public void completeValidationEmail(Intent data) {
        SequenceItem item = mList.findByKey("validation_email");
        if (item != null) {
            item.setSkipState(true);
        }
        log.out("SecSetupWizardActivity", "skip, sec validation email");
        // A true "validation" extra keeps the backup page in the flow; false skips it. Without the
        // extra or a result intent, the backup page is left as it was.
        if (data != null && data.hasExtra("validation")) {
            completeSecBackup(data.getBooleanExtra("validation", false) ? false : true);
        }
    }

    /**
     * Sets the skip flag of sec_backup_setup. Two stored preferences override the argument: if
     * backup_restore_done or signin_without_email_verification is set, the page is skipped
     * whatever isSkip is. If the page is not in the list, only the log line runs.
     */
    public void completeSecBackup(boolean isSkip) {
        SequenceItem item = mList.findByKey("sec_backup_setup");
        SharedPreferences pref = getSharedPreferences("setupwizard", Context.MODE_PRIVATE);
        boolean backup_completed = pref.getBoolean("backup_restore_done", false);
        boolean signin_without_email_verification = pref.getBoolean("signin_without_email_verification", false);
        if (item != null) {
            if (backup_completed || signin_without_email_verification == true) {
                item.setSkipState(true);
            } else
                item.setSkipState(isSkip);
        }
        log.out("SecSetupWizardActivity", "skip, sec backup: " + isSkip);
    }

    /**
     * Shown only on LMM devices for Netherlands, North America or Belgium models or sales code
     * LUX, and only when a com.osp.app.signin account exists.
     */
    private boolean isSkipReactivationLockSetup() {
        if (Utils.isSupportLMM(v_context) &&
            (Utils.isNetherlandsModel() ||
            Utils.isNorthAmericaOperator() ||
            Utils.isBelgiumModel() ||
            "LUX".equals(Utils.readSalesCode())) &&
            Utils.getAccountID(v_context, "com.osp.app.signin") != null) {
            return false;
        }
        return true;
    }

    /**
     * RESULT_OK records the page as done, which keeps makeAfwMinimumSequenceList from adding it
     * again. The reactivation flag is re-read on every result, and a true hasSamsungAccount extra
     * marks sec_account_setup skipped.
     */
    public void completeReactivationLock(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Utils.setPrefCompleteRLSetup(v_context, true);
        }
        SequenceItem secAccount = mList.findByKey("sec_account_setup");
        mReactivationLock = Utils.readReactivationFlag(v_context);
        if (data != null) {
            if (data.getBooleanExtra("hasSamsungAccount", false)) {
                log.out("SecSetupWizardActivity", "completed rl, hasSamsungAccount == true");
                if (secAccount != null)
                    secAccount.setSkipState(true);
            } else {
                log.out("SecSetupWizardActivity", "completed rl, hasSamsungAccount == false");
            }
        }
    }

    /**
     * Unlike the hooks above, a non-OK result clears the skip flag, so this page and
     * finger_print_setup follow their latest result.
     */
    public void completeSecEasySignUp(int resultCode) {
        SequenceItem secEasySignUp = mList.findByKey("sec_easy_signup");
        boolean isSkip = (Activity.RESULT_OK == resultCode);
        if(secEasySignUp != null) {
            secEasySignUp.setSkipState(isSkip);
        }
        log.out("SecSetupWizardActivity", "skip, sec_easy_signup: " + isSkip);
    }

    public void completeFingerPrintSetup(int resultCode) {
        SequenceItem fingerPrint = mList.findByKey("finger_print_setup");
        boolean isSkip = (Activity.RESULT_OK == resultCode);
        if (fingerPrint != null) {
            fingerPrint.setSkipState(isSkip);
        }
        log.out("SecSetupWizardActivity", "skip, finger print setup: " + isSkip);
    }

    /**
     * With RESULT_OK and a result intent, the shealth_setup_wizard_complete extra is stored and
     * decides the flag: true skips the page now and, through getSecHealthSkipState, in later
     * checks; false keeps it. RESULT_OK without an intent skips it without touching the
     * preference. Any other result keeps the page.
     */
    public void completeSecHealthSetup(int resultCode, Intent data) {
        SequenceItem secHealth = mList.findByKey("sec_health_setup");
        boolean isSkip = (Activity.RESULT_OK == resultCode);
        if (isSkip && data != null) {
            if (data.getBooleanExtra("shealth_setup_wizard_complete", false)) {
                log.out("SecSetupWizardActivity", "shealth_setup_wizard_complete true");
                SharedPreferences pref = getSharedPreferences("setupwizard", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("sec_health_setup_wizard_complete", true);
                editor.commit();
                isSkip = true;
            } else {
                log.out("SecSetupWizardActivity", "shealth_setup_wizard_complete false");
                SharedPreferences pref = getSharedPreferences("setupwizard", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("sec_health_setup_wizard_complete", false);
                editor.commit();
                isSkip = false;
            }
        }
        if (secHealth != null) {
            secHealth.setSkipState(isSkip);
        }
        log.out("SecSetupWizardActivity", "skip, completeSecHealthSetup: " + isSkip);
    }

    /**
     * Stored health completion; false until completeSecHealthSetup stores true.
     */
    public boolean getSecHealthSkipState() {
        return getSharedPreferences("setupwizard", Context.MODE_PRIVATE).getBoolean(
                "sec_health_setup_wizard_complete", false);
    }

    /**
     * Both account pages take their skip flag from RESULT_OK, and validation_email takes the
     * opposite. The backup page is shown only after a plain success: RESULT_OK with no extras
     * shows sec_backup_setup unless a stored preference skips it. RESULT_OK with
     * signup_in_setupwizard or signin_without_email_verification, or any other result, skips it.
     * Both extras are also stored for isSkipSecEasySignUp and completeSecBackup.
     */
    public void completeSecAccount(int resultCode, Intent data) {

        SequenceItem secAccount = mList.findByKey("sec_account_setup");
        SequenceItem secAccountRL = mList.findByKey("sec_account_rl_setup");
        boolean isSkip = (Activity.RESULT_OK == resultCode);
        if (secAccount != null) {
            secAccount.setSkipState(isSkip);
        }
        if (secAccountRL != null) {
            secAccountRL.setSkipState(isSkip);
        }
        SequenceItem item = mList.findByKey("validation_email");
        if (item != null) {
            item.setSkipState(!isSkip);
        }
        if (isSkip && data != null) {
            if (data.getBooleanExtra("signup_in_setupwizard", false)) {
                log.out("SecSetupWizardActivity", "signup_in_setupwizard true");
                SharedPreferences pref = getSharedPreferences("setupwizard", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("sec_account_signup_in_setupwizard", true);
                editor.commit();
                isSkip = false;
            } else {
                log.out("SecSetupWizardActivity", "signup_in_setupwizard false");
            }
            if (data.getBooleanExtra("signin_without_email_verification", false)) {
                log.out("SecSetupWizardActivity", "signin_without_email_verification true");
                SharedPreferences pref = getSharedPreferences("setupwizard", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("signin_without_email_verification", true);
                editor.commit();
                isSkip = false;
            } else {
                log.out("SecSetupWizardActivity", "signin_without_email_verification false");
            }
        }
        completeSecBackup((isSkip) ? false : true);

        // Restores the USB functions that setupStart saved on China models with the reactivation
        // flag set; if nothing was saved, "askon" is selected.
        if (Utils.readReactivationFlag(v_context) && Utils.isChinaModel() ) {
            mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
            String previousUsbMode = Utils.getPrefDefaultUsbFunction(v_context);
            if(previousUsbMode != null && previousUsbMode.length() > 0) {
                mUsbManager.setCurrentFunction(previousUsbMode, false);
            } else {
                mUsbManager.setCurrentFunction("askon", false);
            }
        }
    }

    /**
     * Completes provisioning and leaves. It marks user setup and device provisioning complete,
     * lifts the status bar restriction, disables the intercept component and this activity, sets
     * the default launcher unless the sales code is DCM, and starts the exit or home screen. Last,
     * it finishes and kills the process. onCreate calls it again when the property already says
     * FINISH.
     */
    protected void setupComplete() {
        log.out("SecSetupWizardActivity", "setupComplete");
        // sync is run before and after the completion steps; a failure to run it is only printed.
        try {
            Runtime.getRuntime().exec("sync");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Automatic time zone, if on, is switched off for the steps below and switched back on
        // near the end through stateChg.
        boolean stateChg = false;
        if(android.provider.Settings.Global.getInt(
                getContentResolver(), android.provider.Settings.Global.AUTO_TIME_ZONE,
                0) == 1){
            stateChg=true;
            android.provider.Settings.Global.putInt(
                    getContentResolver(),
                    android.provider.Settings.Global.AUTO_TIME_ZONE,
                    0);
        }

        if (getSktAccountStatus()) {
            Intent intent = new Intent("com.skt.apra.action.SETUP_WIZARD_HAS_RUN");
            sendBroadcast(intent);
            Log.i("SktAccount", "setupComplete Send");
        }
        // onStart, onResume and onActivityResult read this setting to decide whether setup is
        // over.
        Settings.Secure.putInt(getContentResolver(), Settings.Secure.USER_SETUP_COMPLETE, 1);

        if (getSktTphoneSetupStatus() && Utils.isDomesticSKTModel()) {
            Log.i("SktTPhone", "Broadcast : skttphone_setupwizard");
            Intent intent = new Intent("com.skt.prod.dialer.CHANGE_TPHONE_MODE_SETTING");
            sendBroadcast(intent);
        }

        Settings.Global.putInt(getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        enableNotifications();
        Utils.updateLastSetupShown(SecSetupWizardActivity.this);
        disableSecureInterceptComponent();
        sendBroadcastDeviceNameChanged();
        sendBroadcastSetupWizardComplete();
        // FINISH makes the next onCreate for user 0 repeat this method instead of showing pages.
        SystemProperties.set("persist.sys.setupwizard", "FINISH");

        if (Utils.isDomesticSKTModel()) {
            setLockPhoneLock();
        }
        if (!"DCM".equals(Utils.readSalesCode())) {
            setDefaultLauncher();
        }
        // Disabling this activity's component keeps it from being launched again; DONT_KILL_APP
        // leaves the process running until the explicit kill below.
        PackageManager pm = getPackageManager();
        ComponentName cn = new ComponentName(this, SecSetupWizardActivity.class);
        pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // The preload component is disabled only when the userdata_flashed property is true and
        // the preload package exists. A missing package also sets mPreloadAppExist to false, which
        // the terminate broadcast below requires.
        boolean mUserDataFlashed = SystemProperties.getBoolean("persist.sys.userdata_flashed", false);
        boolean mPreloadAppExist = true;
        try {
            pm.getApplicationInfo("com.samsung.preloadapp", PackageManager.GET_META_DATA );
        } catch (PackageManager.NameNotFoundException e) {
            mUserDataFlashed = false;
            mPreloadAppExist = false;
        }
        if(mUserDataFlashed){
            ComponentName mDisablePreload = new ComponentName("com.samsung.preloadapp", "com.samsung.preloadapp.PreloadApp");
            pm.setComponentEnabledSetting(mDisablePreload, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        // For this one sales code the stock launcher is started directly. Elsewhere the EXIT
        // action is tried first with a cleared task, and the home screen is the fallback when
        // nothing handles it.
        if ("BMW".equals(SystemProperties.get("ro.csc.sales_code"))) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.sec.android.app.launcher",
                    "com.android.launcher2.Launcher");
            startActivity(intent);
        } else {
            try {
                Intent intent = new Intent("com.android.setupwizard.EXIT");
                intent.putExtra("actionId", "exit");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException localActivityNotFoundException2) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

        if (Utils.isDomesticSKTModel() && Utils.isCarrierLockEnabled()) {
            sendBroadcastFindingLostPhone();
        }
        if(stateChg) {
          android.provider.Settings.Global.putInt(getContentResolver(),
                                                  android.provider.Settings.Global.AUTO_TIME_ZONE,
                                                  1);
        }
        if (CscFeature.getInstance().getEnableStatus(
                "CscFeature_Setting_SendTerminateSetupWizardBroadCast") && mPreloadAppExist == false) {
                Intent intent_vf = new Intent("com.vodafone.vodafone360updates.intent.action.OEM_SETUP_WIZARD_FINISHED");
                intent_vf.putExtra("SetupWizardLaunchedBy", "LaunchedBySystem");
                sendBroadcast(intent_vf);
                log.out("SecSetupWizardActivity", "send terminate setupwizard broadcast message");
        }


        try {
            Runtime.getRuntime().exec("sync");
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();

        // Killing the process also drops the static list and flags, so any later launch starts
        // from scratch.
        killSetupWizardProcess();
    }

    private void sendBroadcastDeviceNameChanged() {
        Intent intent = new Intent("com.android.settings.DEVICE_NAME_CHANGED");
        sendBroadcast(intent);
    }

    private void sendBroadcastSetupWizardComplete() {
        Intent intent = new Intent("com.sec.android.app.secsetupwizard.SETUPWIZARD_COMPLETE");
        sendBroadcast(intent);
    }

    private void sendBroadcastFindingLostPhone() {
        Intent intent = new Intent("com.sec.android.FindingLostPhone.SUBSCRIBE");
        sendBroadcast(intent);
    }

    /**
     * easy_mode_switch 1, the default when unset, asks the launcher for normal mode; 0 asks for
     * easy mode and applies the large font where Utils.isSupportEasyMode30 allows. Any other value
     * sends the broadcast with no easymode extra.
     */
    private void setNttDocomoDefaultLauncher() {
        int isEasy = Settings.System.getInt(this.getContentResolver(),"easy_mode_switch", 1);
        Intent intent = new Intent("com.android.launcher.action.EASY_MODE_CHANGE");
        intent.putExtra("easymode_from", "setupwizard");
        if (isEasy == 1) {
            intent.putExtra("easymode", false);
        } else if(isEasy == 0) {
            intent.putExtra("easymode", true);
                if(Utils.isSupportEasyMode30()){
                    setLargeFont();
            }
        }
        sendBroadcast(intent);
    }

    /**
     * Makes one launcher the preferred home activity. The preferences of both launchers are
     * cleared, and every home activity with priority 0 or less forms the set the preference
     * covers. easy_mode_switch then picks the standard or the easy launcher. The same easy-mode
     * broadcast as in setNttDocomoDefaultLauncher follows.
     */
    private void setDefaultLauncher() {
        getPackageManager().clearPackagePreferredActivities("com.sec.android.app.easylauncher");
        getPackageManager().clearPackagePreferredActivities("com.sec.android.app.launcher");

        IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_MAIN);
        mIntentFilter.addCategory(Intent.CATEGORY_HOME);
        mIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        mHomeIntent.addCategory(Intent.CATEGORY_DEFAULT);
        final List<ResolveInfo> rList = getPackageManager().queryIntentActivities(mHomeIntent,
        PackageManager.MATCH_DEFAULT_ONLY);

        ArrayList<ResolveInfo> mNoPriortyList = new ArrayList<ResolveInfo>();
        for (int i = 0; i < rList.size(); i++) {
            if (rList.get(i).priority <= 0) {
                mNoPriortyList.add(rList.get(i));
            }
        }
        // Each candidate becomes a ComponentName from its package and activity name; mDefaultCN is
        // chosen among these.
        ComponentName[] components = new ComponentName[mNoPriortyList.size()];
        for (int i = 0; i < mNoPriortyList.size(); i++) {
            log.out("TAG", mNoPriortyList.get(i).loadLabel(getPackageManager())
                    + " Package name : " + mNoPriortyList.get(i).activityInfo.name);
            components[i] = new ComponentName(mNoPriortyList.get(i).activityInfo.packageName,
                            mNoPriortyList.get(i).activityInfo.name);
        }

        ComponentName mDefaultCN;
        if (Settings.System.getInt(getContentResolver(), "easy_mode_switch", 1) == 1) {
            mDefaultCN = new ComponentName("com.sec.android.app.launcher",
                    "com.android.launcher2.Launcher");
        } else {
            mDefaultCN = new ComponentName("com.sec.android.app.easylauncher",
                    "com.sec.android.app.easylauncher.Launcher");
        }
        getPackageManager().addPreferredActivity(mIntentFilter,IntentFilter.MATCH_CATEGORY_EMPTY,components,mDefaultCN);

        int isEasy = Settings.System.getInt(this.getContentResolver(),"easy_mode_switch", 1);
        Intent intent = new Intent("com.android.launcher.action.EASY_MODE_CHANGE");
        intent.putExtra("easymode_from", "setupwizard");
        if (isEasy == 1) {
            intent.putExtra("easymode", false);
        } else if (isEasy == 0) {
            intent.putExtra("easymode", true);
            if(Utils.isSupportEasyMode30()){
                setLargeFont();
            }
        }
        sendBroadcast(intent);
    }
    /**
     * setLargeFont first fills this from the current system configuration, so writing it back
     * changes only the font scale.
     */
    private final Configuration mCurConfig = new Configuration();
    private Object objValue;
    /**
     * Parses the value as a float scale and persists it through the activity manager; a scale
     * above 1.5 is replaced by LARGE_FONT_SCALE. Example: setLargeFont passes 1.19, which is not
     * above 1.5 and is written unchanged.
     */
    public void writeFontSizePreference(Object objValue) {
        Log.i("SecSetupWizardActivity","KKK writeFontSizePreference");
        try {
            float fontScale = Float.parseFloat(objValue.toString());
            Log.secD("SecSetupWizardActivity", "KKK writeFontSizePreference : fontScale : "+fontScale);
            if (fontScale > 1.5f){//extra large font size
                fontScale = LARGE_FONT_SCALE;
                Log.secD("SecSetupWizardActivity", "KKK writeFontSizePreference : Extra large font. fontScale changed to : "+fontScale);
            }
            mCurConfig.fontScale = fontScale;
            ActivityManagerNative.getDefault().updatePersistentConfiguration(mCurConfig);
            mChangeFont = true;
        } catch (RemoteException e) {
            Log.secW("SecSetupWizardActivity", "KKK Unable to save font size");
        }
    }

    /**
     * On Wi-Fi-only China models the network_charges page is marked skipped. The builders call
     * this after inserting, because the lookup needs the page in the list.
     */
    private void setSkipNetworkCharges() {
        if (Utils.isChinaModel() && Utils.isWifiOnly(this)) {
            SequenceItem networkCharges = mList
                    .findByKey("network_charges");
            if (networkCharges != null) {
                networkCharges.setSkipState(true);
            }
        }
    }
    /**
     * Lifts every status bar restriction that disableNotifications set.
     */
    private void enableNotifications() {
        StatusBarManager mStatusBarManager = (StatusBarManager) getSystemService(STATUS_BAR_SERVICE);
        if (mStatusBarManager != null) {
            Log.secD("SecSetupWizardActivity", "enableNotifications");
            mStatusBarManager.disable(StatusBarManager.DISABLE_NONE);
        }
    }

    /**
     * Applies the camera-only or the regular restriction mask to the status bar, then changes the
     * window's system UI settings.
     */
    private void disableNotifications() {

        StatusBarManager mStatusBarManager = (StatusBarManager) getSystemService(STATUS_BAR_SERVICE);
        if (mStatusBarManager != null) {
            Log.secD("SecSetupWizardActivity", "disableNotifications");
            int statusBarFlag;
            if (Utils.isCameraOnlyModel()) {
                statusBarFlag = 59179008;
            } else {
                statusBarFlag = 61276160;
            }
            mStatusBarManager.disable(statusBarFlag);
        }
        setIndicatorTransparency();
    }

    private void setIndicatorTransparency() {
        int visibility = 1024;
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        WindowManager.LayoutParams wmLp = getWindow().getAttributes();
        wmLp.flags |= 0x80000c00;

    }

    /**
     * Ends this process immediately; it is the last step of setupComplete.
     */
    private void killSetupWizardProcess(){
        Log.secD("SecSetupWizardActivity", "killSetupWizardProcess");
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * Fills mCurConfig from the current configuration (if that fails, the object keeps its old
     * values), stores font_size 4 in the global settings, and writes the 1.19 scale through
     * writeFontSizePreference.
     */
    public void setLargeFont() {
        try {
            mCurConfig.updateFrom(ActivityManagerNative.getDefault().getConfiguration());
        } catch (RemoteException e) {
            Log.secW("SecSetupWizardActivity", "Unable to retrieve font size");
        }
        Log.secD("SecSetupWizardActivity","KKK setLargeFont : mCurConfig.fontScale : " + mCurConfig.fontScale);
        // The boxed value reaches writeFontSizePreference as an Object and is turned back into the
        // string "1.19" by toString before parsing.
        objValue = 1.19;
        Settings.Global.putInt(this.getContentResolver(), "font_size", 4);
        writeFontSizePreference(objValue);

    }
    private boolean mChangeFont = false;
    /**
     * With Google FRP supported and its flag set, this reports connected without checking.
     * Otherwise it returns true when Wi-Fi or mobile data is connected. Without Wi-Fi network info
     * it returns false, and without mobile info only Wi-Fi counts.
     */
    public boolean checkNetwork() {
        if (Utils.isSupportGoogleFRP(v_context) && Utils.readGoogleFRPFlag(v_context)) {
            return true;
        } else {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (ni != null) {
                boolean isWifiAvail = ni.isConnected();
                ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (ni != null) {
                    boolean isMobileAvail = ni.isConnected();
                    if (isWifiAvail || isMobileAvail)
                        return true;
                } else {
                    return isWifiAvail;
                }
            }
        }
        return false;
    }

    /**
     * Keeps SecureInterceptActivity enabled while setup runs; any failure is only printed.
     */
    private void enableSecureInterceptComponent() {
        try {
            PackageManager pm = getPackageManager();
            ComponentName cn = new ComponentName(this, SecureInterceptActivity.class);
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            log.out("SecSetupWizardActivity", "enable SecureInterceptActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart that setupComplete calls; any failure is only printed.
     */
    private void disableSecureInterceptComponent() {
        try {
            PackageManager pm = getPackageManager();
            ComponentName cn = new ComponentName(this, SecureInterceptActivity.class);
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            log.out("SecSetupWizardActivity", "disable SecureInterceptActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
