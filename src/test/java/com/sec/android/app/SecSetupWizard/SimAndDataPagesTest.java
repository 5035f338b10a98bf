/*
 * Builds the SIM, mobile data, network charges and registration pages with Robolectric, then
 * checks what each shows, what it writes to telephony and settings, and how it finishes. setUp
 * routes the default data subscription to the same shadowed TelephonyManager, so the data state
 * the pages set and the state the test reads are one value. Going forward is checked by clicking
 * next and expecting RESULT_OK with the page finishing. Going back is checked with a back key that
 * yields result code 10, always on a freshly built page, because the first page has already
 * finished. Carrier cases are chosen through the ro.csc.sales_code system property.
 */
package com.sec.android.app.SecSetupWizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SimAndDataPagesTest {
    private Context context;
    private TelephonyManager telephony;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        telephony = context.getSystemService(TelephonyManager.class);
        // The host's telephony answers for the default data subscription too.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(
                android.telephony.SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
    }

    /**
     * Only the key-down event is sent; the page is expected to act on it alone, setting result
     * code 10 and finishing.
     */
    private static void pressBack(Activity page) {
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(10, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    /**
     * Clicks the whole next area, not the text inside it, and expects RESULT_OK with the page
     * finishing.
     */
    private static void assertNextFinishesOk(Activity page) {
        Host.click(page, R.id.next_btn_area);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    /**
     * The cast requires the id to name a TextView or subclass, and an id absent from the layout
     * makes getText throw a NullPointerException.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void simMissingPageSkipsOnAndGoesBack() {
        SimMissingCheckActivity page = Robolectric.buildActivity(SimMissingCheckActivity.class).setup().get();
        // With no sales code set, the page speaks of a SIM card and the next button shows the skip
        // label in upper case.
        assertEquals("No SIM card", text(page, R.id.title_text));
        assertEquals(page.getString(R.string.skip_button_label).toUpperCase(), text(page, R.id.next_btn_text));
        assertNextFinishesOk(page);
        pressBack(Robolectric.buildActivity(SimMissingCheckActivity.class).setup().get());
    }

    @Test
    public void simMissingPageSpeaksOfUimAndSwitchesNfcOnForSomeCarriers() {
        // Under this sales code the same page names a UIM card in both the title and the message.
        SystemProperties.set("ro.csc.sales_code", "CTC");
        SimMissingCheckActivity page = Robolectric.buildActivity(SimMissingCheckActivity.class).setup().get();
        assertEquals("No UIM card", text(page, R.id.title_text));
        assertTrue(text(page, R.id.sim_msg).contains("UIM card"));

        // NFC is made present but switched off first, so the enabled state checked afterwards can
        // only come from the page built under USC.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(context);
        shadowOf(nfc).setEnabled(false);
        SystemProperties.set("ro.csc.sales_code", "USC");
        Robolectric.buildActivity(SimMissingCheckActivity.class).setup();
        assertTrue(nfc.isEnabled());
    }

    @Test
    public void dataPageAppliesTheSwitchOnNext() {
        // Data is on before the page opens, yet after setup both the switch and data are off, so
        // opening the page turns data off.
        telephony.setDataEnabled(true);
        DataConnectionActivity page = Robolectric.buildActivity(DataConnectionActivity.class).setup().get();
        Switch data = page.findViewById(R.id.data_switch);
        assertFalse(data.isChecked());
        assertFalse(telephony.isDataEnabled());
        // Ticking the switch alone leaves data off. The choice reaches telephony only on next,
        // which also stores set_dataconnection as 1.
        data.setChecked(true);
        assertFalse(telephony.isDataEnabled());
        assertNextFinishesOk(page);
        assertTrue(telephony.isDataEnabled());
        assertEquals(1, Settings.System.getInt(context.getContentResolver(), "set_dataconnection", 0));
        pressBack(Robolectric.buildActivity(DataConnectionActivity.class).setup().get());
    }

    @Test
    public void dataPageFirstVisitRuleAndLaterVisits() {
        ContentResolver resolver = context.getContentResolver();
        // Under TPL, the first visit starts with the switch on.
        SystemProperties.set("ro.csc.sales_code", "TPL");
        DataConnectionActivity page = Robolectric.buildActivity(DataConnectionActivity.class).setup().get();
        assertTrue(((Switch) page.findViewById(R.id.data_switch)).isChecked());

        // Once set_dataconnection is 1, the switch follows the current data state: the page is
        // built once with data on and once with it off, and the switch matches each time.
        SystemProperties.set("ro.csc.sales_code", "");
        Settings.System.putInt(resolver, "set_dataconnection", 1);
        telephony.setDataEnabled(true);
        page = Robolectric.buildActivity(DataConnectionActivity.class).setup().get();
        assertTrue(((Switch) page.findViewById(R.id.data_switch)).isChecked());
        telephony.setDataEnabled(false);
        page = Robolectric.buildActivity(DataConnectionActivity.class).setup().get();
        assertFalse(((Switch) page.findViewById(R.id.data_switch)).isChecked());
    }

    @Test
    public void networkChargesBoxSwitchesDataAtOnce() {
        NetworkChargesActivity page = Robolectric.buildActivity(NetworkChargesActivity.class).setup().get();
        CheckBox data = page.findViewById(R.id.mobile_data_checkbox);
        // Unlike the data page, this box starts from the current data state, and each tick changes
        // data at once, with a toast when data goes on.
        assertEquals(telephony.isDataEnabled(), data.isChecked());
        data.setChecked(false);
        assertFalse(telephony.isDataEnabled());
        data.setChecked(true);
        assertTrue(telephony.isDataEnabled());
        assertEquals(page.getString(R.string.mobile_data_connected), ShadowToast.getTextOfLatestToast());
        assertNextFinishesOk(page);
        pressBack(Robolectric.buildActivity(NetworkChargesActivity.class).setup().get());
    }

    @Test
    public void networkChargesWithoutSimUndoesTheTickAndAsksForOne() {
        // An absent SIM on a GSM phone makes the box start unticked even though data is on.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        telephony.setDataEnabled(true);
        NetworkChargesActivity page = Robolectric.buildActivity(NetworkChargesActivity.class).setup().get();
        CheckBox data = page.findViewById(R.id.mobile_data_checkbox);
        assertFalse(data.isChecked());
        // The tick is undone at once and a dialog titled insert_sim_card appears.
        data.setChecked(true);
        assertFalse(data.isChecked());
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.insert_sim_card), shadowOf(first).getTitle().toString());
        // A second tick closes the first dialog and shows a new one, rather than leaving both
        // open.
        data.setChecked(true);
        assertFalse(first.isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void registrationPagesNeedTheAgreeBox() {
        // Both registration pages follow the same rules; only the id of their agree box differs.
        for (Class<? extends Activity> type : java.util.Arrays.asList(
                CURegistrationActivity.class, CTCRegistrationActivity.class)) {
            Activity page = Robolectric.buildActivity(type).setup().get();
            CheckBox agree = page.findViewById(type == CURegistrationActivity.class
                    ? R.id.agree_cu_registration : R.id.agree_ctc_registration);
            View next = page.findViewById(R.id.next_btn_area);
            // The box starts ticked. Unticking it makes next unclickable and dims it to alpha 0.4,
            // and ticking it again restores both.
            assertTrue(agree.isChecked());
            agree.setChecked(false);
            assertFalse(next.isClickable());
            assertEquals(0.4f, next.getAlpha(), 0.001f);
            agree.setChecked(true);
            assertTrue(next.isClickable());
            assertEquals(1f, next.getAlpha(), 0.001f);
            assertNextFinishesOk(page);
            pressBack(Robolectric.buildActivity(type).setup().get());
        }
    }
}
