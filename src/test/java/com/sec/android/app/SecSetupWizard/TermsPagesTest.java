/*
 * Checks the terms and conditions page and the legal text dialog. setUp runs AsyncTask work on the
 * calling thread and reads the English terms asset as the expected text. openTerms gives the page
 * window focus and idles the main looper, so the loaded text and the loading dialog are settled
 * before any assertion. Choices are stored as Settings.System integers such as samsung_eula_agree
 * and samsung_errorlog_agree. Models, product names, sales codes and a version property, set
 * through ShadowBuild and SystemProperties, select the text and whether the page uses the reduced
 * upgrade form, which needs only the box.
 */
package com.sec.android.app.SecSetupWizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TermsPagesTest {
    private String eula;

    @Before
    public void setUp() throws Exception {
        // Running AsyncTask bodies inline lets the terms finish loading during setup and idling,
        // instead of on a background thread the test would have to wait for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Host.newProcess();
        // This is the expected text for the default locale, compared verbatim with what the pages
        // show.
        eula = Utils.getStringFromAsset(RuntimeEnvironment.getApplication(), "txt/en/eula.txt");
    }

    private static TermsAndConditionActivity openTerms() {
        TermsAndConditionActivity page = Robolectric.buildActivity(TermsAndConditionActivity.class)
                .setup().windowFocusChanged(true).get();
        // Idling runs posted work, so the terms text and the loading dialog's state are final when
        // the page is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static String termsText(Activity page) {
        return ((TextView) page.findViewById(R.id.terms_msg)).getText().toString();
    }

    private static int backgroundOf(Activity page, int id) {
        return shadowOf(page.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void termsPageLoadsTheTermsAndNeedsBothChoicesBeforeNext() {
        TermsAndConditionActivity page = openTerms();
        assertTrue(eula.startsWith("END USER TERMS"));
        assertEquals(eula, termsText(page));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        View next = page.findViewById(R.id.next_btn_area);
        // Next starts unclickable and stays that way after the terms box alone, even though the
        // box already stores samsung_eula_agree as 1. It becomes clickable only once the error
        // collection choice is made too.
        assertFalse(next.isClickable());
        ((CheckBox) page.findViewById(R.id.terms_confirm)).setChecked(true);
        assertEquals(1, Settings.System.getInt(page.getContentResolver(), "samsung_eula_agree", 0));
        assertFalse(next.isClickable());
        Host.click(page, R.id.err_collection_confirm);
        assertTrue(next.isClickable());

        // Next stores both the error log and the security report settings as 1 and sends two
        // DIAGNOSTIC_INFO_CHANGED broadcasts, each carrying 1. Reading with a default of -1 shows
        // the keys were actually written.
        Host.click(page, R.id.next_btn_area);
        ContentResolver resolver = page.getContentResolver();
        assertEquals(1, Settings.System.getInt(resolver, "samsung_errorlog_agree", -1));
        assertEquals(1, Settings.System.getInt(resolver, "send_security_reports", -1));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> i.getAction().endsWith("DIAGNOSTIC_INFO_CHANGED")).collect(Collectors.toList());
        assertEquals(2, sent.size());
        assertEquals(1, sent.get(0).getIntExtra("diagnostic_info_changed", -1));
        assertEquals(1, sent.get(1).getIntExtra("diagnostic_info_changed", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void termsPageRestoresChoicesHighlightsTheTouchedBoxAndGoesBack() {
        // Stored choices are restored when the page opens; terms agreed with the error log stored
        // as 0 already counts as both choices made, so next is clickable.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "samsung_eula_agree", 1);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "samsung_errorlog_agree", 0);
        TermsAndConditionActivity page = openTerms();
        assertTrue(((CheckBox) page.findViewById(R.id.terms_confirm)).isChecked());
        assertTrue(page.findViewById(R.id.next_btn_area).isClickable());

        // Touching the second text marks its scroll frame focused and resets the first to normal;
        // backgroundOf compares the backgrounds' resource ids.
        page.findViewById(R.id.terms_msg2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(R.drawable.sw_textbox_eula_focused, backgroundOf(page, R.id.terms_scroll2));
        assertEquals(R.drawable.sw_textbox_eula_normal, backgroundOf(page, R.id.terms_scroll));

        // As on the SIM and data pages, back gives result code 10.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(10, shadowOf(page).getResultCode());
    }

    @Test
    public void termsFileFallsBackToEnglishAndFollowsTheEulaVersion() {
        // Under a French default locale the page still shows the English terms. The finally block
        // restores the default locale so later tests are not affected.
        Locale.setDefault(Locale.FRANCE);
        try {
            assertEquals(eula, termsText(openTerms()));
        } finally {
            Locale.setDefault(Locale.US);
        }
        // With this EULA version property set to 1, the page shows no terms text at all.
        SystemProperties.set("CscFeature_Common_EulaVersion", "1");
        assertEquals("", termsText(openTerms()));
    }

    @Test
    public void usSalesCodeShowsTheUsTerms() {
        // Under the XAR sales code the terms come from the txt_usa asset folder instead of txt.
        SystemProperties.set("ro.csc.sales_code", "XAR");
        String usTerms = Utils.getStringFromAsset(RuntimeEnvironment.getApplication(), "txt_usa/en/eula.txt");
        assertTrue(usTerms.startsWith("END USER TERMS (UNITED STATES)"));
        assertEquals(usTerms, termsText(openTerms()));
    }

    @Test
    public void upgradeAndNoSurveyModelsNeedOnlyTheBox() {
        // The upgrade model and the Canadian product setup both use the reduced form.
        ShadowBuild.setModel("SM-N750");
        assertOnlyTheBoxIsNeeded(openTerms());

        ShadowBuild.setModel("SM-G900F");
        SystemProperties.set("ro.product.name", "trltecan");
        SystemProperties.set("ro.csc.country_code", "Canada");
        assertOnlyTheBoxIsNeeded(openTerms());
    }

    private static void assertOnlyTheBoxIsNeeded(TermsAndConditionActivity page) {
        TextView title = (TextView) ((LinearLayout) page.findViewById(R.id.eula_title)).getChildAt(0);
        assertEquals(page.getString(R.string.terms_title_upgrade), title.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.menu).getVisibility());
        // The default of 5 tells an unset key apart from -1: in the reduced form, where the menu
        // is gone, the page stores the error log choice as -1.
        assertEquals(-1, Settings.System.getInt(page.getContentResolver(), "samsung_errorlog_agree", 5));
        ((CheckBox) page.findViewById(R.id.terms_confirm)).setChecked(true);
        assertTrue(page.findViewById(R.id.next_btn_area).isClickable());
        ((CheckBox) page.findViewById(R.id.terms_confirm)).setChecked(false);
    }

    @Test
    public void legalTextDialogShowsTheTermsAndClosesWithOk() throws Exception {
        SamsungLegal dialog = Robolectric.buildActivity(SamsungLegal.class).setup().get();
        TextView text = dialog.findViewById(R.id.samsung_legal);
        // The text may arrive after setup, so the loop polls up to 250 times with 20 ms sleeps,
        // about five seconds, idling the main looper between tries; if the text is still empty,
        // the next assertion fails.
        for (int i = 0; i < 250 && text.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(eula, text.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The title is read from the platform alert layout inside the activity's own window and
        // must equal terms_title.
        assertTrue(((TextView) dialog.getWindow().getDecorView().findViewById(
                com.android.internal.R.id.alertTitle)).getText().toString()
                .equals(dialog.getString(R.string.terms_title)));
        // button1 is the dialog's positive button; clicking it and idling the looper leaves the
        // activity finishing.
        dialog.getWindow().getDecorView().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
    }
}
