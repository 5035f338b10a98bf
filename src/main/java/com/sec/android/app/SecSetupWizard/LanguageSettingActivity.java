/*
 * Runs the first setup-wizard screen, which offers a spinner of the device's asset locales sorted
 * by label. Picking an entry switches the system locale after a short debounce; a next button ends
 * the screen with RESULT_OK, and an accessibility button opens a settings screen whose accepted
 * results end it the same way. onCreate records the wizard stage in a system property and picks a
 * layout by sales code and product name, then initViews builds the adapter, the text-to-speech
 * engine and the notification tone. Separately, dispatchTouchEvent watches for a two-finger hold
 * of 2000 ms. The first hold speaks a warning; if the hold is still unbroken 2000 ms after that
 * utterance ends, every installed spoken, haptic or audible accessibility service is switched on
 * through secure settings.
 */
package com.sec.android.app.SecSetupWizard;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.TextUtils;
import android.util.secutil.Log;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.app.LocalePicker;
import com.samsung.android.feature.FloatingFeature;

import java.text.Collator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LanguageSettingActivity extends Activity implements AdapterView.OnItemSelectedListener {

	/**
	 * Gates the verbose log lines written while language() builds the entries.
	 */
	private boolean DEBUG = true;
	/**
	 * Mirrors whether secure ACCESSIBILITY_ENABLED equals 1; it is read in initViews and on each
	 * resume, and set true after enabling. While true, the long-press and post-warning paths only
	 * log.
	 */
	private boolean mAccessibilityModeEnabled;
	/**
	 * Set true when the post-warning delay runs, whether or not services were enabled; after that,
	 * a qualifying long press skips the warning and enables directly.
	 */
	private boolean mFinishedWarning;
	private Context mContext;
	private Spinner languageSpi;
	private languageSpinnerAdapter mLocaleAdapter;
	/**
	 * Last locale chosen in the spinner; onItemSelected compares against it so reselecting the
	 * same entry does not re-apply it, and it stays null when the layout has no spinner.
	 */
	private Locale mCurrentLocale;
	private TextToSpeech mTts;
	private Ringtone mTone;
	/**
	 * The init status is not checked, and speak calls elsewhere do not wait for it.
	 */
	private final TextToSpeech.OnInitListener mTtsInitListener = new TextToSpeech.OnInitListener() {
		public void onInit(int status) {
		}
	};
	private final UtteranceProgressListener mTtsProgressListener = new UtteranceProgressListener() {

		@Override
		public void onStart(String utteranceId) {
		}

		@Override
		public void onDone(String utteranceId) {
			// Only speakWarning tags its utterance with this id; the confirmation spoken after
			// enabling passes no params, so its completion does not restart the delay.
			if ("continueToEnable".equals(utteranceId)) {
				onWarningSpoken();
			}
		}

		@Override
		public void onError(String utteranceId) {
		}
	};
	/**
	 * Both handlers are created while the activity is constructed, so their runnables run on that
	 * thread's looper.
	 */
	private final Handler mWarningHandler = new Handler();
	private final Handler mLongPressHandler = new Handler();
	/**
	 * Posted 2000 ms after exactly two fingers are detected and removed whenever the gesture
	 * breaks, so it fires only after an unbroken two-finger hold of that length.
	 */
	private final Runnable mLongPressRunnable = new Runnable() {
		@Override
		public void run() {
			onLongPress();
		}
	};
	private boolean mEnableListSelectionColor = false;

	/**
	 * READY_TO_ENABLE_TALKBACK means two pointers are down and mLongPressRunnable is pending;
	 * NOT_YET means no such gesture is in progress.
	 */
	private static final int READY_TO_ENABLE_TALKBACK = 1;
	private static final int NOT_YET = 0;
	private int touch_mode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getActionBar() != null) {
			getActionBar().hide();
		}

		Log.secE("LanguageSettingActivity", "lang create");
		// Marks the wizard stage; the next button and an accepted accessibility result overwrite
		// it with "START".
		SystemProperties.set("persist.sys.setupwizard", "LANGUAGE");
		// The alternate layout is used for the sales codes in isNorthAmerica except the product
		// names excluded here, and only that layout gets initViewsForNA.
		if (isNorthAmerica() && !SystemProperties.get("ro.product.name").startsWith("garda")
			&& !SystemProperties.get("ro.product.name").equals("jfltetmo")
			&& !SystemProperties.get("ro.product.name").equals("lt03ltetmo")) {
			setContentView(R.layout.language_setting_activity_na);
			initViewsForNA();
		} else {
			setContentView(R.layout.language_setting_activity);
		}

		if (Utils.isCameraOnlyModel() || "p4noterfxx".equals(SystemProperties.get("ro.product.name"))
			|| "p4noterfjv".equals(SystemProperties.get("ro.product.name"))) {
			findViewById(R.id.root_layout).setSystemUiVisibility(6291456);
		}

		if ("jflteuc".equals(SystemProperties.get("ro.product.name"))
			|| "jactivelteuc".equals(SystemProperties.get("ro.product.name"))) {
			((TextView) findViewById(R.id.start_msg)).setText(getResources().getString(R.string.welcome_start_msg_att));
		}

		// onResume and the learn-more click handler read mContext, so it must be set before either
		// can run.
		mContext = this;


		initViews();

		setIndicatorTransparency();

		if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
			SystemProperties.set("ro.setupwizard.suppress_d2d","true");
			SystemProperties.set("ro.setupwizard.suppress_d2d_nfc","true");
		}

	}

	/**
	 * True when Utils.readSalesCode matches any of the seven listed codes; the code is read afresh
	 * for each comparison. The result picks the layout and decides whether the next button writes
	 * the two agreement settings.
	 */
	private boolean isNorthAmerica() {
		boolean ret = false;
		if ("TMB".equals(Utils.readSalesCode()) || "SPR".equals(Utils.readSalesCode())
			|| "XAS".equals(Utils.readSalesCode()) || "VMU".equals(Utils.readSalesCode())
			|| "BST".equals(Utils.readSalesCode()) || "LRA".equals(Utils.readSalesCode())
			|| "USC".equals(Utils.readSalesCode())) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Requests layout behind the system bars, then ORs extra flags into the window's layout params
	 * object.
	 */
	private void setIndicatorTransparency() {
		int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		getWindow().getDecorView().setSystemUiVisibility(visibility);
		WindowManager.LayoutParams wmLp = getWindow().getAttributes();
		wmLp.flags = wmLp.flags | 0x80000c00;
	}

	// Speak the warning; its completion is reported to mTtsProgressListener.
	private void speakWarning() {
		// The id has to equal the string tested in onDone for the completion to reach
		// onWarningSpoken; QUEUE_FLUSH drops anything still queued, such as an earlier warning.
		final HashMap<String, String> params = new HashMap<String, String>();

		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "continueToEnable");

		final String text = getString(R.string.continue_for_a11y);
		mTts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
	}

	protected void onPause() {
		Log.secV("LanguageSettingActivity", "lang pause");
		super.onPause();
	}

	protected void onResume() {
		// Re-read on every resume so that a change made on another screen, such as the
		// accessibility settings launched from here, is seen here.
		if (android.provider.Settings.Secure.getInt(getContentResolver(),
			android.provider.Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1) {
			mAccessibilityModeEnabled = true;
		} else {
			mAccessibilityModeEnabled = false;
		}
		Log.secV("LanguageSettingActivity", "lang resume, mAccessibilityModeEnabled: " + mAccessibilityModeEnabled);

		// Nothing in this class sets it back to false; getDropDownView reads it to decide whether
		// to colour entries.
		if (Utils.isSupportSpinnerSelectionColor(mContext)) {
			mEnableListSelectionColor = true;
		}
		super.onResume();
	}

	protected void onSaveInstanceState(Bundle outState) {
		Log.secD("LanguageSettingActivity", "onSaveInstanceState current Locale : " + Locale.getDefault());
		// Points the spinner back at the entry that matches the current default locale before the
		// state is saved.
		initLanguageSpinner();
		super.onSaveInstanceState(outState);
	}

	private void initViewsForNA() {
		TextView learn = (TextView)findViewById(R.id.samsung_legal_learn_more);
		String text = getResources().getString(R.string.key_feature_button);
		// The <u> tags make Html.fromHtml render the label underlined.
		learn.setText(Html.fromHtml("<u>" + text + "</u>"));
		learn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent();
				i.setClass(mContext, SamsungLegal.class);
				startActivity(i);
			}
		});
	}

	private void initViews(){

		languageSpi = (Spinner) findViewById(R.id.language_spinner);
		if (languageSpi != null) {
			// The entries come from language(this), which already returns them sorted by collated
			// label.
			mLocaleAdapter = new languageSpinnerAdapter(this, R.layout.locale_picker_item, R.id.locale, language(this));

			languageSpi.setAdapter(mLocaleAdapter);
			languageSpi.setOnItemSelectedListener(this);

			// Set before the selection loop, so the callback that follows setSelection sees an
			// equal locale and does not re-apply it.
			mCurrentLocale = Locale.getDefault();

			// The loop does not stop at the first match, so if several entries hold the default
			// locale, the last one is selected; with no match, the spinner keeps position 0.
			for (int i = 0; i < mLocaleAdapter.getCount(); i++) {
				LocaleData li = mLocaleAdapter.getItem(i);
				if (li.getLocale().equals(Locale.getDefault())) {
					languageSpi.setSelection(i);
				}
			}
		}

		LinearLayout nextBtnArea = (LinearLayout) findViewById(R.id.next_btn_area);
		TextView nextBtnText = (TextView) findViewById(R.id.next_btn_text);
		nextBtnText.setText(getResources().getString(R.string.next_button_label).toUpperCase());

		nextBtnArea.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// when the next button is clicked
					if (isNorthAmerica()) {
						// For the listed sales codes, writes -1 and 1 into these two System
						// settings before the screen closes.
						android.provider.Settings.System.putInt(getContentResolver(), "samsung_errorlog_agree", -1);
						android.provider.Settings.System.putInt(getContentResolver(), "samsung_eula_agree", 1);
					}
					SystemProperties.set("persist.sys.setupwizard", "START");
					setResult(RESULT_OK);

					finish();
				}
			}
		);

		Button button = (Button) findViewById(R.id.accessibility_btn);
		button.setOnClickListener(accessibilitylistenner);

		// A new engine is created on each onCreate and shut down in onDestroy.
		mTts = new TextToSpeech(this, mTtsInitListener);
		mTts.setOnUtteranceProgressListener(mTtsProgressListener);

		// Null when no default notification sound resolves; each use below checks for that.
		mTone = RingtoneManager.getRingtone(this, Settings.System.DEFAULT_NOTIFICATION_URI);
		if (mTone != null) {
			mTone.setStreamType(AudioManager.STREAM_MUSIC);
		}

		// Gives the flag its value before the first onResume, which reads the same setting again.
		if (android.provider.Settings.Secure.getInt(getContentResolver(),
			android.provider.Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1) {
			mAccessibilityModeEnabled = true;
		} else {
			mAccessibilityModeEnabled = false;
		}

	}

	/**
	 * Same matching as in initViews; the null checks cover a layout without the spinner.
	 */
	private void initLanguageSpinner() {
		if (mLocaleAdapter != null && languageSpi != null) {
			for (int i = 0; i < mLocaleAdapter.getCount(); i++) {
				LocaleData li = mLocaleAdapter.getItem(i);
				if (li.getLocale().equals(Locale.getDefault())) {
					languageSpi.setSelection(i);
				}
			}
		}
	}

	private void onWarningSpoken(){
		// Waits 2000 ms after the warning finishes before checking the gesture again.
		final long delay = 2000; // msec
		mWarningHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				afterWarningDelay();
			}
		}, delay);
	}

	private void afterWarningDelay(){
		// The two-finger hold must still be unbroken when the delay ends. For example, a 2 s hold,
		// a 5 s warning and the 2 s delay mean fingers stay down for about 9 s; lifting one
		// earlier resets touch_mode and cancels.
		if (touch_mode != READY_TO_ENABLE_TALKBACK || mAccessibilityModeEnabled) {
			Log.secE("LanguageSettingActivity","talkback is cancel");
		} else {
			// enable each accessibility service
			enableAllAccessibilityServices();
			}
		// Set even when cancelled, so the next qualifying hold enables at once instead of speaking
		// the warning again.
		mFinishedWarning = true;
	}

	/**
	 * Runs after the 2000 ms two-finger hold; it is ignored if the gesture was broken or
	 * accessibility is already on.
	 */
	private void onLongPress() {
		Log.secE("LanguageSettingActivity", "onLongPress");
		if (touch_mode != READY_TO_ENABLE_TALKBACK || mAccessibilityModeEnabled) {
			Log.secE("LanguageSettingActivity","onLongPress is cancel");
		} else {
			if (mFinishedWarning) {
				// enable each accessibility service
				enableAllAccessibilityServices();
			} else {
				// speak the warning first
				speakWarning();
			}
		}
	}

	/**
	 * Tests whether a package is installed by asking for its application info;
	 * NameNotFoundException yields false, and other exceptions propagate.
	 */
	public static boolean hasPackage(Context c, String pkg) {
		PackageManager pm = c.getPackageManager();
		boolean hasPkg = true;
		try {
			pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException ne) {
			hasPkg = false;
              Log.secD("Utils", "Package not found : "+ pkg);
		}
		return hasPkg;
	}

	/**
	 * Each bit of option_flag gates one step, and most steps also require an installed package or
	 * an enabled floating feature. Bits 0x20 and 0x40 stop a service and bits 0x10 and 0x08 send a
	 * broadcast with isEnable false. The caller passes 255, which sets all eight bits, so every
	 * step whose other condition holds runs.
	 */
	public static void turnOffTalkBackExclusiveOptions(Context context, int option_flag) {
		context.getContentResolver();

		// 0x20
		if (hasPackage(context, "com.samsung.android.app.assistantmenu")) {
			// Masking with a small positive constant leaves either 0 or that bit, so "> 0" works
			// as a bit test.
			if ((option_flag & 0x20) > 0) {
				Log.secD("LanguageSettingActivity", "turnOffTalkBackExclusiveOptions - 0x20");
				Intent assistantMenu = new Intent(Intent.ACTION_MAIN);
				assistantMenu.setComponent(new ComponentName("com.samsung.android.app.assistantmenu",
					"com.samsung.android.app.assistantmenu.serviceframework.AssistantMenuService"));
				context.stopService(assistantMenu);
			}
		}

		// Setting-SUPPORT_AIR_MOTION
		if (FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_AIR_MOTION")) {
			// 0x10
			if ((option_flag & 0x10) > 0) {
				Log.secD("LanguageSettingActivity", "turnOffTalkBackExclusiveOptions - 0x10");
				// Receivers are told the air-motion setting is now off through the isEnable extra.
				Intent air_motion_changed = new Intent("com.sec.gesture.AIR_MOTION_SETTINGS_CHANGED");
				air_motion_changed.putExtra("isEnable", false);
				context.sendBroadcast(air_motion_changed);
			}
		}

		// Setting - SUPPORT_FINGER_AIR_VIEW
		if (FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_FINGER_AIR_VIEW")) {
			// 0x08
			if ((option_flag & 8) > 0) {
				Log.secD("LanguageSettingActivity", "turnOffTalkBackExclusiveOptions - 0x08");
				if (FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_FINGER_AIR_VIEW") &&
					FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_S_PEN_HOVERING_N_DETACHMENT")) {
				}

				// Sent whenever bit 0x08 is set and finger air view is supported, whatever the
				// check just above finds.
				Intent finger_air_view_changed = new Intent("com.sec.gesture.FINGER_AIR_VIEW_SETTINGS_CHANGED");
				finger_air_view_changed.putExtra("isEnable", false);
				context.sendBroadcast(finger_air_view_changed);
			}
		}

		if (FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_S_PEN_HOVERING_N_DETACHMENT")) {
			// 0x04
			if (FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_S_PEN_HOVERING") &&
				(option_flag & 4) > 0) {
				Log.secD("LanguageSettingActivity", "turnOffTalkBackExclusiveOptions - 0x04");
			}
		}

		// Bit 0x40 stops this service, but only when its package is installed.
		if (hasPackage(context, "com.samsung.android.app.accesscontrol")) {
			// 0x40
			if ((option_flag & 0x40) > 0) {
				Log.secD("LanguageSettingActivity", "turnOffTalkBackExclusiveOptions - 0x40");
				Intent icIntent = new Intent(Intent.ACTION_MAIN);
				icIntent.setComponent(new ComponentName("com.samsung.android.app.accesscontrol",
					"com.samsung.android.app.accesscontrol.AccessControlMainService"));
				context.stopService(icIntent);
			}
		}

		// 0x80
		if (FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_S_PEN_HOVERING_N_DETACHMENT")) {
			if ((option_flag & 0x80) > 0) {
				Log.secD("LanguageSettingActivity", "turnOffTalkBackExclusiveOptions - 0x80");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.secD("LanguageSettingActivity", "resultCode : " + resultCode);
		// Only request 2020, the code used by accessibilitylistenner, is handled; result codes
		// other than RESULT_OK, 11 and 7 leave this screen open.
		switch (requestCode) {
			case 2020:
				if (resultCode == RESULT_OK || resultCode == 11
					|| resultCode == 7) {
					SystemProperties.set("persist.sys.setupwizard", "START");
					setResult(RESULT_OK);
					finish();
				}
		}
	}

	/**
	 * Starts the settings accessibility setup-wizard screen for a result so that onActivityResult
	 * can end this screen.
	 */
	private View.OnClickListener accessibilitylistenner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent AccessibilityIntent = new Intent();
			AccessibilityIntent.setClassName("com.android.settings",
				"com.android.settings.AccessibilitySettingsSetupWizard");
			AccessibilityIntent.putExtra("forFullHD", true);
			AccessibilityIntent.putExtra("firstRun", true);
			startActivityForResult(AccessibilityIntent, 2020);
		}
	};

	/**
	 * Fills the spinner from LocaleData entries, whose toString label becomes each row's text in
	 * R.id.locale.
	 */
	public class languageSpinnerAdapter extends ArrayAdapter<LocaleData> {

		Context mContext;
		int mPosition = -1;

		public languageSpinnerAdapter(Context context, int resource, int textViewResourceId, LocaleData[] language) {
			super(context, resource, textViewResourceId, language);
			this.mContext = context;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// The drop-down uses its own row layout; when convertView is given, super reuses it
			// and sets its R.id.locale text from the entry's label.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.locale_picker_item_view, parent, false);
			}

			// When enabled, the row for the currently selected position gets the highlight colour
			// and every other row the default text colour; rows are recycled, so both branches
			// must set a colour.
			if (mEnableListSelectionColor) {
				TextView tv = (TextView) convertView.findViewById(R.id.locale);
				if (languageSpi.getSelectedItemPosition() == position) {
					tv.setTextColor(getResources().getColor(R.color.spinner_select_color));
				} else {
					tv.setTextColor(getResources().getColor(R.color.default_button_text));
				}
			}
			return super.getDropDownView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Records the last position passed in; super then fills the text into the inflated or
			// recycled view.
			mPosition = position;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.locale_picker_item, parent, false);
			}
			TextView view = (TextView) convertView.findViewById(R.id.locale);
			return super.getView(position, convertView, parent);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		final Locale locale = ((LocaleData) parent.getItemAtPosition(position)).getLocale();
		// Only a real change of locale is applied. The 100 ms post replaces any pending one, so
		// while scrolling quickly through entries only the last choice is applied.
		if (mCurrentLocale != null && !mCurrentLocale.equals(locale)) {
			mCurrentLocale = locale;
			Handler handler = parent.getHandler();
			if (handler != null) {
				handler.removeCallbacks(mUpdateLocaleRunnable);
				handler.postDelayed(mUpdateLocaleRunnable, 100 /* delay */);
			} else {
				// With no handler, because the view is not attached, the update runs at once.
				mUpdateLocaleRunnable.run();
			}

		}
	}

	private Runnable mUpdateLocaleRunnable = new Runnable() {
		public void run() {
			if (mCurrentLocale != null) {
				// Applies the chosen locale system-wide through the platform's internal
				// LocalePicker.
				LocalePicker.updateLocale(mCurrentLocale);
			}
		}
	};

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		final int keyCodeInt = keyEvent.getKeyCode();
		// The back key is consumed, so this screen cannot be left with back.
		if (keyCodeInt == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, keyEvent);
		}
	}

	/**
	 * Pairs a display label with its locale; entries sort by label using a Collator for the
	 * default locale at class load time.
	 */
	public static class LocaleData implements Comparable<LocaleData> {
		static final Collator sCollator = Collator.getInstance();

		String label;
		Locale locale;

		public LocaleData(String label, Locale locale) {
			this.label = label;
			this.locale = locale;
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
	 * Returns the name from the special arrays when l.toString() equals a listed code, at the same
	 * index; otherwise it returns the locale's full display name in its own language.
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
	 * Upper-cases only the first character; for example, "français" becomes "Français", and an
	 * empty string is returned as is.
	 */
	private String toTitleCase(String s) {
		if (s.length() == 0) {
			return s;
		}
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * Builds one entry per asset locale. A locale whose language matches the previous entry's
	 * causes both to be relabelled with full display names; for example, en_GB then en_US gives
	 * "English", then "English (United Kingdom)" and "English (United States)". Only the
	 * immediately preceding entry is compared, so same-language locales are disambiguated only
	 * when they are adjacent in the input list.
	 */
	private LocaleData[] language(Context context) {
		final Resources res = context.getResources();

		final List<LocalePicker.LocaleInfo> localeInfos = LocalePicker.getAllAssetLocales(this, false);
		final String[] spLocaleCodes = res.getStringArray(R.array.special_locale_codes);
		final String[] spLocaleNames = res.getStringArray(R.array.special_locale_names);
		final int origSize = localeInfos.size();
		// Every iteration adds exactly one entry, so finalSize ends equal to origSize.
		final LocaleData[] preprocess = new LocaleData[origSize];
		int finalSize = 0;
		String countryFeature = "";
		String ISO_Code = "";
		String coutryReplaceName = "";

		if (!TextUtils.isEmpty(countryFeature)) {
			ISO_Code = countryFeature.substring(0, 5);
			coutryReplaceName = countryFeature.substring(6);
		}

		for (int i = 0; i < origSize; i++) {
			final LocalePicker.LocaleInfo info = localeInfos.get(i);
			final Locale l = info.getLocale();
			final String language = l.getLanguage();
			final String country = l.getCountry();
			// Gives the key for the special cases below, for example "my_ZG".
			String s = toNewString(language, country);

			if (finalSize == 0) {
				if (DEBUG) {
					Log.secV("LanguageSettingActivity", "adding initial "
						+ toTitleCase(l.getDisplayLanguage(l)));
				}
				// the first entry
				preprocess[finalSize++] = new LocaleData(toTitleCase(l.getDisplayLanguage(l)), l);

			} else if (preprocess[finalSize - 1].getLocale().getLanguage().equals(language)) {
				// we have seen this language before
				// Update the previous entry to disambiguate it
				preprocess[finalSize - 1].label = toTitleCase(getDisplayName(preprocess[finalSize - 1].getLocale(),
					spLocaleCodes, spLocaleNames));
				preprocess[finalSize++] = new LocaleData(toTitleCase(getDisplayName(l, spLocaleCodes, spLocaleNames)), l);
			} else {
				String displayName;
				if (!TextUtils.isEmpty(ISO_Code) && s.equals(ISO_Code)) {
					if (!TextUtils.isEmpty(SystemProperties.get("gsm.sim.operator.numeric", "none"))) {
						displayName = coutryReplaceName;
					} else {
						displayName = toTitleCase(l.getDisplayLanguage(l));
					}
				} else if (s.equals("zz_ZZ")) {
					// This is the Pseudo locale
					displayName = "Pseudo...";
				} else if (s.equals("my_ZG")) {
					// my_ZG keeps its special or full name even without a same-language neighbour.
					displayName = toTitleCase(getDisplayName(l, spLocaleCodes, spLocaleNames));
				} else {
					displayName = toTitleCase(l.getDisplayLanguage(l));
				}
				if (DEBUG) {
					Log.secV("LanguageSettingActivity", "adding " + displayName);
				}
				preprocess[finalSize++] = new LocaleData(displayName, l);
			}
		}

		final LocaleData[] localeDatas = new LocaleData[finalSize];
		for (int i = 0; i < finalSize; i++) {
			localeDatas[i] = preprocess[i];
		}
		// Sorts by compareTo, which is a collated comparison of labels, so the spinner order
		// follows the labels, not the locale codes.
		Arrays.sort(localeDatas);

		return localeDatas;
	}

	/**
	 * Joins language and country with an underscore only when a country is present: ("en","US")
	 * gives "en_US", ("en","") gives "en", and two empty codes give "".
	 */
	private static String toNewString(String languageCode, String countryCode) {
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.secE("LanguageSettingActivity", "lang onDestroy");
		if (mTts != null) {
			// Releases the engine created in initViews.
			mTts.shutdown();
		}
	}

	/**
	 * Writes the filtered service list into both the enabled and the touch-exploration-granted
	 * secure settings, then turns on touch exploration, accessibility and script injection. It
	 * clears the conflicting options with all bits set, then plays the tone and speaks a
	 * confirmation.
	 */
	private void enableAllAccessibilityServices() {
		// Close system dialogs.
		sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		final ContentResolver resolver = getContentResolver();
		final String services = getAccessibilityServicesFiltered(this,
			AccessibilityServiceInfo.FEEDBACK_SPOKEN | AccessibilityServiceInfo.FEEDBACK_HAPTIC
				| AccessibilityServiceInfo.FEEDBACK_AUDIBLE);
		android.provider.Settings.Secure.putString(resolver,
			android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, services);
		android.provider.Settings.Secure.putString(resolver,
			android.provider.Settings.Secure.TOUCH_EXPLORATION_GRANTED_ACCESSIBILITY_SERVICES, services);
		android.provider.Settings.Secure.putInt(resolver,
			android.provider.Settings.Secure.TOUCH_EXPLORATION_ENABLED, 1);
		android.provider.Settings.Secure.putInt(resolver,
			android.provider.Settings.Secure.ACCESSIBILITY_ENABLED, 1);

		// enable script injection
		android.provider.Settings.Secure.putInt(
			resolver, "accessibility_script_injection", 1);

		// turn off features that conflict with TalkBack
		LanguageSettingActivity.turnOffTalkBackExclusiveOptions(this, 255);

		// Makes any further long press or post-warning callback return without re-enabling.
		mAccessibilityModeEnabled = true;

		if (mTone != null) {
			mTone.play();
		}
		String text = getString(R.string.enabled_a11y);

		// No params means no utterance id, so onDone does not start the warning delay again.
		mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	/**
	 * Returns the flattened component names of installed services whose feedbackType shares any
	 * bit with feedbackTypes, joined with ':'; for example, two matches give
	 * "pkgA/ClsA:pkgB/ClsB", and none give "".
	 */
	private String getAccessibilityServicesFiltered(Context context, int feedbackTypes) {
		final AccessibilityManager accessibilityManager = (AccessibilityManager) context
			.getSystemService(Context.ACCESSIBILITY_SERVICE);
		final List<AccessibilityServiceInfo> infos = accessibilityManager
			.getInstalledAccessibilityServiceList();
		StringBuilder builder = new StringBuilder();
		for (final AccessibilityServiceInfo info : infos) {
			// Add a service if it matches the feedback type.
			if ((info.feedbackType & feedbackTypes) != 0) {
				final ResolveInfo resolveInfo = info.getResolveInfo();
				final ServiceInfo serviceInfo = resolveInfo.serviceInfo;
				final ComponentName component = new ComponentName(serviceInfo.packageName,
					serviceInfo.name);
				builder.append(component.flattenToString());
				builder.append(':');
			}
		}

		// Remove trailing ':'
		if (builder.length() > 0) {
			// Each match appends a ':' after itself, so dropping the last character leaves
			// separators only between names.
			builder.deleteCharAt(builder.length() - 1);
		}

		return builder.toString();
	}


	// A two-finger long press enables TalkBack.
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// ACTION_DOWN starts a fresh gesture, so any armed timer from before is cancelled.
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		if (actionCode == MotionEvent.ACTION_DOWN) {
			if (touch_mode == READY_TO_ENABLE_TALKBACK) {
				Log.secD("LanguageSettingActivity", "NOT_YET : 1");
				touch_mode = NOT_YET;
				mLongPressHandler.removeCallbacks(mLongPressRunnable);
			}
		} else if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL) {
			if (touch_mode == READY_TO_ENABLE_TALKBACK) {
				Log.secD("LanguageSettingActivity", "NOT_YET : 2");
				touch_mode = NOT_YET;
				mLongPressHandler.removeCallbacks(mLongPressRunnable);
			}
		} else if (actionCode == MotionEvent.ACTION_MOVE) {
			// While moving, exactly two pointers arm the timer once, and any other count cancels
			// it.
			for (int i = 0; i < event.getPointerCount(); i++) {
				int pointer_id = event.findPointerIndex(i);
				if (pointer_id != -1) {
					if ((event.getPointerCount() == 2)) {
						if (touch_mode == NOT_YET) {
							Log.secD("LanguageSettingActivity", "READY_TO_ENABLE_TALKBACK : 1");
							touch_mode = READY_TO_ENABLE_TALKBACK;
							mLongPressHandler.postDelayed(mLongPressRunnable, 2000L);
						}
					} else {
						if (touch_mode == READY_TO_ENABLE_TALKBACK) {
							Log.secD("LanguageSettingActivity", "NOT_YET : 3");
							touch_mode = NOT_YET;
							mLongPressHandler.removeCallbacks(mLongPressRunnable);
						}
					}
				}
			}
		} else if(actionCode == MotionEvent.ACTION_POINTER_DOWN) {
			// Pulls the index of the pointer that changed out of the packed action value.
			int pointer_index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			int pointer_id = event.getPointerId(pointer_index);
			// Arms the timer the moment a second finger lands; a third finger cancels it.
			if (pointer_id != -1 && event.getPointerCount() == 2) {
				if (touch_mode == NOT_YET) {
					Log.secD("LanguageSettingActivity", "READY_TO_ENABLE_TALKBACK : 2");
					touch_mode = READY_TO_ENABLE_TALKBACK;
					mLongPressHandler.postDelayed(mLongPressRunnable, 2000L);
				}
			} else {
				if (touch_mode == READY_TO_ENABLE_TALKBACK) {
					Log.secD("LanguageSettingActivity", "NOT_YET : 4");
					touch_mode = NOT_YET;
					mLongPressHandler.removeCallbacks(mLongPressRunnable);
				}
			}
		} else if(actionCode == MotionEvent.ACTION_POINTER_UP) {
			int pointer_index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			int pointer_id = event.getPointerId(pointer_index);
			// Lifting any one finger ends the gesture and cancels the pending long press.
			if(pointer_id != -1) {
				Log.secD("LanguageSettingActivity", "NOT_YET : 5");
				touch_mode = NOT_YET;
				mLongPressHandler.removeCallbacks(mLongPressRunnable);
			}
		}
		Log.secD("LanguageSettingActivity", "touch mode : " + touch_mode);
		// Events are always passed on, so normal touch handling continues while the gesture is
		// tracked.
		return super.dispatchTouchEvent(event);
	}
}
