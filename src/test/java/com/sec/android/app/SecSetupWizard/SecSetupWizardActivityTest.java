/*
 * Walks SecSetupWizardActivity through its page sequence. The wizard starts each page for a
 * result; the test opens that page with Host.open and clicks through it. Host.handBack then
 * returns the page's result to the wizard, which starts the next page. setUp calls Host.newProcess
 * to reset the static sequence list and flags, and tests that launch the wizard twice call it
 * again in between. System properties and settings set before launch choose the sequence, the
 * skipped pages or the point to resume from, while the completion tests check the setup-complete
 * flags, FINISH progress, disabled components, broadcast and process kill.
 */
package com.sec.android.app.SecSetupWizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SecSetupWizardActivityTest {
    /**
     * The wizard under test, set by startWizard or directly by a test; next and handBack deliver
     * page results to it.
     */
    private SecSetupWizardActivity wizard;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
    }

    /** Launches the wizard; as on a device, one that finishes in onCreate is not started. */
    private IntentForResult startWizard() {
        org.robolectric.android.controller.ActivityController<SecSetupWizardActivity> controller =
                Robolectric.buildActivity(SecSetupWizardActivity.class).create();
        wizard = controller.get();
        // The rest of the lifecycle runs only if the wizard survived onCreate, so a wizard that
        // finished there has only what onCreate started.
        if (!wizard.isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        // Null when nothing was started for a result.
        return shadowOf(wizard).getNextStartedActivityForResult();
    }

    private static String page(IntentForResult started) {
        // The short class name, such as ".TermsAndConditionActivity", or null when nothing was
        // started, so tests can compare pages even on an empty queue.
        return started == null ? null : started.intent.getComponent().getShortClassName();
    }

    /**
     * Checks the started page's class, opens it, clicks viewId, hands its result back to the
     * wizard and returns what the wizard starts next. A page out of sequence fails at the first
     * assertion.
     */
    private IntentForResult next(IntentForResult started, Class<? extends Activity> expected, int viewId) {
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        Activity page = Host.open(started, expected).get();
        Host.click(page, viewId);
        Host.handBack(wizard, started, page);
        return shadowOf(wizard).getNextStartedActivityForResult();
    }

    @Test
    public void defaultDeviceRunsItsPagesThenCompletes() {
        IntentForResult started = startWizard();
        // With no properties set, the first page uses request code 1010 and the progress property
        // already reads video_intro.
        assertEquals(1010, started.requestCode);
        assertEquals("video_intro", SystemProperties.get("persist.sys.setupwizard"));
        started = next(started, VideoIntroLanguageActivity.class, R.id.next_btn_area);

        assertEquals(TermsAndConditionActivity.class.getName(), started.intent.getComponent().getClassName());
        // The terms page is driven by hand because it needs its confirm box checked and
        // err_collection_cancel clicked before Next.
        Activity terms = Host.open(started, TermsAndConditionActivity.class).get();
        ((CheckBox) terms.findViewById(R.id.terms_confirm)).setChecked(true);
        Host.click(terms, R.id.err_collection_cancel);
        Host.click(terms, R.id.next_btn_area);
        Host.handBack(wizard, started, terms);
        started = shadowOf(wizard).getNextStartedActivityForResult();

        started = next(started, GoogleLocationActivity.class, R.id.next_button);
        assertEquals(DeviceNameActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity deviceName = Host.open(started, DeviceNameActivity.class).get();
        Host.click(deviceName, R.id.next_btn_area);
        // The device name page ends with result code 14, and handing that result back is what
        // completes the wizard.
        assertEquals(14, shadowOf(deviceName).getResultCode());
        Host.handBack(wizard, started, deviceName);

        assertEquals(1, Settings.Secure.getInt(wizard.getContentResolver(), Settings.Secure.USER_SETUP_COMPLETE, 0));
        assertEquals(1, Settings.Global.getInt(wizard.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0));
        assertEquals("FINISH", SystemProperties.get("persist.sys.setupwizard"));
        PackageManager pm = wizard.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(wizard, SecSetupWizardActivity.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(wizard, SecureInterceptActivity.class)));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(
                i -> "com.sec.android.app.secsetupwizard.SETUPWIZARD_COMPLETE".equals(i.getAction())));
        // The EXIT action is started without a result, so it is read through
        // getNextStartedActivity; ShadowProcess records that the wizard killed its own process.
        assertEquals("com.android.setupwizard.EXIT", shadowOf(wizard).getNextStartedActivity().getAction());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    private void assertCompletedWithoutPage(IntentForResult started) {
        // For runs that end with no page shown: the one intent started for a result is the EXIT
        // action, and nothing is started after it.
        assertEquals("com.android.setupwizard.EXIT", started.intent.getAction());
        assertNull(shadowOf(wizard).getNextStartedActivityForResult());
        assertEquals("FINISH", SystemProperties.get("persist.sys.setupwizard"));
        assertEquals(1, Settings.Secure.getInt(wizard.getContentResolver(), Settings.Secure.USER_SETUP_COMPLETE, 0));
    }

    @Test
    public void backOrCancelGoesToThePageShownBefore() {
        IntentForResult intro = startWizard();
        IntentForResult terms = next(intro, VideoIntroLanguageActivity.class, R.id.next_btn_area);
        // Result code 10 from the terms page makes the wizard start the intro again.
        shadowOf(wizard).receiveResult(terms.intent, 10, null);
        assertEquals(".VideoIntroLanguageActivity", page(shadowOf(wizard).getNextStartedActivityForResult()));

        // The intro's original started intent is reused to go forward a second time.
        IntentForResult again = next(intro, VideoIntroLanguageActivity.class, R.id.next_btn_area);
        assertEquals(".TermsAndConditionActivity", page(again));
        // RESULT_CANCELED also returns to the page shown before.
        shadowOf(wizard).receiveResult(again.intent, Activity.RESULT_CANCELED, null);
        assertEquals(".VideoIntroLanguageActivity", page(shadowOf(wizard).getNextStartedActivityForResult()));
    }

    @Test
    public void defaultSequenceTypeStartsWithTheLanguagePage() {
        // The "default" sequence type starts with the language page instead of the video intro,
        // and the progress property reads language_setup.
        SystemProperties.set("SEC_FLOATING_FEATURE_SETUPWIZARD_CONFIG_STEP_SEQUENCE_TYPE", "default");
        assertEquals(".LanguageSettingActivity", page(startWizard()));
        assertEquals("language_setup", SystemProperties.get("persist.sys.setupwizard"));
    }

    @Test
    public void cscSkipListLeavesOutPagesOrTheWholeWizard() {
        // The skip entry EULA drops the terms page, so location follows the intro directly.
        SystemProperties.set("CscFeature_Setting_SkipStepsDuringSamsungSetupWizard", "EULA");
        IntentForResult started = next(startWizard(), VideoIntroLanguageActivity.class, R.id.next_btn_area);
        assertEquals(".GoogleLocationActivity", page(started));

        // newProcessQuietly clears the static sequence built by the first launch, so the second
        // skip list takes effect. Skipping GoogleAccount and SecSetupWizard then completes the
        // wizard without showing any page.
        Host.newProcessQuietly();
        SystemProperties.set("CscFeature_Setting_SkipStepsDuringSamsungSetupWizard", "GoogleAccount,SecSetupWizard");
        assertCompletedWithoutPage(startWizard());
    }

    @Test
    public void ownerRelaunchedAfterFinishCompletesAgainAtOnce() {
        // A stored FINISH progress makes the wizard complete again in onCreate and finish without
        // starting a page.
        SystemProperties.set("persist.sys.setupwizard", "FINISH");
        assertCompletedWithoutPage(startWizard());
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void setupCompletedElsewhereLeavesOnlyTheOwedPages() {
        org.robolectric.android.controller.ActivityController<SecSetupWizardActivity> controller =
                Robolectric.buildActivity(SecSetupWizardActivity.class).setup();
        wizard = controller.get();
        assertEquals(".VideoIntroLanguageActivity", page(shadowOf(wizard).getNextStartedActivityForResult()));

        Settings.Secure.putInt(wizard.getContentResolver(), Settings.Secure.USER_SETUP_COMPLETE, 1);
        // Setup is marked complete while the wizard is stopped; on restart the wizard moves
        // straight to the terms page, which is still owed.
        controller.pause().stop().restart();
        assertEquals(".TermsAndConditionActivity", page(shadowOf(wizard).getNextStartedActivityForResult()));

        Host.newProcessQuietly();
        controller = Robolectric.buildActivity(SecSetupWizardActivity.class).setup();
        wizard = controller.get();
        // The intro's started intent is drained so that the next read sees only what the restart
        // starts.
        shadowOf(wizard).getNextStartedActivityForResult();
        // Once the EULA agreement is also stored, no page is owed, and the restart completes the
        // wizard.
        Settings.System.putInt(wizard.getContentResolver(), "samsung_eula_agree", 1);
        Settings.Secure.putInt(wizard.getContentResolver(), Settings.Secure.USER_SETUP_COMPLETE, 1);
        controller.pause().stop().restart();
        assertCompletedWithoutPage(shadowOf(wizard).getNextStartedActivityForResult());
    }

    @Test
    public void missingSimPageFollowsTheIntroOnlyWithoutSim() {
        // The SIM state is set on the application's TelephonyManager before launch; with an absent
        // SIM, SimMissingCheckActivity follows the intro.
        android.telephony.TelephonyManager tm = wizard().getSystemService(android.telephony.TelephonyManager.class);
        shadowOf(tm).setSimState(android.telephony.TelephonyManager.SIM_STATE_ABSENT);
        IntentForResult started = next(startWizard(), VideoIntroLanguageActivity.class, R.id.next_btn_area);
        assertEquals(".SimMissingCheckActivity", page(started));
    }

    /**
     * Registers a stub activity in com.example.answer for the action with the default category, so
     * that implicit intents for that action resolve to a handler.
     */
    private static void answer(String action) {
        ComponentName page = new ComponentName("com.example.answer", "com.example.answer." + action);
        shadowOf(wizard().getPackageManager()).addActivityIfNotPresent(page);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(wizard().getPackageManager()).addIntentFilterForActivity(page, filter);
    }

    /** Signs in on the account page; returns the validation page the wizard then starts. */
    private IntentForResult validationPage() throws Exception {
        // Resets the process so that each call builds the sequence afresh from the same properties
        // and registered handlers.
        Host.newProcess();
        IntentForResult account = next(startWizard(), VideoIntroLanguageActivity.class, R.id.next_btn_area);
        assertEquals("com.osp.app.signin.action.SAMSUNG_ACCOUNT_SETUPWIZARD", account.intent.getAction());
        // RESULT_OK from the account page makes the wizard start the validation page.
        shadowOf(wizard).receiveResult(account.intent, Activity.RESULT_OK, null);
        IntentForResult started = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(".ValidationEmailAccount", page(started));
        return started;
    }

    @Test
    public void accountOkLeadsToValidationWhoseAnswerKeepsOrSkipsBackup() throws Exception {
        answer("com.osp.app.signin.action.SAMSUNG_ACCOUNT_SETUPWIZARD");
        answer("com.sec.android.sCloudBackupApp.REQUEST_RESTORE");
        // EULA is skipped so that the account page follows the intro directly.
        SystemProperties.set("CscFeature_Setting_SkipStepsDuringSamsungSetupWizard", "EULA");
        // The account is added once before the loop; it is not part of the state Host.newProcess
        // resets, so it remains on each pass.
        shadowOf(AccountManager.get(wizard())).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        for (boolean validation : new boolean[] {true, false}) {
            IntentForResult started = validationPage();
            Activity check = Host.open(started, ValidationEmailAccount.class).get();
            // The validation answer arrives as a broadcast under client id YOUR_CLIENT_ID. A true
            // result leads to the restore action, and a false one skips straight to location.
            Host.respondToValidation("YOUR_CLIENT_ID", Activity.RESULT_OK, validation);
            Host.handBack(wizard, started, check);
            started = shadowOf(wizard).getNextStartedActivityForResult();
            if (validation) {
                assertEquals("com.sec.android.sCloudBackupApp.REQUEST_RESTORE", started.intent.getAction());
            } else {
                assertEquals(".GoogleLocationActivity", page(started));
            }
        }
        IntentForResult started = validationPage();
        Activity check = Host.open(started, ValidationEmailAccount.class).get();
        // Pressing back on the validation page sends the wizard back to the intro.
        check.onBackPressed();
        Host.handBack(wizard, started, check);
        assertEquals(".VideoIntroLanguageActivity", page(shadowOf(wizard).getNextStartedActivityForResult()));
    }

    @Test
    @Config(qualifiers = "mcc460")
    public void chinaPhoneShowsTheNetworkChargesPageAfterTheIntro() {
        // Sales code CHN, the mcc460 qualifier, supported mobile networks and a ready SIM together
        // put NetworkChargesActivity after the intro, followed by BaiduLocationActivity.
        SystemProperties.set("ro.csc.sales_code", "CHN");
        Host.mobileNetworksSupported();
        android.telephony.TelephonyManager tm = wizard().getSystemService(android.telephony.TelephonyManager.class);
        shadowOf(tm).setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
        IntentForResult started = next(startWizard(), VideoIntroLanguageActivity.class, R.id.next_btn_area);
        started = next(started, NetworkChargesActivity.class, R.id.next_btn_area);
        assertEquals(".BaiduLocationActivity", page(started));
    }

    /**
     * The application context is used before the wizard exists to reach the system services and
     * package manager that the wizard later sees.
     */
    private static android.content.Context wizard() {
        return RuntimeEnvironment.getApplication();
    }
}
