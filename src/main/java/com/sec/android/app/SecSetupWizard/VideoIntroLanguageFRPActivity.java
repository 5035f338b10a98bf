/*
 * Runs a setup-wizard start screen that shows an intro video chosen by orientation, a label-sorted
 * language spinner that applies the picked locale system-wide, and exits through a start button or
 * through an emergency dialer or accessibility settings screen launched for a result. A two-finger
 * hold, tracked in dispatchTouchEvent, fires onLongPress after two seconds; that speaks a TTS
 * warning whose completion, two seconds later, enables feedback accessibility services if the
 * fingers are still down. A 5-second CountDownTimer and the TTS completion callback form a loop
 * that speaks one language's message per cycle while the static mTalkbackIntroAction stays NONE.
 * initViews must run before onResume, because swStartView uses the views it looks up.
 */
package com.sec.android.app.SecSetupWizard;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.internal.app.LocalePicker;
import com.samsung.android.feature.FloatingFeature;

import java.text.Collator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VideoIntroLanguageFRPActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, AdapterView.OnItemSelectedListener {
	/**
	 * Intro clip URI, picked from the current orientation; if the orientation is neither portrait
	 * nor landscape it keeps its previous value, which starts as null.
	 */
	Uri video = null;
	private VideoView mVideoIntro;
	private Spinner languageSpi;
	private FrameLayout flayout;
	private Context mContext;
	/**
	 * Rebuilt by every initViews call, so onCreate and each configuration change install a fresh
	 * adapter.
	 */
	private languageSpinnerAdapter mLocaleAdapter;
	LinearLayout mEmergencyButton;
	TextView mEmergencyText;
	/**
	 * Last locale applied. onItemSelected compares the selection against it, so the setSelection
	 * in initViews picks the current default and applies nothing.
	 */
	private Locale mCurrentLocale;
	private boolean DEBUG = true;
	/**
	 * Static, so it survives activity recreation. Once USER_CANCELLED it stays so, because onPause
	 * does not overwrite it and nothing in this class sets it back to NONE.
	 */
	private static TalkbackIntroAction mTalkbackIntroAction = TalkbackIntroAction.NONE;
	/**
	 * 1 while exactly two pointers are down and mLongPressRunnable is pending; 0 otherwise.
	 */
	private int touch_mode;
	/**
	 * Mirrors Settings.Secure.ACCESSIBILITY_ENABLED as last read; mFinishedWarning is true when
	 * the warning need not be spoken before enabling.
	 */
	private boolean mAccessibilityModeEnabled;
	private boolean mFinishedWarning;
	private Ringtone mTone;
	/**
	 * Static; -1 until initViews stores the spinner position of the default locale, then the
	 * position of the next language the intro will speak.
	 */
	private static int mTalkbackIntroIndex = -1;

	/**
	 * Indicates Talkback is in what stage.
	 */
	private enum TalkbackIntroAction {
		NONE, // No action (initial state).
		USER_CANCELLED, // Cancelled by user (by select another language, etc).
		PAUSE // System action (onPause).
	}

	private final TextToSpeech.OnInitListener mTtsInitListener = new TextToSpeech.OnInitListener() {
		@Override
		public void onInit(int status) {
		}
	};

	private final UtteranceProgressListener mTtsProgressListener = new UtteranceProgressListener() {
		@Override
		public void onDone(String utteranceId) {
			// "continueToEnable" comes from speakWarning and "talkbackIntroId" from the timer's
			// onFinish; other utterance ids, including the confirmation spoken with null params,
			// are ignored.
			if ("continueToEnable".equals(utteranceId)) {
				onWarningSpoken();
			} else if (true == "talkbackIntroId".equals(utteranceId)) {
				Log.secV("VideoIntroLanguageActivity", "TalkbackIntro complete. Current action: " + mTalkbackIntroAction);
				mTalkbackIntroScheduled = false;
				// Cancel before a possible restart so two countdowns never run together; the
				// restart only happens while the action is still NONE.
				mTalkbackIntroTimer.cancel();
				if ((TalkbackIntroAction.USER_CANCELLED != mTalkbackIntroAction) && (TalkbackIntroAction.PAUSE != mTalkbackIntroAction)) {
					Log.secV("VideoIntroLanguageActivity", "TalkbackIntro - Schedule for the next message.");
					mTalkbackIntroTimer.start();
					mTalkbackIntroScheduled = true;
				}
			}
		}

		@Override
		public void onError(String utteranceId) {
		}

		@Override
		public void onStart(String utteranceId) {
		}
	};
	private TextToSpeech mTts;
	private final Handler mWarningHandler = new Handler();
	private final Handler mLongPressHandler = new Handler();
	private boolean mTalkbackIntroScheduled = false;
	private Map<String, String> mTalkbackIntroMsgs = new HashMap<String, String>();
	/**
	 * Counts down 5000 ms and ticks about every second. The integer division makes the check in
	 * onTick run on the last ticks only: 2400 ms left gives 2, which is below 3.
	 */
	private CountDownTimer mTalkbackIntroTimer = new CountDownTimer(5000L, 1000L) {
		@Override
		public void onTick(long millisUntilFinished) {
			Log.secV("VideoIntroLanguageActivity", "TalkbackIntro - Timer tick. Remaining: " + (millisUntilFinished / 1000));
			if ((millisUntilFinished / 1000) < 3) { // Check last period.
				checkTtsEnabled();
			}
		}

		private void checkTtsEnabled() {
			// The intro is silent during the countdown, so speech at this point is taken to come
			// from another TTS client. Cancelling sets USER_CANCELLED, which ends the loop for
			// good.
			if (true == mTts.isSpeaking()) { // Already TTS started. Mostly
				// TalkBack.
				Log.secV("VideoIntroLanguageActivity", "TalkbackIntro - Talkback is enabled. Stop intro.");
				cancelTalkbackIntro();
			}
		}

		@Override
		public void onFinish() {
			Log.secV("VideoIntroLanguageActivity", "TalkbackIntro - Timer onFinish.");
			// Checked once more before deciding whether to speak the next message.
			checkTtsEnabled();
			if (TalkbackIntroAction.NONE != mTalkbackIntroAction) { // Intro is
				// cancelled.
				mTalkbackIntroScheduled = false;
				return;
			}

			// The utterance id lets onDone recognise this message and start the next cycle.
			// getItem needs mTalkbackIntroIndex to be a valid spinner position, so initViews must
			// have set it from -1.
			HashMap<String, String> hashTts = new HashMap<String, String>();
			hashTts.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "talkbackIntroId");

			// Pick next language and play message.
			final LocaleData li = mLocaleAdapter.getItem(mTalkbackIntroIndex);

			/*
			 * workaround for 'vi' language. TTS doesn't support 'vi' language,
			 * so tts sets it's language to English.
			 */
			if ("vi_VN".equalsIgnoreCase(li.locale.toString())) {
				// Locales other than vi_VN are passed to the engine unchanged.
				mTts.setLanguage(Locale.US);
			} else {
				mTts.setLanguage(li.locale);
			}

			Log.secV("VideoIntroLanguageActivity", "TalkbackIntro: Speak locale: " + li.getLabel() + "; current play index: " + mTalkbackIntroIndex);
			// Messages are keyed by spinner label. With no message nothing is spoken, onDone never
			// fires for this cycle, and so the timer is not restarted.
			String message = mTalkbackIntroMsgs.get(li.getLabel());
			if (null != message) {
				mTts.speak(message, TextToSpeech.QUEUE_FLUSH, hashTts);
			}
			// Wraps around the spinner: with 30 entries, index 29 moves on to 0.
			mTalkbackIntroIndex = (mTalkbackIntroIndex + 1) % mLocaleAdapter.getCount();
		}
	};
	/**
	 * Set in onResume; when true the dropdown rows keep their layout gravity instead of being
	 * forced left.
	 */
	private boolean mLocaleRTL = false;
	private final Runnable mLongPressRunnable = new Runnable() {
		@Override
		public void run() {
			onLongPress();
		}
	};
	/**
	 * Set in onResume; lets getDropDownView colour the selected row differently from the rest.
	 */
	private boolean mEnableListSelectionColor = false;

	/**
	 * Cancel the language spinner talkback intro.
	 */
	private void cancelTalkbackIntro() {
		Log.secV("VideoIntroLanguageActivity", "TalkbackIntro is cancelled.");
		// onPause checks for this value and does not replace it with PAUSE, so a user cancel is
		// never downgraded.
		mTalkbackIntroAction = TalkbackIntroAction.USER_CANCELLED;
		mTalkbackIntroTimer.cancel();
	}

	/**
	 * Sets up the screen: hides the action bar, records the wizard stage, updates the NFC
	 * preference, then inflates the layout before initViews, which looks up views in it and
	 * creates the TTS engine.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		mContext = this;

		// Persistent wizard stage marker; the start button and a qualifying activity result change
		// it to START.
		SystemProperties.set("persist.sys.setupwizard", "LANGUAGE");

		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor ed = mPrefs.edit();
		// A stored 1 becomes 2, and any other value, including an absent key read as 0, is written
		// back as 0.
		if (mPrefs.getInt("NFCSERVICE_STARTED_INT", 0) != 1) {
			ed.putInt("NFCSERVICE_STARTED_INT", 0);
			ed.commit();
		} else {
			ed.putInt("NFCSERVICE_STARTED_INT", 2);
			ed.commit();
		}


		setContentView(R.layout.video_intro_frp_activity);
		initViews();
		setIndicatorTransparency();

		// On devices without the NFC feature both device-to-device properties are set to true.
		if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
			SystemProperties.set("ro.setupwizard.suppress_d2d", "true");
			SystemProperties.set("ro.setupwizard.suppress_d2d_nfc", "true");
		}
	}
	/**
	 * Asks the decor view to lay content out under the system bars and ORs three flags into the
	 * window's attribute object.
	 */
	private void setIndicatorTransparency() {
		int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		getWindow().getDecorView().setSystemUiVisibility(visibility);
		WindowManager.LayoutParams wmLp = getWindow().getAttributes();
		wmLp.flags |= 0x80000000;
		wmLp.flags |= 0x00000400;
		wmLp.flags |= 0x00000800;
	}
	/**
	 * QUEUE_FLUSH drops any queued intro speech. The utterance id routes completion to
	 * onWarningSpoken.
	 */
	private void speakWarning() {
	HashMap<String, String> params = new HashMap<String, String>();
	params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "continueToEnable");
	String warning = getString(R.string.continue_for_a11y);

	mTts.speak(warning, TextToSpeech.QUEUE_FLUSH, params);
	}

	@Override
	protected void onPause() {
		// PAUSE makes the next onDone or onFinish stop the intro loop, just as a user cancel does.
		if (TalkbackIntroAction.USER_CANCELLED != mTalkbackIntroAction) { // Avoid
			// override
			// the
			// action.
			mTalkbackIntroAction = TalkbackIntroAction.PAUSE;
		}
		Log.secV("VideoIntroLanguageActivity", "TalkbackIntro - onPause(). Current action: " + mTalkbackIntroAction);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Reselects the clip and background for the current orientation and restarts playback on
		// every resume.
		swStartView();
		// Re-read on each resume, since the accessibility settings screen launched from here can
		// change it.
		if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1) {
			mAccessibilityModeEnabled = true;
			mFinishedWarning = true;
		} else {
			mAccessibilityModeEnabled = false;
			mFinishedWarning = false;
		}
		// These two flags are only ever set to true, never cleared, for the life of the instance.
		if (Utils.isSupportSpinnerSelectionColor(mContext)) {
			mEnableListSelectionColor = true;
		}

		if (Utils.isLocaleRTL()) {
			mLocaleRTL = true;
		}

		Log.secV("VideoIntroLanguageActivity", "TalkbackIntro - onResume(). Current action: " + mTalkbackIntroAction);
		super.onResume();
	}

	/**
	 * Re-syncs the spinner selection with the current default locale before the state is saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		initLanguageSpinner();
		super.onSaveInstanceState(outState);
	}

	/**
	 * Called from onCreate and onConfigurationChanged. It rebinds every view reference and
	 * listener, replaces the TTS engine and ringtone, and refreshes the accessibility flags.
	 */
	private void initViews() {
		flayout = (FrameLayout) findViewById(R.id.flayout_sw_welcome);

		mVideoIntro = (VideoView) findViewById(R.id.video_intro_setupwizarad);
		languageSpi = (Spinner) findViewById(R.id.language_spinner);
		if (languageSpi != null) {
			// language() returns the entries already sorted by collated label.
			mLocaleAdapter = new languageSpinnerAdapter(this, R.layout.locale_picker_item, R.id.locale, language(this));
			languageSpi.setAdapter(mLocaleAdapter);
			languageSpi.setOnItemSelectedListener(this);
			mCurrentLocale = Locale.getDefault();

			// The loop does not break, so if two entries shared the default locale the later one
			// would end up selected.
			for (int i = 0; i < mLocaleAdapter.getCount(); i++) {
				LocaleData li = mLocaleAdapter.getItem(i);

				if (li.getLocale().equals(Locale.getDefault())) {
					languageSpi.setSelection(i);
					// Only the first run stores the index, so after recreation the intro continues
					// from where it was.
					if (-1 == mTalkbackIntroIndex) { // Save initially selected
						// language index.
						// Because language
						// spinner is Spinner, we can not get current language
						// index.
						mTalkbackIntroIndex = i;
					}
				}
			}
		}
		mEmergencyButton = (LinearLayout) findViewById(R.id.emergency_button);
		mEmergencyButton.setOnClickListener(emergencylistenner);
		mEmergencyText = (TextView) findViewById(R.id.emergency_text);
		mEmergencyText.setPaintFlags(mEmergencyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		LinearLayout nextBtnArea = (LinearLayout) findViewById(R.id.next_btn_area);
		TextView nextBtnText = (TextView) findViewById(R.id.next_btn_text);
		nextBtnText.setText(getResources().getString(R.string.start).toUpperCase());
		nextBtnArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemProperties.set("persist.sys.setupwizard", "START");
				Log.d("VideoIntroLanguageActivity", "onClick turnOn/OffNfc");

				// Hands RESULT_OK back to the caller and closes this screen.
				setResult(RESULT_OK);
				((Activity) mContext).finish();
			}
		});
		String desc_tts = getResources().getString(R.string.start) + " " + getResources().getString(R.string.button_tts);
		nextBtnArea.setContentDescription(desc_tts);

		TextView accessText = (TextView) findViewById(R.id.accessibility_notice);
		Button button = (Button) findViewById(R.id.accessibility_btn);
		button.setOnClickListener(accessibilitylistenner);

		// Hide the accessibility entry while reactivation lock or Google FRP is active.
		if ((Utils.isSupportLMM(mContext) && Utils.readReactivationFlag(mContext)) || (Utils.isSupportGoogleFRP(mContext) && Utils.readGoogleFRPFlag(mContext))) {
			Log.secE("VideoIntroLanguageActivity", "Remove accessText and button");
			accessText.setVisibility(View.INVISIBLE);
			button.setVisibility(View.INVISIBLE);
		}

		// Shuts down the engine from an earlier initViews call before replacing it, so only one
		// instance stays bound.
		if (mTts != null) {
			mTts.shutdown();
		}
		mTts = new TextToSpeech(this, mTtsInitListener);
		mTts.setOnUtteranceProgressListener(mTtsProgressListener);
		// Played on the music stream when accessibility is turned on in
		// enableAllAccessibilityServices.
		mTone = RingtoneManager.getRingtone(this, Settings.System.DEFAULT_NOTIFICATION_URI);
		if (mTone != null) {
			mTone.setStreamType(AudioManager.STREAM_MUSIC);
		}

		if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1) {
			mAccessibilityModeEnabled = true;
			mFinishedWarning = true;
		} else {
			mAccessibilityModeEnabled = false;
			mFinishedWarning = false;
		}

		// Devices without the video intro hide the VideoView, and swStartView then skips playback.
		if (Utils.isVideoIntroLanguageModel()) {
			mVideoIntro.setVisibility(View.VISIBLE);
		} else {
			mVideoIntro.setVisibility(View.GONE);
		}

	}

	private void swStartView() {
		Log.d("VideoIntroLanguageActivity", "swStartView");

		// Clip and background are chosen separately; an undefined orientation leaves the clip
		// unchanged but still gets the landscape background.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			video = Uri.parse("android.resource://" + getPackageName() + "/raw/wizard2");
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			video = Uri.parse("android.resource://" + getPackageName() + "/raw/wizardlandscape2");
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			flayout.setBackgroundResource(R.drawable.setupwizard_bg);
		} else {
			flayout.setBackgroundResource(R.drawable.setupwizard_bg_h);
		}

		if (Utils.isVideoIntroLanguageModel()) {
			mVideoIntro.setVideoURI(video);
			mVideoIntro.setOnCompletionListener(this);
			mVideoIntro.setOnPreparedListener(this);
			mVideoIntro.setOnErrorListener(this);

			mVideoIntro.start();
		}
	}
	/**
	 * Same matching as in initViews, but guarded so it does nothing before the adapter and spinner
	 * exist.
	 */
	private void initLanguageSpinner() {
		if (mLocaleAdapter != null && languageSpi != null) {
			for (int i = 0; i < mLocaleAdapter.getCount(); i++) {
				LocaleData li = mLocaleAdapter.getItem(i);

				if (li.getLocale().equals(Locale.getDefault())) {
					languageSpi.setSelection(i);
					if (-1 == mTalkbackIntroIndex) { // Save initially selected
						// language index.
						// Because language
						// spinner is Spinner, we can not get current language
						// index.
						mTalkbackIntroIndex = i;
					}
				}
			}
		}
	}

	/**
	 * Wait a little after the TTS warning message is spoken, so the TTS engine
	 * doesn't get interrupted.
	 */
	private void onWarningSpoken() {
		// The two-second delay runs after the warning utterance finishes, on the main-thread
		// handler.
		mWarningHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				afterWarningDelay();
			}
		}, 2000);
	}

	private void afterWarningDelay() {
		// Enables only if the two-finger hold is still in place (touch_mode 1) after the warning
		// and delay. mFinishedWarning becomes true either way.
		if (touch_mode == 1 && !mAccessibilityModeEnabled && !isAccessibilityEntryRestricted()) {
			enableAllAccessibilityServices();
		}
		mFinishedWarning = true;
	}

	/**
	 * True while reactivation lock or FRP is supported and its flag is set; both the hold gesture
	 * and the visible entry are then suppressed.
	 */
	private boolean isAccessibilityEntryRestricted() {
		return (Utils.isSupportLMM(mContext) && Utils.readReactivationFlag(mContext)) || (Utils.isSupportGoogleFRP(mContext) && Utils.readGoogleFRPFlag(mContext));
	}

	/**
	 * Runs two seconds after a two-finger hold begins. The flags are reset from the setting first,
	 * so with accessibility off this always takes the speakWarning path, and afterWarningDelay
	 * performs the enable.
	 */
	private void onLongPress() {
		// The accessibility entry is not offered while reactivation lock or Google FRP is active.
		if (isAccessibilityEntryRestricted()) {
			return;
		}
		if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1) {
			mAccessibilityModeEnabled = true;
			mFinishedWarning = true;
		} else {
			mAccessibilityModeEnabled = false;
			mFinishedWarning = false;
		}
		if (isTalkbackAvailable() && touch_mode == 1 && !mAccessibilityModeEnabled) {
			if (mFinishedWarning) {
				enableAllAccessibilityServices();
			} else {
				speakWarning();
			}
		}
	}

	/**
	 * Presence check only: a NameNotFoundException means the package is not installed.
	 */
	private boolean isTalkbackAvailable() {
		try {
			getPackageManager().getApplicationInfo("com.google.android.marvin.talkback", 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * Same presence test as isTalkbackAvailable, for any package name; the metadata flag does not
	 * change the result.
	 */
	public static boolean hasPackage(Context c, String pkg) {
		PackageManager pm = c.getPackageManager();
		boolean hasPkg = true;
		try {
			pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			hasPkg = false;
		}
		return hasPkg;
	}
	/**
	 * option_flag bits pick features to switch off: 0x20 stops the assistant menu service, 0x10
	 * and 0x08 broadcast "isEnable" false for air motion and finger air view, and 0x40 stops the
	 * access control service. Each is also gated on package presence or a floating feature.
	 * enableAllAccessibilityServices passes 0xFF, which sets every bit.
	 */
	public static void turnOffTalkBackExclusiveOptions(Context context, int option_flag) {
		if (hasPackage(context, "com.samsung.android.app.assistantmenu") && (option_flag & 0x20) > 0) {
			Intent assistantMenu = new Intent(Intent.ACTION_MAIN);
			assistantMenu.setComponent(new ComponentName("com.samsung.android.app.assistantmenu",
					"com.samsung.android.app.assistantmenu.serviceframework.AssistantMenuService"));
			context.stopService(assistantMenu);
		}

		if (FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_AIR_MOTION")) {
			if ((option_flag & 0x10) > 0) {
			Intent air_motion_changed = new Intent("com.sec.gesture.AIR_MOTION_SETTINGS_CHANGED");
				air_motion_changed.putExtra("isEnable", false);
			context.sendBroadcast(air_motion_changed);
		}
		}

		if (FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_FINGER_AIR_VIEW")) {
			if ((option_flag & 0x08) > 0) {
			if (FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_FINGER_AIR_VIEW")
					&& FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_S_PEN_HOVERING_N_DETACHMENT")) {
			}
			Intent finger_air_view_changed = new Intent("com.sec.gesture.FINGER_AIR_VIEW_SETTINGS_CHANGED");
				finger_air_view_changed.putExtra("isEnable", false);
			context.sendBroadcast(finger_air_view_changed);
		}
		}

		if (FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_S_PEN_HOVERING_N_DETACHMENT")) {
			if (FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_S_PEN_HOVERING")) {
				if ((option_flag & 0x04) > 0) {
			}
			}
		}

		if (hasPackage(context, "com.samsung.android.app.accesscontrol") && (option_flag & 0x40) > 0) {
			Intent icIntent = new Intent(Intent.ACTION_MAIN);
			icIntent.setComponent(new ComponentName("com.samsung.android.app.accesscontrol", "com.samsung.android.app.accesscontrol.AccessControlMainService"));
			context.stopService(icIntent);
		}

		if (FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_S_PEN_HOVERING_N_DETACHMENT")) {
			if ((option_flag & 0x80) > 0) {
		}
		}
	}
	/**
	 * The emergency dialer and accessibility settings are both launched with request code 2020.
	 * Playback restarts on return, and only results RESULT_OK, 11 or 7 finish this screen with
	 * START recorded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			video = Uri.parse("android.resource://" + getPackageName() + "/raw/wizard2");
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			video = Uri.parse("android.resource://" + getPackageName() + "/raw/wizardlandscape2");
		}

		if (Utils.isVideoIntroLanguageModel()) {
			mVideoIntro.setVideoURI(video);
			mVideoIntro.start();
		}

		switch (requestCode) {
			case 2020:
				if (resultCode == RESULT_OK || resultCode == 11 || resultCode == 7) {
					SystemProperties.set("persist.sys.setupwizard", "START");
					setResult(RESULT_OK);
					finish();
					return;
				}
				break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	/**
	 * Handles rotation in place by re-inflating the layout and rerunning initViews. That means a
	 * new adapter and TTS engine, while the static intro index is kept.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("VideoIntroLanguageActivity", "onConfigurationChanged");

		setContentView(R.layout.video_intro_frp_activity);
		initViews();

		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			video = Uri.parse("android.resource://" + getPackageName() + "/raw/wizardlandscape2");
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			video = Uri.parse("android.resource://" + getPackageName() + "/raw/wizard2");
			break;
		}

		// Reads the orientation from the resources rather than newConfig; both give the same value
		// after the change.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			flayout.setBackgroundResource(R.drawable.setupwizard_bg);
		} else {
			flayout.setBackgroundResource(R.drawable.setupwizard_bg_h);
		}

		if (Utils.isVideoIntroLanguageModel()) {
			mVideoIntro.setVideoURI(video);
			mVideoIntro.setOnCompletionListener(this);
			mVideoIntro.setOnErrorListener(this);
			mVideoIntro.setOnPreparedListener(this);

			mVideoIntro.start();
		}
	}

	/**
	 * Exceptions from startActivityForResult, such as no dialer handling the action, are printed
	 * and the screen stays.
	 */
	private View.OnClickListener emergencylistenner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				Intent EmergencyIntent = new Intent("com.android.phone.EmergencyDialer.DIAL");
				startActivityForResult(EmergencyIntent, 2020); // New
				// emergency
				// dialer
				// activity.
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Opens accessibility settings for setup with both extras set, and shares request code 2020
	 * with the emergency dialer.
	 */
	private View.OnClickListener accessibilitylistenner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent AccessibilityIntent = new Intent();
			AccessibilityIntent.setClassName("com.android.settings", "com.android.settings.AccessibilitySettingsSetupWizard");
			AccessibilityIntent.putExtra("forFullHD", true);
			AccessibilityIntent.putExtra("firstRun", true);
			startActivityForResult(AccessibilityIntent, 2020);

			// Stops the intro and any current speech while the settings screen is in front.
			if (true == Utils.useSprintNewSetupWizard) { // TTS must stop
				// when
				// call
				// activity.
				cancelTalkbackIntro();
				mTts.stop();
			}
		}
	};

	/**
	 * Clears the VideoView background 500 ms after the clip is prepared, so the playing video
	 * shows through.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mVideoIntro.postDelayed(new Runnable() {
			@Override
			public void run() {
				mVideoIntro.setBackgroundResource(android.R.color.transparent);
			}
		}, 500);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			flayout.setBackgroundResource(R.drawable.setupwizard_bg);
		} else {
			flayout.setBackgroundResource(R.drawable.setupwizard_bg_h);
		}

		return true;
	}

	/**
	 * A label and locale pair shown in the language spinner, ordered by label.
	 */
	public static class LocaleData implements Comparable<LocaleData> {
		/**
		 * Not final: language() rewrites the label of an earlier entry when a later locale shares
		 * its language.
		 */
		String label;
		Locale locale;
		/**
		 * Built once for the default locale when the class loads, so sort order follows that
		 * locale, not later locale changes.
		 */
		static final Collator sCollator = Collator.getInstance();

		public LocaleData(String label, Locale locale) {
			this.label = label;
			this.locale = locale;
		}

		public String getLabel() {
			return this.label;
		}

		public Locale getLocale() {
			return locale;
		}

		@Override
		public String toString() {
			return this.label;
		}

		@Override
		public int compareTo(LocaleData another) {
			return sCollator.compare(this.label, another.label);
		}
	}

	/**
	 * Inner class, so it reads the activity's mEnableListSelectionColor, mLocaleRTL and
	 * languageSpi.
	 */
	public class languageSpinnerAdapter extends ArrayAdapter<LocaleData> {
		/**
		 * Records the last position passed to getView; nothing in this class reads it.
		 */
		int mPosition = -1;
		Context mContext;

		public languageSpinnerAdapter(Context context, int resource, int textViewResourceId, LocaleData[] language) {
			super(context, resource, textViewResourceId, language);
			mContext = context;
		}

		/**
		 * Inflates the dropdown row layout when no view is recycled, colours the selected row,
		 * then lets ArrayAdapter bind the label into R.id.locale using the given view.
		 */
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View mView = convertView;

			if (mView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				mView = inflater.inflate(R.layout.locale_picker_item_view, parent, false);
			}

			if (mEnableListSelectionColor) {
				TextView tv = (TextView) mView.findViewById(R.id.locale);
				// The currently selected spinner position gets spinner_select_color and every
				// other row gets default_button_text.
				if (languageSpi.getSelectedItemPosition() == position) {
					tv.setTextColor(getResources().getColor(R.color.spinner_select_color));
				} else {
					tv.setTextColor(getResources().getColor(R.color.default_button_text));
				}
			}

			// workaround for RTL issue.
			if (!mLocaleRTL) {
				((TextView) mView.findViewById(R.id.locale)).setGravity(Gravity.LEFT);
			}

			mView = super.getDropDownView(position, mView, parent);
			return mView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mPosition = position;
			View mView = convertView;
			if (mView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				mView = inflater.inflate(R.layout.locale_picker_item, parent, false);
			}

			mView = super.getView(position, mView, parent);
			return mView;
		}
	}

	/**
	 * Debounces changes: a pending update is removed and reposted 100 ms later, so fast selections
	 * apply only the last locale. With no handler, as when the view is detached, the update runs
	 * at once.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		LocaleData li = (LocaleData) parent.getItemAtPosition(position);
		Locale locale = li.getLocale();

		if (mCurrentLocale != null && !mCurrentLocale.equals(locale)) {
			mCurrentLocale = locale;
			Handler handler = parent.getHandler();
			if (handler != null) {
				handler.removeCallbacks(mUpdateLocaleRunnable);
				handler.postDelayed(mUpdateLocaleRunnable, 100);
			} else {
				mUpdateLocaleRunnable.run();
			}

			if (true == Utils.useSprintNewSetupWizard) {
				cancelTalkbackIntro();
			}
		}
	}

	/**
	 * LocalePicker.updateLocale changes the system locale, which triggers a configuration change
	 * for this activity.
	 */
	private Runnable mUpdateLocaleRunnable = new Runnable() {
		@Override
		public void run() {
			if (mCurrentLocale != null) {
				LocalePicker.updateLocale(mCurrentLocale);
			}
		}
	};

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// No-op
	}

	/**
	 * Consumes Back so the user cannot leave this screen with it; other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	/**
	 * The two arrays are parallel: a match at index i returns specialLocaleNames[i], otherwise the
	 * locale's name in its own language.
	 */
	private String getDisplayName(Locale l, String[] specialLocaleCodes, String[] specialLocaleNames) {
		String code = l.toString();

		for (int i = 0; i < specialLocaleCodes.length; i++) {
			if (specialLocaleCodes[i].equals(code)) {
				return specialLocaleNames[i];
			}
		}
		return l.getDisplayName(l);
	}

	/**
	 * Upper-cases only the first char; an empty string comes back unchanged.
	 */
	private String toTitleCase(String s) {
		if (s.length() == 0) {
			return s;
		}

		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * Builds spinner entries from the asset locales, comparing each one only with the previous
	 * entry. For en_GB, en_US, fr_FR: en_GB first gets "English"; en_US shares its language, so
	 * en_GB is relabelled to its full display name and en_US gets its own; fr_FR gets "Français".
	 */
	private LocaleData[] language(Context context) {

		Resources res = context.getResources();

		List<LocalePicker.LocaleInfo> localeInfos = LocalePicker.getAllAssetLocales(this, false);
		String[] spLocaleCodes = res.getStringArray(R.array.special_locale_codes);
		String[] spLocaleNames = res.getStringArray(R.array.special_locale_names);

		int origSize = localeInfos.size();
		LocaleData[] preprocess = new LocaleData[origSize];
		int finalSize = 0;
		String countryFeature = "";
		String ISO_Code = "";
		String coutryReplaceName = "";

		if (!TextUtils.isEmpty(countryFeature)) {
			ISO_Code = countryFeature.substring(0, 5);
			coutryReplaceName = countryFeature.substring(6);
		}

		for (int i = 0; i < origSize; i++) {
			Locale l = localeInfos.get(i).getLocale();
			String language = l.getLanguage();
			String country = l.getCountry();
			String s = toNewString(language, country);

			// The first entry always starts with a language-only label.
			if (finalSize == 0) {
				if (DEBUG) {
				}
				preprocess[finalSize++] = new LocaleData(toTitleCase(l.getDisplayLanguage(l)), l);
			} else {
				// check previous entry:
				// same lang and a country -> upgrade to full name and
				// insert ours with full name
				// diff lang -> insert ours with lang-only name
				if (preprocess[finalSize - 1].getLocale().getLanguage().equals(language)) {
					preprocess[finalSize - 1].label = toTitleCase(getDisplayName(preprocess[finalSize - 1].getLocale(), spLocaleCodes, spLocaleNames));
					preprocess[finalSize++] = new LocaleData(toTitleCase(getDisplayName(l, spLocaleCodes, spLocaleNames)), l);
				} else {
					String displayName;
					if (!TextUtils.isEmpty(ISO_Code) && s.equals(ISO_Code)) {
						String hasMobilePlatform = SystemProperties.get("gsm.sim.operator.numeric", "none");
						if (!TextUtils.isEmpty(hasMobilePlatform)) {
							displayName = coutryReplaceName;
						} else {
							displayName = toTitleCase(l.getDisplayLanguage(l));
						}
					} else {
						// zz_ZZ gets the fixed label "Pseudo..." instead of a display name.
						if (s.equals("zz_ZZ")) {
							// pseudo language names don't need
							// normalization
							displayName = "Pseudo...";
						} else {
							displayName = toTitleCase(l.getDisplayLanguage(l));
						}
					}
					if (DEBUG) {
					}
					preprocess[finalSize++] = new LocaleData(displayName, l);
				}
			}
		}

		// Copies only the filled prefix of preprocess into an exact-size array.
		LocaleData[] localeDatas = new LocaleData[finalSize];
		for (int i = 0; i < finalSize; i++) {
			localeDatas[i] = preprocess[i];
		}

		// Uses LocaleData.compareTo, so the final order is by collated label, not input order.
		Arrays.sort(localeDatas);

		return localeDatas;
	}

	/**
	 * "en","US" gives "en_US", "en","" gives "en", and two empty strings give "". 11 is only the
	 * builder's starting capacity.
	 */
	private static String toNewString(final String languageCode, final String countryCode) {
		if (languageCode.length() == 0 && countryCode.length() == 0) {
			return "";
		}
		final StringBuilder result = new StringBuilder(11);
		result.append(languageCode);
		if (countryCode.length() > 0) {
			result.append('_');
		}
		result.append(countryCode);
		return result.toString();
	}

	/**
	 * Releases the TTS engine. When the new-setup-wizard flag in Utils is set, it also clears the
	 * root background and cancels the intro timer.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (true == Utils.useSprintNewSetupWizard) {
			Log.secE("VideoIntroLanguageActivity", "lang onDestroy");
			LinearLayout layout = (LinearLayout) findViewById(R.id.root_layout);
			if (layout != null) {
				layout.setBackground(null);
			}
		}

		if (mTts != null) {
			mTts.shutdown();
		}
		if (true == Utils.useSprintNewSetupWizard) {
			Log.secD("VideoIntroLanguageActivity", "TalkbackIntro - onDestroy()");
			mTalkbackIntroTimer.cancel();
		}
	}

	/**
	 * Closes system dialogs, then writes the service list, grants it touch exploration, and turns
	 * touch exploration, accessibility and script injection on. It then switches off conflicting
	 * features, marks the mode enabled, and gives the tone and spoken confirmation.
	 */
	private void enableAllAccessibilityServices() {
		sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		ContentResolver resolver = getContentResolver();
		String services = getAccessibilityServicesFiltered(this, AccessibilityServiceInfo.FEEDBACK_SPOKEN
				| AccessibilityServiceInfo.FEEDBACK_HAPTIC | AccessibilityServiceInfo.FEEDBACK_AUDIBLE);
		// With no matching installed service and the screen reader package absent, an empty list
		// is written.
		if (("".equals(services))) {
			if (isTalkbackAvailable()) {
				services = "com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService";
			}
		}
		Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, services);
		Settings.Secure.putString(resolver, "touch_exploration_granted_accessibility_services", services);
		Settings.Secure.putInt(resolver, Settings.Secure.TOUCH_EXPLORATION_ENABLED, 1);
		Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		Settings.Secure.putInt(resolver, "accessibility_script_injection", 1);
		turnOffTalkBackExclusiveOptions(this, 0xFF);
		mAccessibilityModeEnabled = true;

		if (mTone != null) {
			mTone.play();
		}

		mTts.speak(getString(R.string.enabled_a11y), TextToSpeech.QUEUE_FLUSH, null);
	}

	/**
	 * Walks the installed services, not only the enabled ones, and keeps those whose feedbackType
	 * shares a bit with the mask. Flattened names are joined with ':'; two matches give
	 * "pkgA/ClassA:pkgB/ClassB" once the trailing colon is removed.
	 */
	private String getAccessibilityServicesFiltered(Context context, int feedbackType) {
		AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		List<AccessibilityServiceInfo> enabledServices = accessibilityManager.getInstalledAccessibilityServiceList();

		StringBuilder enabledServicesBuilder = new StringBuilder();
		for (AccessibilityServiceInfo enabledService : enabledServices) {
			if ((enabledService.feedbackType & feedbackType) != 0) {
				ServiceInfo enabledServiceInfo = enabledService.getResolveInfo().serviceInfo;
				ComponentName enabledServiceComponentName = new ComponentName(enabledServiceInfo.packageName, enabledServiceInfo.name);
				enabledServicesBuilder.append(enabledServiceComponentName.flattenToString());
				enabledServicesBuilder.append(':');
			}
		}
		// Strips the trailing separator; an empty builder stays "".
		if (enabledServicesBuilder.length() > 0) {
			enabledServicesBuilder.deleteCharAt(enabledServicesBuilder.length() - 1);
		}
		return enabledServicesBuilder.toString();
	}

	/**
	 * Tracks a two-finger hold, then passes every event to super so the views still get their
	 * touches.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int pointer_id = -1;
		int pointer_index = -1;
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_UP:
			// Extracts which pointer changed from the index bits packed into the action value.
			pointer_index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			pointer_id = ev.getPointerId(pointer_index);
			if (pointer_id != -1) {
				touch_mode = 0;
				mLongPressHandler.removeCallbacks(mLongPressRunnable);
			}
			break;
		// ACTION_DOWN is the first finger of a new gesture, so a hold still armed from an earlier
		// gesture is cleared.
		case MotionEvent.ACTION_DOWN:
			if (touch_mode == 1) {
				touch_mode = 0;
				mLongPressHandler.removeCallbacks(mLongPressRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touch_mode == 1) {
				touch_mode = 0;
				mLongPressHandler.removeCallbacks(mLongPressRunnable);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (touch_mode == 1) {
				touch_mode = 0;
				mLongPressHandler.removeCallbacks(mLongPressRunnable);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			pointer_index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			pointer_id = ev.getPointerId(pointer_index);
			if (pointer_id != -1) {
				// The count includes the finger that just landed, so 2 means the second finger is
				// down and the two-second timer is armed. A third finger disarms it.
				if (ev.getPointerCount() == 2) {
					if (touch_mode == 0) {
						touch_mode = 1;
						mLongPressHandler.postDelayed(mLongPressRunnable, 2000);
					}
				} else {
					if (touch_mode == 1) {
						touch_mode = 0;
						mLongPressHandler.removeCallbacks(mLongPressRunnable);
					}
				}
			} else {
				if (touch_mode == 1) {
					touch_mode = 0;
					mLongPressHandler.removeCallbacks(mLongPressRunnable);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < ev.getPointerCount(); i++) {
				// The loop counter is treated as a pointer id. findPointerIndex gives -1 when no
				// pointer has that id, and such ids are skipped.
				pointer_id = ev.findPointerIndex(i);
				if (pointer_id != -1) {
					if (ev.getPointerCount() == 2) {
						if (touch_mode == 0) {
							touch_mode = 1;
							mLongPressHandler.postDelayed(mLongPressRunnable, 2000);
						}
					} else {
						if (touch_mode == 1) {
							touch_mode = 0;
							mLongPressHandler.removeCallbacks(mLongPressRunnable);
						}
					}
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

}
