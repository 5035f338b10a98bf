/*
 * Robolectric tests of the easy-mode font and widgets pages, the setup-complete page, and
 * ProcessActivity, which starts pages for a result and moves on according to each answer. Font
 * scale writes are read from ShadowPersistingActivityManager's static persisted configuration.
 * ProcessActivity.mSetupData is a static map the pages share, so both are reset before every test.
 * Several tests drive ProcessActivity by calling onActivityResult or a completion method, then
 * reading the next activity it started.
 */
package com.sec.android.app.SecSetupWizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.SystemProperties;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Registers the shadow whose static persisted configuration the font tests read after next is
 * pressed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPersistingActivityManager.class)
public class EasyModeAndFinishPagesTest {

    @Before
    public void setUp() {
        // A new Configuration has fontScale 0. The Back test relies on this to show that nothing
        // was written.
        ShadowPersistingActivityManager.persisted = new Configuration();
        // mSetupData is static, so a value such as easymodeCheck would otherwise carry over from
        // one test into the next.
        ProcessActivity.mSetupData.clear();
    }

    private static KeyEvent key(int code) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, code);
    }

    /**
     * Collects, in send order, every FONT_SIZE_CHANGED broadcast so far. Only the largest size is
     * expected to send one.
     */
    private static List<Intent> fontBroadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.samsung.settings.FONT_SIZE_CHANGED".equals(i.getAction()))
                .collect(Collectors.toList());
    }

    @Test
    public void fontPageAppliesTheChosenScaleAndFinishesWith14() {
        EasyModeStepFontActivity page = Robolectric.buildActivity(EasyModeStepFontActivity.class).setup().get();
        ListView list = page.findViewById(R.id.setup_easy_step_font_list);
        // The list offers five sizes starting with tiny, which is checked at first. Checking row 3
        // persists fontScale 1.1 and sends no broadcast.
        assertEquals(5, list.getCount());
        assertEquals(page.getString(R.string.tiny), list.getItemAtPosition(0));
        assertEquals(0, list.getCheckedItemPosition());
        list.setItemChecked(3, true);
        Host.click(page, R.id.next_btn_area);
        assertEquals(1.1f, ShadowPersistingActivityManager.persisted.fontScale, 0.001f);
        assertTrue(fontBroadcasts().isEmpty());
        assertEquals(14, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void hugeFontIsAnnouncedAndBackLeavesTheScale() {
        EasyModeStepFontActivity page = Robolectric.buildActivity(EasyModeStepFontActivity.class).setup().get();
        ((ListView) page.findViewById(R.id.setup_easy_step_font_list)).setItemChecked(4, true);
        // Row 4, the largest, persists 1.3 and sends FONT_SIZE_CHANGED with large_font 1.
        Host.click(page, R.id.next_btn_area);
        assertEquals(1.3f, ShadowPersistingActivityManager.persisted.fontScale, 0.001f);
        assertEquals(1, fontBroadcasts().get(0).getIntExtra("large_font", 0));

        // Resetting persisted lets the Back case show that leaving without next writes no scale:
        // fontScale stays 0.
        ShadowPersistingActivityManager.persisted = new Configuration();
        page = Robolectric.buildActivity(EasyModeStepFontActivity.class).setup().get();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.KEYCODE_BACK));
        assertEquals(10, shadowOf(page).getResultCode());
        assertEquals(0f, ShadowPersistingActivityManager.persisted.fontScale, 0.001f);
    }

    @Test
    public void widgetsPageExplainsEasyModeThenGoesOnOrBack() {
        EasyModeStepWidgetsActivity page = Robolectric.buildActivity(EasyModeStepWidgetsActivity.class).setup().get();
        // The title_text view that BasicForm supplies carries the easy-mode label.
        assertEquals(page.getString(R.string.easymode_label),
                ((TextView) page.findViewById(R.id.title_text)).getText().toString().trim());
        Host.click(page, R.id.next_btn_area);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        page = Robolectric.buildActivity(EasyModeStepWidgetsActivity.class).setup().get();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.KEYCODE_BACK));
        assertEquals(10, shadowOf(page).getResultCode());
    }

    @Test
    public void finishPageEasyModeBoxTurnsFinishIntoNext() {
        SecSetupCompleteActivity page = Robolectric.buildActivity(SecSetupCompleteActivity.class).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.opt_scrollview).getVisibility());
        Button finish = page.findViewById(R.id.finish_btn);
        CheckBox easyMode = page.findViewById(R.id.easymode_checkbox);
        // Clicking the box stores easymodeCheck true in mSetupData and turns the finish button
        // into a next button with the next background.
        easyMode.performClick();
        assertEquals(Boolean.TRUE, ProcessActivity.mSetupData.get("easymodeCheck"));
        assertEquals(page.getString(R.string.next_button_label), finish.getText().toString());
        assertEquals(R.drawable.button_selector_next, shadowOf(finish.getBackground()).getCreatedFromResId());

        // A second page built while mSetupData still holds the flag opens with the box checked and
        // the next label. Its button finishes with 11.
        SecSetupCompleteActivity rebuilt = Robolectric.buildActivity(SecSetupCompleteActivity.class).setup().get();
        assertTrue(((CheckBox) rebuilt.findViewById(R.id.easymode_checkbox)).isChecked());
        assertEquals(page.getString(R.string.next_button_label),
                ((Button) rebuilt.findViewById(R.id.finish_btn)).getText().toString());
        Host.click(rebuilt, R.id.finish_btn);
        assertEquals(11, shadowOf(rebuilt).getResultCode());

        // Unchecking on the first page brings back the finish label, and the button then finishes
        // with 12.
        easyMode.performClick();
        assertEquals(page.getString(R.string.finish_button_label), finish.getText().toString());
        Host.click(page, R.id.finish_btn);
        assertEquals(12, shadowOf(page).getResultCode());
    }

    /**
     * Runs one full hand-off: RESULT_OK from the home-selection step makes the process start the
     * finish page, and the finish page's result is handed back to the process.
     */
    private static ProcessActivity finishFromTheFinishPage() {
        ProcessActivity process = Robolectric.buildActivity(ProcessActivity.class).setup().get();
        process.completeHomeSelectionActivity(Activity.RESULT_OK);
        ShadowActivity.IntentForResult started = shadowOf(process).getNextStartedActivityForResult();
        SecSetupCompleteActivity page = Host.open(started, SecSetupCompleteActivity.class).get();
        Host.click(page, R.id.finish_btn);
        Host.handBack(process, started, page);
        return process;
    }

    @Test
    public void finishOpensHomeOrTheCameraOnACameraOnlyModel() {
        // By default, finishing starts a home intent with ACTION_MAIN and FLAG_ACTIVITY_NEW_TASK,
        // and sends no camera broadcast.
        Intent home = startedHome(finishFromTheFinishPage());
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(cameraBroadcastSent());

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The wizard component is set enabled, because a disabled wizard makes ProcessActivity
        // finish at once. The camera-only property then replaces the home intent with the
        // FIRST_LAUNCHING_CAMERA broadcast.
        pm.setComponentEnabledSetting(new ComponentName(RuntimeEnvironment.getApplication(),
                SecSetupWizardActivity.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        SystemProperties.set("SEC_FLOATING_FEATURE_SETTINGS_CAMERA_ONLY_MODEL", "TRUE");
        ProcessActivity camera = finishFromTheFinishPage();
        assertTrue(cameraBroadcastSent());
        assertNull(startedHome(camera));
    }

    private static Intent startedHome(Activity activity) {
        // Reads the started activities in order and returns the first one with CATEGORY_HOME, or
        // null. Each read consumes the entry, so a second call sees only what is left.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (started.hasCategory(Intent.CATEGORY_HOME)) {
                return started;
            }
        }
        return null;
    }

    private static boolean cameraBroadcastSent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "android.intent.action.FIRST_LAUNCHING_CAMERA".equals(i.getAction()));
    }

    private static String nextPage(Activity process) {
        // Consumes the next activity started for a result and returns its class name.
        return shadowOf(process).getNextStartedActivityForResult().intent.getComponent().getClassName();
    }

    @Test
    public void processStepsPassOverAMissingAccountOrNamePage() {
        // With checkActivities on, only activities that resolve can be started. The expected pages
        // show the process stepping past those that do not resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ProcessActivity process = Robolectric.buildActivity(ProcessActivity.class).setup().get();
        // Result 1003 leads to GoogleLocationActivity, result 1008 leads to the finish page, and a
        // cancelled 1010 goes back to GoogleLocationActivity.
        process.onActivityResult(1003, Activity.RESULT_OK, null);
        assertEquals(GoogleLocationActivity.class.getName(), nextPage(process));
        process.onActivityResult(1008, Activity.RESULT_OK, null);
        assertEquals(SecSetupCompleteActivity.class.getName(), nextPage(process));
        process.onActivityResult(1010, Activity.RESULT_CANCELED, null);
        assertEquals(GoogleLocationActivity.class.getName(), nextPage(process));
    }

    @Test
    public void finishPageBackButtonAndKeys() {
        SecSetupCompleteActivity page = Robolectric.buildActivity(SecSetupCompleteActivity.class).setup().get();
        // Volume keys are consumed and leave the page open. The prev button finishes with 10.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, key(KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, key(KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertFalse(page.isFinishing());
        Host.click(page, R.id.prev_btn);
        assertEquals(10, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void processPageHostsItsLayoutInOneFrameAndLocksTheStatusBarOnFirstRun() {
        // The firstRun extra makes the page lock the status bar. The disable flags are then
        // compared as one number.
        Intent firstRun = new Intent(RuntimeEnvironment.getApplication(), SecSetupCompleteActivity.class)
                .putExtra("firstRun", true);
        SecSetupCompleteActivity page = Robolectric.buildActivity(SecSetupCompleteActivity.class, firstRun)
                .setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        FrameLayout frame = (FrameLayout) content.getChildAt(0);
        // The layout sits two levels below a FrameLayout that is the first child of the content
        // view. A later setContentView adds to that frame, so it ends up with two children.
        assertSame(frame, page.findViewById(R.id.opt_scrollview).getParent().getParent());
        page.setContentView(new View(page));
        assertEquals(2, frame.getChildCount());
        StatusBarManager statusBar = (StatusBarManager) page.getSystemService("statusbar");
        assertEquals(27721728, ((org.robolectric.shadows.ShadowStatusBarManager) org.robolectric.shadow.api.Shadow.extract(statusBar)).getDisableFlags());
    }

    @Test
    public void processPageFinishesAtOnceOnceTheWizardIsDisabled() {
        // With the wizard component disabled, ProcessActivity finishes during create, before start
        // or resume run.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(RuntimeEnvironment.getApplication(),
                SecSetupWizardActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        ProcessActivity page = Robolectric.buildActivity(ProcessActivity.class).create().get();
        assertTrue(page.isFinishing());
    }
}
