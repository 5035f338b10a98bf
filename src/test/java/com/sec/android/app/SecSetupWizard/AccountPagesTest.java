/*
 * Robolectric tests of the reactivation-lock page and the account validation page. Each test
 * builds the activity and drives it with clicks, key events and faked results, then checks result
 * codes, extras, System settings, broadcasts and started activities. Accounts, packages and
 * settings are arranged before a page opens, because the page reads them when it is built. The
 * request codes 1003, 1004 and 1005 link each started activity to the result the test feeds back
 * to it.
 */
package com.sec.android.app.SecSetupWizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    private Context context;
    private ContentResolver resolver;

    /**
     * Robolectric gives each test a fresh application, so the context and its resolver are fetched
     * again before every test.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    /**
     * Registers one account of type com.osp.app.signin. The lock page reports this account through
     * hasSamsungAccount, and it lets the validation page send its request.
     */
    private void addSamsungAccount() {
        shadowOf(AccountManager.get(context)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
    }

    /**
     * Opens the page fully set up. The extra tells the page whether the lock was on at the start,
     * and that decides whether a toggle means LOCK or UNLOCK.
     */
    private static ReActivationLockActivity openLock(boolean initialLock) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReActivationLockActivity.class)
                .putExtra("initial_reactivationlock", initialLock);
        return Robolectric.buildActivity(ReActivationLockActivity.class, intent).setup().get();
    }

    /**
     * Flips the box from whatever state the page chose and presses next. It returns the activity
     * the page then started for a result, or null if the page started none.
     */
    private static IntentForResult toggleAndNext(ReActivationLockActivity page) {
        CheckBox box = page.findViewById(R.id.reactivatio_check);
        box.setChecked(!box.isChecked());
        Host.click(page, R.id.next_btn_area);
        return shadowOf(page).getNextStartedActivityForResult();
    }

    /**
     * True when any broadcast sent so far in this test carried the action; extras and the target
     * package are not checked.
     */
    private boolean sent(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void unchangedLockFinishesAtOnceTellingOfTheAccount() {
        addSamsungAccount();
        ReActivationLockActivity page = openLock(false);
        // With no find-my-mobile package installed, the title is the reactivation-lock one and the
        // second message ends with the device manager text.
        assertEquals(page.getString(R.string.reactivation_lock_title),
                ((TextView) page.findViewById(R.id.title_text)).getText().toString().trim());
        assertTrue(((TextView) page.findViewById(R.id.reactivation_msg2)).getText().toString()
                .endsWith(page.getString(R.string.reactivation_lock_desc_device_manager)));
        assertFalse(((CheckBox) page.findViewById(R.id.reactivatio_check)).isChecked());
        // Without a toggle, next finishes at once with RESULT_OK and sends no reactivationlock_on
        // broadcast.
        Host.click(page, R.id.next_btn_area);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("hasSamsungAccount", false));
        assertFalse(sent("android.settings.reactivationlock_on"));
    }

    @Test
    public void titleAndStartStateFollowFindMyMobileAndTheSetting() {
        // Installing the find-my-mobile package switches the title and message. Setting
        // lock_my_mobile to 1 makes the box start checked.
        PackageInfo fmm = new PackageInfo();
        fmm.packageName = "com.samsung.android.fmm";
        shadowOf(context.getPackageManager()).installPackage(fmm);
        Settings.System.putInt(resolver, "lock_my_mobile", 1);
        ReActivationLockActivity page = openLock(false);
        assertEquals(page.getString(R.string.find_my_mobile_title),
                ((TextView) page.findViewById(R.id.title_text)).getText().toString().trim());
        assertEquals(page.getString(R.string.reactivation_lock_desc2),
                ((TextView) page.findViewById(R.id.reactivation_msg2)).getText().toString());
        assertTrue(((CheckBox) page.findViewById(R.id.reactivatio_check)).isChecked());
    }

    @Test
    public void lockWithAnAccountIsValidatedThenApplied() {
        addSamsungAccount();
        ReActivationLockActivity page = openLock(false);
        // Locking with an account first asks the sign-in app to validate the user, with request
        // code 1004 and RL_MODE LOCK.
        IntentForResult validate = toggleAndNext(page);
        assertEquals(1004, validate.requestCode);
        assertEquals("com.osp.app.signin.UserValidateCheck", validate.intent.getComponent().getClassName());
        assertEquals("LOCK", validate.intent.getStringExtra("RL_MODE"));
        // A cancelled validation keeps the page open. Only RESULT_OK sets lock_my_mobile to 1,
        // broadcasts reactivationlock_on and finishes with RESULT_OK.
        shadowOf(page).receiveResult(validate.intent, Activity.RESULT_CANCELED, null);
        assertFalse(page.isFinishing());
        shadowOf(page).receiveResult(validate.intent, Activity.RESULT_OK, null);
        assertEquals(1, Settings.System.getInt(resolver, "lock_my_mobile", 0));
        assertTrue(sent("android.settings.reactivationlock_on"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void lockWithoutAnAccountSignsInFirst() {
        ReActivationLockActivity page = openLock(false);
        // Without an account, next starts the account setup wizard with code 1003 rather than
        // validation.
        IntentForResult signIn = toggleAndNext(page);
        assertEquals(1003, signIn.requestCode);
        assertEquals("com.osp.app.signin.action.SAMSUNG_ACCOUNT_SETUPWIZARD", signIn.intent.getAction());
        // Any result other than RESULT_OK, here 7, shows the account warning toast and keeps the
        // page open. A later RESULT_OK moves on to the 1004 LOCK validation.
        shadowOf(page).receiveResult(signIn.intent, 7, null);
        assertEquals(page.getString(R.string.reactivation_lock_account_warning), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        shadowOf(page).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        IntentForResult validate = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1004, validate.requestCode);
        assertEquals("LOCK", validate.intent.getStringExtra("RL_MODE"));
    }

    @Test
    public void unlockIsValidatedWithAnAccountAndAppliedAtOnceWithout() {
        // Setting samsung_signin to 1 sends unlocking through validation with code 1005 and
        // RL_MODE UNLOCK, even though no account was added.
        Settings.System.putInt(resolver, "samsung_signin", 1);
        ReActivationLockActivity page = openLock(true);
        IntentForResult validate = toggleAndNext(page);
        assertEquals(1005, validate.requestCode);
        assertEquals("UNLOCK", validate.intent.getStringExtra("RL_MODE"));

        // With samsung_signin at 0, unlocking is applied at once: lock_my_mobile drops to 0,
        // reactivationlock_off is sent and the page finishes.
        Settings.System.putInt(resolver, "samsung_signin", 0);
        Settings.System.putInt(resolver, "lock_my_mobile", 1);
        page = openLock(true);
        toggleAndNext(page);
        assertEquals(0, Settings.System.getInt(resolver, "lock_my_mobile", 1));
        assertTrue(sent("android.settings.reactivationlock_off"));
        assertTrue(page.isFinishing());

        page = openLock(true);
        // Back finishes with 10, the same code the other wizard pages here use for going back.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(10, shadowOf(page).getResultCode());
    }

    @Test
    public void validationPageAsksTheAccountAppAndReturnsItsAnswer() {
        addSamsungAccount();
        // With an account, opening the page shows a progress dialog and sends
        // VALIDATION_CHECK_REQUEST to the com.osp.app.signin package.
        ValidationEmailAccount page = Robolectric.buildActivity(ValidationEmailAccount.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                "com.msc.action.VALIDATION_CHECK_REQUEST".equals(i.getAction()) && "com.osp.app.signin".equals(i.getPackage())));
        // An answer for another client id is ignored and the page keeps running. Only the answer
        // for YOUR_CLIENT_ID finishes it with validation true.
        Host.respondToValidation("another.client", Activity.RESULT_OK, true);
        assertFalse(page.isFinishing());
        Host.respondToValidation("YOUR_CLIENT_ID", Activity.RESULT_OK, true);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("validation", false));
    }

    @Test
    public void validationFailurePauseOrNoAccountGivesNoValidation() {
        // With no account, no request is sent and the page finishes at once with validation false.
        ValidationEmailAccount page = Robolectric.buildActivity(ValidationEmailAccount.class).setup().get();
        assertFalse(sent("com.msc.action.VALIDATION_CHECK_REQUEST"));
        assertTrue(page.isFinishing());
        assertFalse(shadowOf(page).getResultIntent().getBooleanExtra("validation", true));

        addSamsungAccount();
        page = Robolectric.buildActivity(ValidationEmailAccount.class).setup().get();
        // A RESULT_CANCELED answer also gives validation false.
        Host.respondToValidation("YOUR_CLIENT_ID", Activity.RESULT_CANCELED, true);
        assertFalse(shadowOf(page).getResultIntent().getBooleanExtra("validation", true));

        // A page paused before the answer arrives does not finish when the answer comes.
        ActivityController<ValidationEmailAccount> paused =
                Robolectric.buildActivity(ValidationEmailAccount.class).setup().pause();
        Host.respondToValidation("YOUR_CLIENT_ID", Activity.RESULT_OK, true);
        assertFalse(paused.get().isFinishing());
    }
}
