/*
 * Drives the language, video intro, FRP intro and welcome pages under Robolectric, with
 * ShadowLocalePicker recording the locale each selection applies. Each test builds a page with
 * buildActivity(...).setup(), then acts on it through clicks, touch events, configuration changes
 * or TextToSpeech utterance callbacks. It advances the main looper by fixed amounts of time so
 * that delayed work has run before the checks. Shared helpers check three things: Next finishes
 * with RESULT_OK and sets persist.sys.setupwizard to START, back is consumed, and the
 * accessibility button finishes the page only on the results it accepts. setUp clears the recorded
 * locale and the static talkback intro fields, because the pages read and write both as static
 * state.
 */
package com.sec.android.app.SecSetupWizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalePicker.class)
public class LanguagePagesTest {
    /**
     * Spinner labels in the order the language pages list them. Two tests compare the whole list,
     * so adding, removing or reordering a language in resources means editing this array. Index 0
     * is the German entry, and the selection test relies on that when it selects position 0 and
     * expects Locale.GERMANY.
     */
    private static final String[] LABELS = {
        "Deutsch", "English (United Kingdom)", "English (United States)", "Español (España)",
        "Español (Estados Unidos)", "Français", "中文 (简体)", "中文 (繁體)" };

    @Before
    public void setUp() throws Exception {
        // ShadowLocalePicker keeps the last applied locale in a static field, so clearing it lets
        // each test see only its own selection.
        ShadowLocalePicker.updatedLocale = null;
        // Only VideoIntroLanguageActivity is reset here; the FRP test resets that page's own copy
        // of the same fields itself.
        resetTalkbackIntro(VideoIntroLanguageActivity.class);
    }

    @After
    public void tearDown() {
        // One test sets this static flag to true for the carrier talkback intro; resetting it
        // after every test stops it reaching later tests.
        Utils.useSprintNewSetupWizard = false;
    }

    /**
     * Puts a page's static talkback intro back to index -1 and action NONE by reflection. The enum
     * type is taken from the field's own declared type, so this works for any page class that
     * declares both fields and whose action enum has a NONE constant.
     */
    private static void resetTalkbackIntro(Class<?> page) throws Exception {
        java.lang.reflect.Field index = page.getDeclaredField("mTalkbackIntroIndex");
        index.setAccessible(true);
        index.setInt(null, -1);
        java.lang.reflect.Field action = page.getDeclaredField("mTalkbackIntroAction");
        action.setAccessible(true);
        action.set(null, Enum.valueOf((Class) action.getType(), "NONE"));
    }

    /**
     * Advances the main looper's clock and runs every message posted with a delay up to that
     * point. Tests step by 300, 2000, 5000 or 10000 ms before checking effects that the pages post
     * with a delay.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reads every adapter position and renders each item with toString, so the comparison with
     * LABELS depends on each item's toString returning its visible label.
     */
    private static List<String> labels(Spinner spinner) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < spinner.getCount(); i++) {
            labels.add(spinner.getItemAtPosition(i).toString());
        }
        return labels;
    }

    /**
     * Host.click idles the main looper after the click, so work the page posts on Next has run
     * before finishing, the result code and the progress property are checked.
     */
    private static void assertNextFinishes(Activity page) {
        Host.click(page, R.id.next_btn_area);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("START", SystemProperties.get("persist.sys.setupwizard"));
    }

    /** Accessibility button: the settings page for 2020; OK, 11 or 7 from it finish the page. */
    private static void assertAccessibilityFinishesOnlyOnItsResults(Activity page) {
        Host.click(page, R.id.accessibility_btn);
        IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(2020, started.requestCode);
        assertEquals("com.android.settings.AccessibilitySettingsSetupWizard",
                started.intent.getComponent().getClassName());
        // The same started intent is answered twice: a cancel must leave the page running, while
        // result code 7 is one of the accepted codes and finishes it with RESULT_OK.
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(page.isFinishing());
        shadowOf(page).receiveResult(started.intent, 7, null);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    /**
     * True only when the page reports the back key as handled and has not started finishing; a
     * page that handles back by finishing does not count as swallowing it.
     */
    private static boolean backIsSwallowed(Activity page) {
        return page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                && !page.isFinishing();
    }

    @Test
    public void languagePageListsLanguagesAndHandsTheChosenOneOn() {
        LanguageSettingActivity page = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        Spinner spinner = page.findViewById(R.id.language_spinner);
        assertEquals(java.util.Arrays.asList(LABELS), labels(spinner));
        // The initial selection is compared by the item's locale, not its label, so it follows
        // whatever default locale the test environment has.
        assertEquals(Locale.getDefault(),
                ((LanguageSettingActivity.LocaleData) spinner.getSelectedItem()).getLocale());

        spinner.setSelection(0);
        // The chosen locale is applied after a delay; 300 ms of looper time is enough for it to
        // reach ShadowLocalePicker.
        idle(300);
        assertEquals(Locale.GERMANY, ShadowLocalePicker.updatedLocale);
        assertTrue(backIsSwallowed(page));
        assertNextFinishes(page);
        // Without the sales code used in the next test, Next leaves samsung_eula_agree unwritten,
        // so the -1 default comes back.
        assertEquals(-1, Settings.System.getInt(page.getContentResolver(), "samsung_eula_agree", -1));
    }

    @Test
    public void languagePageAccessibilityButton() {
        assertAccessibilityFinishesOnlyOnItsResults(
                Robolectric.buildActivity(LanguageSettingActivity.class).setup().get());
    }

    @Test
    public void northAmericanLanguagePageAgreesToTermsAndLinksTheLegalText() {
        // With sales code TMB the page shows the legal link and, on Next, writes
        // samsung_eula_agree as 1. It also writes samsung_errorlog_agree as -1; the 0 passed here
        // is only the default for a missing value.
        SystemProperties.set("ro.csc.sales_code", "TMB");
        LanguageSettingActivity page = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        Host.click(page, R.id.samsung_legal_learn_more);
        assertEquals(SamsungLegal.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertNextFinishes(page);
        assertEquals(1, Settings.System.getInt(page.getContentResolver(), "samsung_eula_agree", 0));
        assertEquals(-1, Settings.System.getInt(page.getContentResolver(), "samsung_errorlog_agree", 0));
    }

    /**
     * Builds one MotionEvent with the given action and pointer count. Pointer i has id i and sits
     * at x = 50 + 40 * i, y = 200, so two pointers lie at x 50 and x 90 on the same row.
     */
    private static MotionEvent touch(int action, int pointers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 50 + 40 * i;
            coords[i].y = 200;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * A first finger goes down, then a second through ACTION_POINTER_DOWN with pointer index 1
     * packed above ACTION_POINTER_INDEX_SHIFT. No ACTION_UP follows, so the page sees two fingers
     * held until a test lifts one.
     */
    private static void holdTwoFingers(Activity page) {
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
    }

    @Test
    public void twoFingersHeldTurnOnTheSpokenServicesAfterTheWarning() {
        // Only the spoken-feedback service is expected to be turned on. It gets a ResolveInfo so
        // its component name can be formed, while the visual service has none and must not appear
        // in the enabled list.
        AccessibilityServiceInfo spoken = new AccessibilityServiceInfo();
        spoken.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = "com.example.reader";
        resolve.serviceInfo.name = "com.example.reader.ReaderService";
        spoken.setResolveInfo(resolve);
        AccessibilityServiceInfo visual = new AccessibilityServiceInfo();
        visual.feedbackType = AccessibilityServiceInfo.FEEDBACK_VISUAL;
        LanguageSettingActivity page = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        // The service list is installed after the page is set up, so the test relies on the page
        // reading it only once the gesture has completed.
        shadowOf(page.getSystemService(AccessibilityManager.class))
                .setInstalledAccessibilityServiceList(java.util.Arrays.asList(spoken, visual));
        // The page's TextToSpeech is taken as the most recently created instance, so it must be
        // fetched right after building the page.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();

        holdTwoFingers(page);
        // Holding two fingers for 2 s brings the spoken warning. Finishing the continueToEnable
        // utterance, then waiting another 2 s, lets the page turn the services on.
        idle(2000);
        assertEquals(page.getString(R.string.continue_for_a11y), shadowOf(tts).getLastSpokenText());
        shadowOf(tts).getUtteranceProgressListener().onDone("continueToEnable");
        idle(2000);

        android.content.ContentResolver resolver = page.getContentResolver();
        // The enabled list holds only the spoken service, as package/class.
        assertEquals("com.example.reader/com.example.reader.ReaderService",
                Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES));
        assertEquals(1, Settings.Secure.getInt(resolver, Settings.Secure.TOUCH_EXPLORATION_ENABLED, 0));
        assertEquals(1, Settings.Secure.getInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0));
        assertEquals(page.getString(R.string.enabled_a11y), shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void twoFingerGestureDoesNothingWhenReleasedOrAccessibilityIsOn() {
        LanguageSettingActivity page = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        holdTwoFingers(page);
        idle(2000);
        shadowOf(tts).getUtteranceProgressListener().onDone("continueToEnable");
        // Lifting a finger after the warning has finished must stop the services from being
        // enabled during the second wait.
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1));
        idle(2000);
        assertEquals(0, Settings.Secure.getInt(page.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0));

        // With accessibility already on, a freshly built page must not speak the warning at all,
        // so no spoken text is recorded.
        Settings.Secure.putInt(page.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        page = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        holdTwoFingers(page);
        idle(2000);
        assertNull(shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void videoIntroPageStartsAndShowsTheIntroVideoOnVideoIntroDevices() {
        // Setting the sequence type property to video_intro makes the page show its intro video.
        SystemProperties.set("SEC_FLOATING_FEATURE_SETUPWIZARD_CONFIG_STEP_SEQUENCE_TYPE", "video_intro");
        VideoIntroLanguageActivity page = Robolectric.buildActivity(VideoIntroLanguageActivity.class).setup().get();
        assertEquals(java.util.Arrays.asList(LABELS), labels((Spinner) page.findViewById(R.id.language_spinner)));
        View video = page.findViewById(R.id.video_intro_setupwizarad);
        assertEquals(View.VISIBLE, video.getVisibility());
        // Portrait uses raw/wizard2; the rotation test expects raw/wizardlandscape2 once the page
        // turns to landscape.
        assertEquals("android.resource://com.sec.android.app.SecSetupWizard/raw/wizard2",
                shadowOf((android.widget.VideoView) video).getVideoURIString());
        assertTrue(backIsSwallowed(page));
        assertNextFinishes(page);
    }

    @Test
    public void videoIntroPageRebindsItsViewsOnALanguageOrRotationChange() {
        SystemProperties.set("SEC_FLOATING_FEATURE_SETUPWIZARD_CONFIG_STEP_SEQUENCE_TYPE", "video_intro");
        ActivityController<VideoIntroLanguageActivity> controller =
                Robolectric.buildActivity(VideoIntroLanguageActivity.class).setup();
        VideoIntroLanguageActivity page = controller.get();
        View spinner = page.findViewById(R.id.language_spinner);
        // One configuration change carries both a new locale and landscape orientation.
        Configuration changed = new Configuration(page.getResources().getConfiguration());
        changed.setLocale(Locale.FRANCE);
        changed.orientation = Configuration.ORIENTATION_LANDSCAPE;
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The page handles the change itself: the same instance stays, its views are inflated
        // again, and the old TextToSpeech is shut down.
        controller.configurationChange(changed);
        assertTrue(shadowOf(tts).isShutdown());
        assertTrue(page == controller.get());
        assertTrue(spinner != page.findViewById(R.id.language_spinner));
        assertEquals("android.resource://com.sec.android.app.SecSetupWizard/raw/wizardlandscape2",
                shadowOf((android.widget.VideoView) page.findViewById(R.id.video_intro_setupwizarad))
                        .getVideoURIString());

        // The FRP variant must also shut its TextToSpeech down on the same change.
        ActivityController<VideoIntroLanguageFRPActivity> frp =
                Robolectric.buildActivity(VideoIntroLanguageFRPActivity.class).setup();
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        frp.configurationChange(changed);
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void videoIntroPageAccessibilityButton() {
        assertAccessibilityFinishesOnlyOnItsResults(
                Robolectric.buildActivity(VideoIntroLanguageActivity.class).setup().get());
    }

    @Test
    public void carrierTalkbackIntroSpeaksEachLanguageUntilCancelled() {
        // Product name, sales code and the static flag together select the carrier talkback intro;
        // the legal link being present confirms that this branch was taken.
        SystemProperties.set("ro.product.name", "hltespr");
        SystemProperties.set("ro.csc.sales_code", "SPR");
        Utils.useSprintNewSetupWizard = true;
        VideoIntroLanguageActivity page = Robolectric.buildActivity(VideoIntroLanguageActivity.class).setup().get();
        assertTrue(page.findViewById(R.id.samsung_legal_learn_more) != null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Each talkback_intro entry has a prefix, a ';' and the text to speak, and the page speaks
        // only the part after the first ';'.
        String[] messages = page.getResources().getStringArray(R.array.talkback_intro);

        idle(5000);
        assertEquals(messages[0].substring(messages[0].indexOf(';') + 1), shadowOf(tts).getLastSpokenText());
        // Finishing an utterance with the talkbackIntroId id moves the intro on. Only the last
        // spoken text is checked, so this does not show whether entry 1 is spoken on the way to
        // entry 2.
        shadowOf(tts).getUtteranceProgressListener().onDone("talkbackIntroId");
        idle(5000);
        assertEquals(messages[2].substring(messages[2].indexOf(';') + 1), shadowOf(tts).getLastSpokenText());

        ((Spinner) page.findViewById(R.id.language_spinner)).setSelection(0);
        idle(300);
        // Choosing a language stops the intro: after the recorded text is cleared, another
        // finished utterance followed by 10 s must produce no speech.
        shadowOf(tts).clearLastSpokenText();
        shadowOf(tts).getUtteranceProgressListener().onDone("talkbackIntroId");
        idle(10000);
        assertNull(shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void frpIntroPageStartsAndOpensTheEmergencyDialer() throws Exception {
        // The FRP page keeps its own static intro fields, which setUp does not reset.
        resetTalkbackIntro(VideoIntroLanguageFRPActivity.class);
        VideoIntroLanguageFRPActivity page =
                Robolectric.buildActivity(VideoIntroLanguageFRPActivity.class).setup().get();
        Host.click(page, R.id.emergency_button);
        // The emergency dialer is started for a result first and also uses request code 2020. It
        // must be taken from the queue here so that the accessibility helper reads the
        // accessibility intent next.
        IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.android.phone.EmergencyDialer.DIAL", started.intent.getAction());
        assertEquals(2020, started.requestCode);
        assertAccessibilityFinishesOnlyOnItsResults(page);
    }

    @Test
    public void welcomePageStartsTheUserOff() {
        WelcomeActivity page = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // On a fresh setup the welcome text is the welcome_desc_for_mum_phone string.
        assertEquals(page.getString(R.string.welcome_desc_for_mum_phone),
                ((android.widget.TextView) page.findViewById(R.id.welcom_desc)).getText().toString());
        assertTrue(backIsSwallowed(page));
        assertNextFinishes(page);
        // A new page is built for the accessibility check because the first one is already
        // finishing after Next.
        assertAccessibilityFinishesOnlyOnItsResults(
                Robolectric.buildActivity(WelcomeActivity.class).setup().get());
    }
}
