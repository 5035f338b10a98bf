/*
 * Runs the first setup-wizard screen, where the user picks a system language, starts setup, or
 * opens accessibility setup, with a looping intro video over an orientation-specific background.
 * Choosing an entry in the locale spinner applies that locale system-wide after a short debounce,
 * and the Start button or a matching accessibility result records START in the setup property and
 * finishes with RESULT_OK. A two-finger hold arms a 2 s timer that speaks a warning and then, if
 * the fingers are still down, enables every matching accessibility service. When the Utils
 * new-wizard flag is set, a 5 s countdown speaks one intro message per locale in turn, restarted
 * from the utterance-done callback, until the user acts. The TTS engine, touch_mode and the static
 * intro index and action are shared across the timer, speech callbacks, touch handling and
 * lifecycle methods.
 */
package com.sec.android.app.SecSetupWizard;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemProperties;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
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

/**
 * Registers itself as the video view's completion, error and prepared listener and as the
 * spinner's selection listener, so all those callbacks land in this activity.
 */
public class VideoIntroLanguageActivity extends Activity
  implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, AdapterView.OnItemSelectedListener
{
  private Spinner languageSpi;
  /**
   * Rebuilt on every initViews call; the intro timer reads its items by mTalkbackIntroIndex, so
   * positions follow the adapter's sorted label order.
   */
  private languageSpinnerAdapter mLocaleAdapter;
  private LinearLayout mLayoutWelcome;
  /**
   * Locale last applied, or the default locale once initViews runs; onItemSelected only acts when
   * the chosen locale differs from it, and a null value blocks every change.
   */
  private Locale mCurrentLocale;
  private Context mContext;
  private FrameLayout flayout;
  private TextToSpeech mTts;
  private Ringtone mTone;
  /**
   * Mirrors the accessibility_enabled secure setting and is reread in onResume, initViews and
   * onLongPress; enableAllAccessibilityServices also sets it true.
   */
  private boolean mAccessibilityModeEnabled;
  /**
   * True once the spoken warning has been given or accessibility is already on.
   */
  private boolean mFinishedWarning;
  private LinearLayout mVideoIntroButton;
  /**
   * Static, so the position survives re-creation of the activity within the process; it stays -1
   * until the default locale's position is found, then advances after each spoken message.
   */
  private static int mTalkbackIntroIndex = -1;
  /**
   * True while a countdown is running or pending, so onResume does not start a second overlapping
   * countdown.
   */
  private boolean mTalkbackIntroScheduled = false;
  /**
   * Keyed by the text before the first ';' of each talkback_intro entry and looked up by a
   * LocaleData label, so keys must match spinner labels exactly.
   */
  private Map<String, String> mTalkbackIntroMsgs = new HashMap();
  private VideoView mVideoIntro;
  Uri video = null;
  private boolean DEBUG = true;
  private boolean mLocaleRTL;
  /**
   * Static state for the intro loop: NONE lets it speak, PAUSE stops rescheduling until onResume
   * sets NONE, and USER_CANCELLED is never overwritten by any assignment here, so it lasts for the
   * process.
   */
  private static TalkbackIntroAction mTalkbackIntroAction = TalkbackIntroAction.NONE;

  /**
   * The init status is ignored; nothing here waits for the engine before calling speak.
   */
  private final TextToSpeech.OnInitListener mTtsInitListener = new TextToSpeech.OnInitListener()
  {
    public void onInit(int status)
    {
    }
  };

  /**
   * Counts down 5 s with 1 s ticks; for example, 2999 ms remaining gives 2999 / 1000 = 2, below 3,
   * so the speech check runs, while 3500 ms gives 3 and is skipped.
   */
  private CountDownTimer mTalkbackIntroTimer = new CountDownTimer(5000L, 1000L)
  {
    public void onTick(long millisUntilFinished) {
      Log.secV("VideoIntroLanguageActivity", "TalkbackIntro - Timer tick. Remaining: " + millisUntilFinished / 1000L);
      if (millisUntilFinished / 1000L < 3L) {
        checkTtsEnabled();
      }
    }

    // Treats any speech already playing during the last seconds of a countdown as a screen reader
    // being active, and cancels the intro for good.
    private void checkTtsEnabled() {
      if (true == VideoIntroLanguageActivity.this.mTts.isSpeaking()) {
        Log.secV("VideoIntroLanguageActivity", "TalkbackIntro - Talkback is enabled. Stop intro.");
        VideoIntroLanguageActivity.this.cancelTalkbackIntro();
      }
    }

    public void onFinish()
    {
      Log.secV("VideoIntroLanguageActivity", "TalkbackIntro - Timer onFinish.");
      // The check runs before the action test below, so a cancellation it triggers already stops
      // this round from speaking.
      checkTtsEnabled();

      // When paused or cancelled, only the scheduled flag is cleared, letting onResume start a
      // fresh countdown later.
      if (VideoIntroLanguageActivity.TalkbackIntroAction.NONE != VideoIntroLanguageActivity.mTalkbackIntroAction) {
        VideoIntroLanguageActivity.this.mTalkbackIntroScheduled = false;
      } else {
        HashMap hashTts = new HashMap();
        hashTts.put("utteranceId", "talkbackIntroId");
        VideoIntroLanguageActivity.LocaleData li = VideoIntroLanguageActivity.this.mLocaleAdapter.getItem(VideoIntroLanguageActivity.mTalkbackIntroIndex);
        // Only the vi_VN locale is spoken with the US English voice; every other locale uses its
        // own.
        if ("vi_VN".equalsIgnoreCase(li.locale.toString()))
        {
          VideoIntroLanguageActivity.this.mTts.setLanguage(Locale.US);
        }
        else {
          VideoIntroLanguageActivity.this.mTts.setLanguage(li.locale);
        }

        Log.secV("VideoIntroLanguageActivity", "TalkbackIntro: Speak locale: " + li.getLabel() + "; current play index: " + VideoIntroLanguageActivity.mTalkbackIntroIndex);
        String message = VideoIntroLanguageActivity.this.mTalkbackIntroMsgs.get(li.getLabel());
        // Only a spoken message leads to onDone, which restarts the countdown, so when a label has
        // no message nothing is spoken and no next countdown is scheduled from here.
        if (message != null) {
          VideoIntroLanguageActivity.this.mTts.speak(message, TextToSpeech.QUEUE_FLUSH, hashTts);
        }
        // Wraps around the adapter size; with 40 locales, index 39 becomes (39 + 1) % 40 = 0.
        VideoIntroLanguageActivity.mTalkbackIntroIndex = ((VideoIntroLanguageActivity.mTalkbackIntroIndex + 1) % VideoIntroLanguageActivity.this.mLocaleAdapter.getCount());
      }
    }
  };
  /**
   * 0 means no gesture is tracked; 1 means exactly two fingers are down and mLongPressRunnable is
   * pending.
   */
  private int touch_mode;
  private final UtteranceProgressListener mTtsProgressListener = new UtteranceProgressListener()
  {
    public void onStart(String utteranceId)
    {
    }

    // Dispatches by utterance id: the warning id leads to the delayed enable step, the intro id to
    // the next countdown, and other utterances, such as the id-less confirmation, are ignored.
    public void onDone(String utteranceId) {
      if ("continueToEnable".equals(utteranceId))
        VideoIntroLanguageActivity.this.onWarningSpoken();
      else if (true == "talkbackIntroId".equals(utteranceId)) {
        Log.secV("VideoIntroLanguageActivity", "TalkbackIntro complete. Current action: " + VideoIntroLanguageActivity.mTalkbackIntroAction);
        VideoIntroLanguageActivity.this.mTalkbackIntroScheduled = false;

        // Cancels before restarting so the next message always waits a full fresh 5 s.
        VideoIntroLanguageActivity.this.mTalkbackIntroTimer.cancel();

        // A pause or cancel that happened while the message was playing stops the loop here.
        if ((VideoIntroLanguageActivity.TalkbackIntroAction.USER_CANCELLED != VideoIntroLanguageActivity.mTalkbackIntroAction) && (VideoIntroLanguageActivity.TalkbackIntroAction.PAUSE != VideoIntroLanguageActivity.mTalkbackIntroAction)) {
          Log.secV("VideoIntroLanguageActivity", "TalkbackIntro - Schedule for the next message.");
          VideoIntroLanguageActivity.this.mTalkbackIntroTimer.start();
          VideoIntroLanguageActivity.this.mTalkbackIntroScheduled = true;
        }
      }
    }

    public void onError(String utteranceId)
    {
    }
  };
  /**
   * Both handlers are created with the activity, so their posted runnables run on the thread that
   * built it.
   */
  private final Handler mWarningHandler = new Handler();
  private final Handler mLongPressHandler = new Handler();
  private final Runnable mLongPressRunnable = new Runnable()
  {
    public void run() {
      VideoIntroLanguageActivity.this.onLongPress();
    }
  };

  private boolean mEnableListSelectionColor = false;
  /**
   * Posted with a 100 ms delay by onItemSelected; removeCallbacks there means rapid successive
   * selections apply only the last locale.
   */
  private Runnable mUpdateLocaleRunnable = new Runnable()
  {
    public void run() {
      if (VideoIntroLanguageActivity.this.mCurrentLocale != null)
      {
        LocalePicker.updateLocale(VideoIntroLanguageActivity.this.mCurrentLocale);
      }
    }
  };

  /**
   * Opens the accessibility setup screen with request code 2020, whose result onActivityResult
   * checks.
   */
  private View.OnClickListener accessibilitylistenner = new View.OnClickListener()
  {
    public void onClick(View arg0) {
      Intent AccessibilityIntent = new Intent();
      AccessibilityIntent.setClassName("com.android.settings", "com.android.settings.AccessibilitySettingsSetupWizard");
      AccessibilityIntent.putExtra("forFullHD", true);
      AccessibilityIntent.putExtra("firstRun", true);
      VideoIntroLanguageActivity.this.startActivityForResult(AccessibilityIntent, 2020);

      // Under the new-wizard flag, leaving for accessibility setup ends the intro permanently and
      // stops any speech in progress.
      if (true == Utils.useSprintNewSetupWizard) {
        VideoIntroLanguageActivity.this.cancelTalkbackIntro();
        VideoIntroLanguageActivity.this.mTts.stop();
      }
    }
  };

  /**
   * Cancels only the countdown; an utterance already playing continues, and its onDone then sees
   * USER_CANCELLED and does not reschedule.
   */
  private void cancelTalkbackIntro()
  {
    Log.secV("VideoIntroLanguageActivity", "TalkbackIntro is cancelled.");
    mTalkbackIntroAction = TalkbackIntroAction.USER_CANCELLED;
    this.mTalkbackIntroTimer.cancel();
  }

  /**
   * Marks the setup property as LANGUAGE; both paths that complete this screen later set it to
   * START.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    if (getActionBar() != null) {
      getActionBar().hide();
    }

    this.mContext = this;
    SystemProperties.set("persist.sys.setupwizard", "LANGUAGE");

    // The regional layout needs initViewsForNA to run after setContentView and before initViews
    // binds the shared views.
    if (isNorthAmerica())
    {
      setContentView(R.layout.video_intro_activity_for_na);
      initViewsForNA();
    }
    else {
      setContentView(R.layout.video_intro_activity);
    }

    if (Utils.isCameraOnlyModel())
    {
      View root_layout = findViewById(R.id.root_layout);
      root_layout.setSystemUiVisibility(6291456);
    }

    // On two specific product names the start message text is replaced.
    if (("jflteuc".equals(SystemProperties.get("ro.product.name"))) || ("jactivelteuc".equals(SystemProperties.get("ro.product.name"))))
    {
      TextView start_msg = (TextView)findViewById(R.id.start_msg);
      start_msg.setText(getResources().getString(R.string.welcome_start_msg_att));
    }

    initViews();
    setIndicatorTransparency();

    // Devices without NFC set both suppress properties to "true".
    if (!this.mContext.getPackageManager().hasSystemFeature("android.hardware.nfc"))
    {
      SystemProperties.set("ro.setupwizard.suppress_d2d", "true");
      SystemProperties.set("ro.setupwizard.suppress_d2d_nfc", "true");
    }
  }

  /**
   * True only when the product name contains one of two substrings and the sales code is one of
   * six listed codes; the sales code is reread for each comparison.
   */
  private boolean isNorthAmerica()
  {
    boolean ret = false;

    Log.d("VideoIntroLanguageActivity", "isNorthAmerica");
    if (((SystemProperties.get("ro.product.name").contains("hlte")) || (SystemProperties.get("ro.product.name").contains("chagallltespr"))) && (("TMB".equals(Utils.readSalesCode())) || ("USC".equals(Utils.readSalesCode())) || ("SPR".equals(Utils.readSalesCode())) || ("XAS".equals(Utils.readSalesCode())) || ("VMU".equals(Utils.readSalesCode())) || ("BST".equals(Utils.readSalesCode())))){

      ret = true;
    }

    Log.d("VideoIntroLanguageActivity", "isNorthAmerica: " + ret);
    return ret;
  }

  /**
   * Requests a fullscreen layout on the decor view, then ORs a fixed mask into the window's layout
   * attributes object.
   */
  private void setIndicatorTransparency()
  {
    int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    getWindow().getDecorView().setSystemUiVisibility(visibility);

    WindowManager.LayoutParams wmLp = getWindow().getAttributes();
    wmLp.flags |= 0x80000c00;
  }

  /**
   * Uses the continueToEnable utterance id so that onDone calls onWarningSpoken once the warning
   * finishes.
   */
  private void speakWarning()
  {
    HashMap hashTts = new HashMap();
    hashTts.put("utteranceId", "continueToEnable");

    String message = getString(R.string.continue_for_a11y);
    this.mTts.speak(message, TextToSpeech.QUEUE_FLUSH, hashTts);
  }

  /**
   * Moves to PAUSE unless already cancelled; the countdown itself keeps running, but onFinish and
   * onDone then skip speaking and rescheduling.
   */
  protected void onPause()
  {
    if (TalkbackIntroAction.USER_CANCELLED != mTalkbackIntroAction) {
      mTalkbackIntroAction = TalkbackIntroAction.PAUSE;
    }
    Log.secV("VideoIntroLanguageActivity", "TalkbackIntro - onPause(). Current action: " + mTalkbackIntroAction);

    super.onPause();
  }

  /**
   * Restarts the video and background through swStartView and rereads the accessibility state each
   * time the screen comes back.
   */
  protected void onResume()
  {
    swStartView();
    if (Settings.Secure.getInt(getContentResolver(), "accessibility_enabled", 0) == 1) {
      this.mAccessibilityModeEnabled = true;
      this.mFinishedWarning = true;
    } else {
      this.mAccessibilityModeEnabled = false;
      this.mFinishedWarning = false;
    }
    if (Utils.isSupportSpinnerSelectionColor(this.mContext)) {
      this.mEnableListSelectionColor = true;
    }

    // mLocaleRTL is only ever set true here, never reset to false.
    if (Utils.isLocaleRTL()) {
      this.mLocaleRTL = true;
    }

    Log.secV("VideoIntroLanguageActivity", "TalkbackIntro - onResume(). Current action: " + mTalkbackIntroAction);

    // Resuming clears a PAUSE back to NONE, but a countdown is started only if none is already
    // scheduled, which avoids two loops after a quick pause and resume.
    if ((true == Utils.useSprintNewSetupWizard) && (TalkbackIntroAction.USER_CANCELLED != mTalkbackIntroAction))
    {
      mTalkbackIntroAction = TalkbackIntroAction.NONE;

      Log.secV("VideoIntroLanguageActivity", "TalkbackIntro - onResume(). Is timer scheduled? " + this.mTalkbackIntroScheduled);
      if (!this.mTalkbackIntroScheduled) {
        Log.secV("VideoIntroLanguageActivity", "TalkbackIntro - onResume(). Schedule for Talkback Intro.");
        this.mTalkbackIntroTimer.start();
        this.mTalkbackIntroScheduled = true;
      }
    }

    super.onResume();
  }

  protected void onSaveInstanceState(Bundle outState)
  {
    // Reselects the spinner entry matching the current default locale before the state is saved.
    initLanguageSpinner();
    super.onSaveInstanceState(outState);
  }

  /**
   * Sets up the regional layout: an underlined link to the legal screen and, under the new-wizard
   * flag, a reworked accessibility area plus the intro messages.
   */
  private void initViewsForNA()
  {
    TextView learn = (TextView)findViewById(R.id.samsung_legal_learn_more);
    String text = getResources().getString(R.string.key_feature_button);
    learn.setText(Html.fromHtml("<u>" + text + "</u>"));

    learn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View arg0) {
        Intent i = new Intent();
        i.setClass(VideoIntroLanguageActivity.this.mContext, SamsungLegal.class);
        VideoIntroLanguageActivity.this.startActivity(i);
      }
    });
    if (true == Utils.useSprintNewSetupWizard)
    {
      LinearLayout layout = (LinearLayout)findViewById(R.id.accessibility_layout);
      if (layout != null) {
        layout.setGravity(Gravity.CENTER);
      }

      TextView noticeHelp = new TextView(this);
      noticeHelp.setText(R.string.accessibility_help_description);
      noticeHelp.setTextAppearance(this, R.style.description_area);
      // The help text is inserted at index 0, above the layout's existing children.
      layout.addView(noticeHelp, 0);

      if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
      {
        LinearLayout.LayoutParams noticeHelpLayout = (LinearLayout.LayoutParams)noticeHelp.getLayoutParams();
        noticeHelpLayout.topMargin = -10;
        noticeHelp.setLayoutParams(noticeHelpLayout);
      }

      TextView notice = (TextView)findViewById(R.id.accessibility_notice);
      if (notice != null) {
        LinearLayout.LayoutParams noticeLayout = (LinearLayout.LayoutParams)notice.getLayoutParams();
        noticeLayout.topMargin = 30;
        notice.setLayoutParams(noticeLayout);
      }

      TextView legal = (TextView)findViewById(R.id.samsung_legal_notice);
      if (legal != null) {
        legal.setVisibility(View.GONE);
      }
      learn.setVisibility(View.GONE);

      String[] data = getResources().getStringArray(R.array.talkback_intro);
      for (String s : data) {
        int index = s.indexOf(";");
        // Splits at the first ';': "A;b;c" stores key "A" with message "b;c", while an entry with
        // no ';' or ending in ';' is logged and skipped.
        if ((-1 == index) || (index == s.length() - 1)) {
          Log.secE("VideoIntroLanguageActivity", "Invalid talkback intro message: " + s);
        } else {
          Log.secV("VideoIntroLanguageActivity", "Add talkaback intro message: " + s.substring(index + 1));
          this.mTalkbackIntroMsgs.put(s.substring(0, index), s.substring(index + 1));
        }
      }
    }
  }

  /**
   * Binds every view for whichever layout is current; onConfigurationChanged calls it again, so it
   * also replaces the adapter, TTS engine and ringtone.
   */
  private void initViews()
  {
    this.flayout = (FrameLayout)findViewById(R.id.flayout_sw_welcome);
    this.mVideoIntro = (VideoView)findViewById(R.id.video_intro_setupwizarad);
    this.mVideoIntroButton = (LinearLayout)findViewById(R.id.video_intro_button_area);
    this.languageSpi = (Spinner)findViewById(R.id.language_spinner);
    this.mLayoutWelcome = (LinearLayout)findViewById(R.id.layout_setupwizard_welcome);

    if (this.languageSpi != null) {
      this.mLocaleAdapter = new languageSpinnerAdapter(this, R.layout.locale_picker_item, R.id.locale, language(this));
      this.languageSpi.setAdapter(this.mLocaleAdapter);
      this.languageSpi.setOnItemSelectedListener(this);

      this.mCurrentLocale = Locale.getDefault();
      // The loop does not stop at a match: the selection ends on the last matching position, while
      // the intro index takes a match only while it is still -1.
      for (int i = 0; i < this.mLocaleAdapter.getCount(); i++) {
        LocaleData li = this.mLocaleAdapter.getItem(i);
        if (li.getLocale().equals(Locale.getDefault())) {
          this.languageSpi.setSelection(i);

          // Sets the intro index only the first time, so the static index keeps advancing across
          // re-creations instead of restarting at the current language.
          if (-1 == mTalkbackIntroIndex) {
            mTalkbackIntroIndex = i;
          }
        }
      }
    }
    LinearLayout nextBtnArea = (LinearLayout)findViewById(R.id.next_btn_area);
    TextView nextBtnText = (TextView)findViewById(R.id.next_btn_text);

    nextBtnText.setText(getResources().getString(R.string.start).toUpperCase());

    nextBtnArea.setOnClickListener(new View.OnClickListener()
    {
      // In the region layout, writes the consent settings first; under the new-wizard flag the -1
      // error-log value is immediately replaced by 0, and the intro is cancelled before leaving.
      public void onClick(View arg0) {
        if (VideoIntroLanguageActivity.this.isNorthAmerica())
        {
          Settings.System.putInt(VideoIntroLanguageActivity.this.getContentResolver(), "samsung_errorlog_agree", -1);

          if (!Utils.useSprintNewSetupWizard)
          {
            Settings.System.putInt(VideoIntroLanguageActivity.this.getContentResolver(), "samsung_eula_agree", 1);
          }
          else {
            Settings.System.putInt(VideoIntroLanguageActivity.this.getContentResolver(), "samsung_errorlog_agree", 0);

            VideoIntroLanguageActivity.this.cancelTalkbackIntro();
          }

        }

        SystemProperties.set("persist.sys.setupwizard", "START");
        VideoIntroLanguageActivity.this.setResult(RESULT_OK);
        VideoIntroLanguageActivity.this.finish();
      }
    });
    // Gives screen readers the Start label followed by the button wording.
    String desc_tts = getResources().getString(R.string.start) + " " + getResources().getString(R.string.button_tts);
    nextBtnArea.setContentDescription(desc_tts);

    TextView accessText = (TextView)findViewById(R.id.accessibility_notice);
    Button button = (Button)findViewById(R.id.accessibility_btn);
    button.setOnClickListener(accessibilitylistenner);

    // Hides the accessibility notice and button when either supported-and-flagged pair of Utils
    // checks holds.
    if (((Utils.isSupportLMM(this.mContext)) && (Utils.readReactivationFlag(this.mContext))) || ((Utils.isSupportGoogleFRP(this.mContext)) && (Utils.readGoogleFRPFlag(this.mContext))))
    {
      Log.secE("VideoIntroLanguageActivity", "Remove accessText and button");
      accessText.setVisibility(View.INVISIBLE);
      button.setVisibility(View.INVISIBLE);
    }

    // Shuts down the engine from a previous initViews call before creating its replacement.
    if (this.mTts != null) {
      this.mTts.shutdown();
    }
    this.mTts = new TextToSpeech(this, this.mTtsInitListener);
    this.mTts.setOnUtteranceProgressListener(this.mTtsProgressListener);
    // The default notification sound is routed to the music stream and played once accessibility
    // is enabled.
    this.mTone = RingtoneManager.getRingtone(this, Settings.System.DEFAULT_NOTIFICATION_URI);

    if (this.mTone != null) {
      this.mTone.setStreamType(AudioManager.STREAM_MUSIC);
    }
    if (Settings.Secure.getInt(getContentResolver(), "accessibility_enabled", 0) == 1) {
      this.mAccessibilityModeEnabled = true;
      this.mFinishedWarning = true;
    } else {
      this.mAccessibilityModeEnabled = false;
      this.mFinishedWarning = false;
    }

    // Video models show the video view; all others hide it, and swStartView only starts playback
    // on video models.
    if (Utils.isVideoIntroLanguageModel())
      this.mVideoIntro.setVisibility(View.VISIBLE);
    else {
      this.mVideoIntro.setVisibility(View.GONE);
    }
  }

  /**
   * Chooses the video and background for the current orientation, then attaches this activity's
   * listeners and starts playback on video models.
   */
  private void swStartView()
  {
    Log.d("VideoIntroLanguageActivity", "swStartView");

    // Any orientation other than portrait or landscape keeps the previous video URI.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
      this.video = Uri.parse("android.resource://" + getPackageName() + "/raw/wizard2");
    else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      this.video = Uri.parse("android.resource://" + getPackageName() + "/raw/wizardlandscape2");
    }
    // Only portrait uses the upright background; every other orientation gets the horizontal one.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
      this.flayout.setBackgroundResource(R.drawable.setupwizard_bg);
    else {
      this.flayout.setBackgroundResource(R.drawable.setupwizard_bg_h);
    }
    if (Utils.isVideoIntroLanguageModel()) {
      this.mVideoIntro.setVideoURI(this.video);
      this.mVideoIntro.setOnCompletionListener(this);
      this.mVideoIntro.setOnPreparedListener(this);
      this.mVideoIntro.setOnErrorListener(this);
      this.mVideoIntro.start();
    }
  }

  /**
   * Same default-locale matching as in initViews, skipped when the spinner or adapter was never
   * created.
   */
  private void initLanguageSpinner()
  {
    if ((this.mLocaleAdapter != null) && (this.languageSpi != null))
      for (int i = 0; i < this.mLocaleAdapter.getCount(); i++) {
        LocaleData li = this.mLocaleAdapter.getItem(i);
        if (li.getLocale().equals(Locale.getDefault())) {
          this.languageSpi.setSelection(i);

          if (-1 == mTalkbackIntroIndex)
            mTalkbackIntroIndex = i;
        }
      }
  }

  /**
   * Waits 2 s after the warning finishes speaking, giving the user time to lift their fingers to
   * decline.
   */
  private void onWarningSpoken()
  {
    this.mWarningHandler.postDelayed(new Runnable()
    {
      public void run() {
        VideoIntroLanguageActivity.this.afterWarningDelay();
      }
    }
    , 2000L);
  }

  /**
   * Enables services only if the two-finger hold is still active, so keeping the hold through the
   * warning and 2 s more confirms the request.
   */
  private void afterWarningDelay() {
    if ((this.touch_mode == 1) && (!this.mAccessibilityModeEnabled)) {
      enableAllAccessibilityServices();
    }
    this.mFinishedWarning = true;
  }

  /**
   * Fired 2 s into a two-finger hold; it rereads the accessibility setting and acts only when the
   * screen reader is installed, the hold is still active and accessibility is off.
   */
  private void onLongPress() {
    if (Settings.Secure.getInt(getContentResolver(), "accessibility_enabled", 0) == 1) {
      this.mAccessibilityModeEnabled = true;
      this.mFinishedWarning = true;
    } else {
      this.mAccessibilityModeEnabled = false;
      this.mFinishedWarning = false;
    }

    if ((isTalkbackAvailable()) && (this.touch_mode == 1) && (!this.mAccessibilityModeEnabled))
    {
      // With accessibility off, the flag just reread is false, so this path speaks the warning and
      // enabling happens later in afterWarningDelay.
      if (this.mFinishedWarning)
        enableAllAccessibilityServices();
      else
        speakWarning();
    }
  }

  /**
   * Installed check for the screen reader package: getApplicationInfo throws NameNotFoundException
   * when it is absent.
   */
  private boolean isTalkbackAvailable()
  {
    boolean available = false;
    try
    {
      getPackageManager().getApplicationInfo("com.google.android.marvin.talkback", 0);
      available = true;
    }
    catch (PackageManager.NameNotFoundException e) {
    }

    return available;
  }

  /**
   * Returns false only when the package manager throws NameNotFoundException for the name.
   */
  public static boolean hasPackage(Context context, String pkg)
  {
    PackageManager pm = context.getPackageManager();
    boolean hasPkg = true;
    try {
      pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      hasPkg = false;
    }

    return hasPkg;
  }

  /**
   * Each bit of option_flag gates one step, and that step also needs its package or device
   * feature; with option_flag 0x30, for example, only the 0x20 and 0x10 steps can run.
   */
  public static void turnOffTalkBackExclusiveOptions(Context context, int option_flag)
  {
    context.getContentResolver();

    // Bit 0x20 stops an installed helper service.
    if ((hasPackage(context, "com.samsung.android.app.assistantmenu")) && ((option_flag & 0x20) > 0)) {
      Intent assistantMenu = new Intent("android.intent.action.MAIN");
      assistantMenu.setComponent(new ComponentName("com.samsung.android.app.assistantmenu", "com.samsung.android.app.assistantmenu.serviceframework.AssistantMenuService"));
      context.stopService(assistantMenu);
    }

    // Bits 0x10 and 0x8 each broadcast a disable request for a gesture feature, but only when the
    // matching device feature is enabled.
    if ((FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_AIR_MOTION")) && ((option_flag & 0x10) > 0))
    {
      Intent air_motion_changed = new Intent("com.sec.gesture.AIR_MOTION_SETTINGS_CHANGED");
      air_motion_changed.putExtra("isEnable", false);
      context.sendBroadcast(air_motion_changed);
    }

    if ((FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_FINGER_AIR_VIEW")) && ((option_flag & 0x8) > 0))
    {
      if ((FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_FINGER_AIR_VIEW")) && (FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_S_PEN_HOVERING_N_DETACHMENT")))
      {
      }
      Intent finger_air_view_changed = new Intent("com.sec.gesture.FINGER_AIR_VIEW_SETTINGS_CHANGED");
      finger_air_view_changed.putExtra("isEnable", false);
      context.sendBroadcast(finger_air_view_changed);
    }

    if ((FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_S_PEN_HOVERING_N_DETACHMENT")) && (FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_S_PEN_HOVERING")) && ((option_flag & 0x4) > 0))
    {
    }

    // Bit 0x40 stops another installed service, again only if its package exists.
    if ((hasPackage(context, "com.samsung.android.app.accesscontrol")) && ((option_flag & 0x40) > 0)) {
      Intent icIntent = new Intent("android.intent.action.MAIN");
      icIntent.setComponent(new ComponentName("com.samsung.android.app.accesscontrol", "com.samsung.android.app.accesscontrol.AccessControlMainService"));
      context.stopService(icIntent);
    }

    if ((FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_S_PEN_HOVERING_N_DETACHMENT")) && ((option_flag & 0x80) > 0))
    {
    }
  }

  /**
   * Reloads and restarts the video for the current orientation before looking at the result.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
      this.video = Uri.parse("android.resource://" + getPackageName() + "/raw/wizard2");
    else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      this.video = Uri.parse("android.resource://" + getPackageName() + "/raw/wizardlandscape2");
    }

    if (Utils.isVideoIntroLanguageModel()) {
      this.mVideoIntro.setVideoURI(this.video);
      this.mVideoIntro.start();
    }
    switch (requestCode)
    {
    // Request 2020 is the accessibility setup screen; any other result code leaves this screen
    // open.
    case 2020:
      // Results 11 and 7 also complete this step, just as the Start button does.
      if ((resultCode == RESULT_OK) || (resultCode == 11) || (resultCode == 7)) {
        SystemProperties.set("persist.sys.setupwizard", "START");

        setResult(RESULT_OK);
        finish();
      }
      break;
    }
  }

  /**
   * The initial setSelection in initViews selects the default locale, which equals mCurrentLocale,
   * so it does not trigger a locale update.
   */
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    Locale locale = ((LocaleData)parent.getItemAtPosition(position)).getLocale();

    if ((this.mCurrentLocale != null) && (!this.mCurrentLocale.equals(locale))) {
      this.mCurrentLocale = locale;

      // Posts on the spinner's handler when it is attached; without one (not attached), the update
      // runs at once.
      Handler handler = parent.getHandler();
      if (handler != null) {
        handler.removeCallbacks(this.mUpdateLocaleRunnable);
        handler.postDelayed(this.mUpdateLocaleRunnable, 100L);
      } else {
        this.mUpdateLocaleRunnable.run();
      }

      // Under the new-wizard flag, picking a different language by hand ends the intro
      // permanently.
      if (true == Utils.useSprintNewSetupWizard)
      {
        cancelTalkbackIntro();
      }
    }
  }

  public void onNothingSelected(AdapterView<?> paramAdapterView)
  {
  }

  /**
   * Back is consumed, so this first setup screen cannot be left with the back key.
   */
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
  {
    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      return true;
    }
    return super.onKeyDown(keyCode, keyEvent);
  }

  /**
   * The special arrays are parallel: the first code equal to locale.toString() returns the name at
   * the same index; otherwise the locale's name in its own language is used.
   */
  private String getDisplayName(Locale locale, String[] specialLocaleCodes, String[] specialLocaleNames)
  {
    String code = locale.toString();

    for (int i = 0; i < specialLocaleCodes.length; i++)
      if (specialLocaleCodes[i].equals(code))
        return specialLocaleNames[i];

    return locale.getDisplayName(locale);
  }

  /**
   * Uppercases only the first character: "español" becomes "Español", and an empty string is
   * returned unchanged.
   */
  private String toTitleCase(String s) {
    if (s.length() == 0) {
      return s;
    }
    return Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  /**
   * Builds one labelled entry per asset locale and relies on entries for the same language sitting
   * next to each other in the list.
   */
  private LocaleData[] language(Context context)
  {
    int i = 0;
    int finalSize = 0;
    String displayName;
    Resources res = context.getResources();
    List localeInfos = LocalePicker.getAllAssetLocales(this, false);
    String[] spLocaleCodes = res.getStringArray(R.array.special_locale_codes);
    String[] spLocaleNames = res.getStringArray(R.array.special_locale_names);
    int origSize = localeInfos.size();
    LocaleData[] preprocess = new LocaleData[origSize];

    String coutryFeature = "";
    String ISO_Code = "";
    String coutryReplaceName = "";
    if (!TextUtils.isEmpty(coutryFeature)) {
      ISO_Code = coutryFeature.substring(0, 5);
      coutryReplaceName = coutryFeature.substring(6);
    }

    for (i = 0; i < origSize; i++)
    {
      Locale locale = ((LocalePicker.LocaleInfo)localeInfos.get(i)).getLocale();
      String language = locale.getLanguage();
      String country = locale.getCountry();
      String s = toNewString(language, country);

      // The first entry, or a language differing from the previous entry, gets a short label such
      // as "English".
      if (finalSize == 0)
      {
        preprocess[(finalSize++)] = new LocaleData(toTitleCase(locale.getDisplayLanguage(locale)), locale);
      } else if (preprocess[(finalSize - 1)].getLocale().getLanguage().equals(language))
      {
        // Several locales share this language: label both with their full display names
        preprocess[(finalSize - 1)].label = toTitleCase(getDisplayName(preprocess[(finalSize - 1)].getLocale(), spLocaleCodes, spLocaleNames));

        preprocess[(finalSize++)] = new LocaleData(toTitleCase(getDisplayName(locale, spLocaleCodes, spLocaleNames)), locale);
      }
      else
      {
        if ((!TextUtils.isEmpty(ISO_Code)) && (s.equals(ISO_Code)))
        {
          if (!TextUtils.isEmpty(SystemProperties.get("gsm.sim.operator.numeric", "none")))
            displayName = coutryReplaceName;
          else
            displayName = toTitleCase(locale.getDisplayLanguage(locale));
        }
        else if (s.equals("zz_ZZ"))
        {
          displayName = "Pseudo...";
        }
        else
        {
          displayName = toTitleCase(locale.getDisplayLanguage(locale));
        }
        preprocess[(finalSize++)] = new LocaleData(displayName, locale);
      }
    }
    LocaleData[] localeDatas = new LocaleData[finalSize];
    for (i = 0; i < finalSize; i++) {
      localeDatas[i] = preprocess[i];
    }
    // Sorting by label with the collator means spinner positions follow label order, not asset
    // order.
    Arrays.sort(localeDatas);

    return localeDatas;
  }

  /**
   * Joins codes with an underscore only when a country exists: ("en", "US") gives "en_US", ("en",
   * "") gives "en", and two empty codes give "".
   */
  private static String toNewString(String languageCode, String countryCode)
  {
    if ((languageCode.length() == 0) && (countryCode.length() == 0)) {
      return "";
    }
    StringBuilder result = new StringBuilder(11);
    result.append(languageCode);
    if (countryCode.length() > 0) {
      result.append('_');
    }
    result.append(countryCode);
    return result.toString();
  }

  /**
   * Under the new-wizard flag, drops the root background; always shuts down the TTS engine, and
   * cancels the countdown, which is only ever started under that flag.
   */
  public void onDestroy()
  {
    super.onDestroy();

    if (true == Utils.useSprintNewSetupWizard) {
      Log.secE("VideoIntroLanguageActivity", "lang onDestroy");
      LinearLayout layout = (LinearLayout)findViewById(R.id.root_layout);
      if (layout != null) {
        layout.setBackground(null);
      }
    }

    if (this.mTts != null) {
      this.mTts.shutdown();
    }

    if (true == Utils.useSprintNewSetupWizard) {
      Log.secD("VideoIntroLanguageActivity", "TalkbackIntro - onDestroy()");
      this.mTalkbackIntroTimer.cancel();
    }
  }

  /**
   * Closes system dialogs, then turns on touch exploration and the matching accessibility
   * services, ending with a tone and a spoken confirmation.
   */
  private void enableAllAccessibilityServices()
  {
    sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));

    ContentResolver contentResolver = getContentResolver();
    String services = getAccessibilityServicesFiltered(this, 7);
    // Falls back to the installed screen reader's service when no installed service matches the
    // feedback mask.
    if (("".equals(services)) && (isTalkbackAvailable())) {
      services = "com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService";
    }

    Settings.Secure.putString(contentResolver, "enabled_accessibility_services", services);
    // The same service list is both enabled and granted touch exploration.
    Settings.Secure.putString(contentResolver, "touch_exploration_granted_accessibility_services", services);
    Settings.Secure.putInt(contentResolver, "touch_exploration_enabled", 1);

    Settings.Secure.putInt(contentResolver, "accessibility_enabled", 1);
    Settings.Secure.putInt(contentResolver, "accessibility_script_injection", 1);

    // Passing 255 sets every bit from 0x1 to 0x80, so each gated step runs wherever its own
    // package or feature check passes.
    turnOffTalkBackExclusiveOptions(this, 255);
    this.mAccessibilityModeEnabled = true;

    if (this.mTone != null) {
      this.mTone.play();
    }
    // Spoken with no utterance id, so onDone ignores it and no intro or warning follow-up starts.
    this.mTts.speak(getString(R.string.enabled_a11y), TextToSpeech.QUEUE_FLUSH, null);
  }

  /**
   * Returns the flattened component names of installed services whose feedbackType shares a bit
   * with the mask, joined by ':'; for example "a/a.X:b/b.Y", or "" if none match.
   */
  private String getAccessibilityServicesFiltered(Context context, int feedbackTypes)
  {
    AccessibilityManager am = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    List<AccessibilityServiceInfo> services = am.getInstalledAccessibilityServiceList();

    StringBuilder builder = new StringBuilder();

    for (AccessibilityServiceInfo serviceInfo : services) {
      if ((serviceInfo.feedbackType & feedbackTypes) != 0) {
        ServiceInfo service = serviceInfo.getResolveInfo().serviceInfo;

        builder.append(new ComponentName(service.packageName, service.name).flattenToString());
        builder.append(':');
      }

    }

    int length = builder.length();
    // Removes the trailing ':' left after the last appended name.
    if (length > 0)
      builder.deleteCharAt(length - 1);
    return builder.toString();
  }

  // Tracks a two-finger hold; after 2 seconds onLongPress may turn on accessibility
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    int action = event.getAction();
    int pointer_index;
    switch (action & MotionEvent.ACTION_MASK) {
    // A pointer going down that makes exactly two arms the 2 s long press once; any other count
    // cancels a pending one.
    case MotionEvent.ACTION_POINTER_DOWN: {
      pointer_index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
      int pointer_id = event.getPointerId(pointer_index);

      if ((pointer_id != -1) && (event.getPointerCount() == 2)) {
        if (this.touch_mode == 0) {
          this.touch_mode = 1;
          this.mLongPressHandler.postDelayed(this.mLongPressRunnable, 2000L);
        }
      }
      else if (this.touch_mode == 1) {
        this.touch_mode = 0;
        this.mLongPressHandler.removeCallbacks(this.mLongPressRunnable);
      }
      break;
    }
    // A new first finger always starts from an idle state, dropping any stale pending long press.
    case MotionEvent.ACTION_DOWN:
      if (this.touch_mode == 1) {
        this.touch_mode = 0;
        this.mLongPressHandler.removeCallbacks(this.mLongPressRunnable);
      }
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      if (this.touch_mode == 1) {
        this.touch_mode = 0;
        this.mLongPressHandler.removeCallbacks(this.mLongPressRunnable);
      }
      break;
    // Lifting any one finger cancels the long press, so onLongPress runs only while both fingers
    // stay down.
    case MotionEvent.ACTION_POINTER_UP: {
      pointer_index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
      int pointer_id = event.getPointerId(pointer_index);
      if (pointer_id != -1) {
        this.touch_mode = 0;
        this.mLongPressHandler.removeCallbacks(this.mLongPressRunnable);
      }
      break;
    }
    // Re-evaluates the pointer count on each move, arming for exactly two pointers and cancelling
    // otherwise.
    case MotionEvent.ACTION_MOVE:
      for (int i = 0; i < event.getPointerCount(); i++) {
        int pointer_id = event.findPointerIndex(i);

        if (pointer_id != -1)
        {
          if (event.getPointerCount() == 2) {
            if (this.touch_mode == 0) {
              this.touch_mode = 1;
              this.mLongPressHandler.postDelayed(this.mLongPressRunnable, 2000L);
            }
          }
          else if (this.touch_mode == 1) {
            this.touch_mode = 0;
            this.mLongPressHandler.removeCallbacks(this.mLongPressRunnable);
          }
        }
      }
      break;
    // Every action, tracked or not, still reaches the normal dispatch, so the gesture detection
    // never consumes touches.
    case MotionEvent.ACTION_OUTSIDE:
    }return super.dispatchTouchEvent(event);
  }

  /**
   * Nothing happens when the video ends; it is not restarted from here.
   */
  public void onCompletion(MediaPlayer mp)
  {
  }

  /**
   * Inflates the layout again and rebinds all views, including a new adapter, new TTS engine (the
   * previous one is shut down) and video, instead of letting the activity be re-created.
   */
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);

    Log.d("VideoIntroLanguageActivity", "onConfigurationChanged");

    if (isNorthAmerica())
    {
      setContentView(R.layout.video_intro_activity_for_na);
      initViewsForNA();
    }
    else {
      setContentView(R.layout.video_intro_activity);
    }
    initViews();

    // The video is chosen from the new configuration's orientation, while the background below is
    // chosen from the resources' current configuration.
    switch (newConfig.orientation) {
    case Configuration.ORIENTATION_PORTRAIT:
      this.video = Uri.parse("android.resource://" + getPackageName() + "/raw/wizard2");

      break;
    case Configuration.ORIENTATION_LANDSCAPE:
      this.video = Uri.parse("android.resource://" + getPackageName() + "/raw/wizardlandscape2");
    }

    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
      this.flayout.setBackgroundResource(R.drawable.setupwizard_bg);
    else {
      this.flayout.setBackgroundResource(R.drawable.setupwizard_bg_h);
    }

    if (Utils.isVideoIntroLanguageModel()) {
      this.mVideoIntro.setVideoURI(this.video);
      this.mVideoIntro.setOnCompletionListener(this);
      this.mVideoIntro.setOnErrorListener(this);
      this.mVideoIntro.setOnPreparedListener(this);
      this.mVideoIntro.start();
    }
  }

  /**
   * Clears the video view's background 500 ms after the player is ready, so that background stops
   * covering the playing video.
   */
  public void onPrepared(MediaPlayer mp)
  {
    this.mVideoIntro.postDelayed(new Runnable()
    {
      public void run() {
        VideoIntroLanguageActivity.this.mVideoIntro.setBackgroundResource(android.R.color.transparent);
      }
    }, 500L);
  }

  /**
   * Restores the orientation background behind the video and returns true, marking the error as
   * handled.
   */
  public boolean onError(MediaPlayer mp, int what, int extra)
  {
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
      this.flayout.setBackgroundResource(R.drawable.setupwizard_bg);
    else {
      this.flayout.setBackgroundResource(R.drawable.setupwizard_bg_h);
    }

    return true;
  }

  /**
   * Pairs a spinner label with its locale; toString returns the label, which the adapter shows as
   * the row text.
   */
  public static class LocaleData
    implements Comparable<LocaleData>
  {
    /**
     * Static, so it is created once with whatever default locale is in effect when the class
     * initializes.
     */
    static final Collator sCollator = Collator.getInstance();
    /**
     * Left mutable and package-visible because language() relabels an entry after seeing its
     * neighbour.
     */
    String label;
    Locale locale;

    public LocaleData(String label, Locale locale)
    {
      this.label = label;
      this.locale = locale;
    }

    public String getLabel() {
      return this.label;
    }

    public Locale getLocale() {
      return this.locale;
    }

    public String toString() {
      return this.label;
    }

    /**
     * Locale-aware collation, so for example accented labels sort near their base letters rather
     * than by raw char codes.
     */
    public int compareTo(LocaleData another)
    {
      return sCollator.compare(this.label, another.label);
    }
  }

  private static enum TalkbackIntroAction
  {
    NONE, USER_CANCELLED, PAUSE;
  }

  /**
   * Inner class so it can read the activity's spinner selection, color flag and RTL flag while
   * drawing rows.
   */
  public class languageSpinnerAdapter extends ArrayAdapter<VideoIntroLanguageActivity.LocaleData>
  {
    Context mContext;
    int mPosition = -1;

    public languageSpinnerAdapter(Context context, int resource, int textViewResourceId, VideoIntroLanguageActivity.LocaleData[] language)
    {
      super(context, resource, textViewResourceId, language);
      this.mContext = context;
    }

    /**
     * Recycles or inflates the drop-down row, colours the currently selected row when selection
     * colouring is on, forces left gravity for non-RTL locales, and lets the superclass fill in
     * the label.
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(this.mContext).inflate(R.layout.locale_picker_item_view, parent, false);
      }

      TextView tv;
      if (VideoIntroLanguageActivity.this.mEnableListSelectionColor) {
        tv = (TextView)convertView.findViewById(R.id.locale);
        if (VideoIntroLanguageActivity.this.languageSpi.getSelectedItemPosition() == position)
          tv.setTextColor(VideoIntroLanguageActivity.this.getResources().getColor(R.color.spinner_select_color));
        else {
          tv.setTextColor(VideoIntroLanguageActivity.this.getResources().getColor(R.color.default_button_text));
        }
      }
      if (!VideoIntroLanguageActivity.this.mLocaleRTL) {
        ((TextView)convertView.findViewById(R.id.locale)).setGravity(Gravity.LEFT);
      }
      return super.getDropDownView(position, convertView, parent);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
      this.mPosition = position;
      if (convertView == null) {
        convertView = LayoutInflater.from(this.mContext).inflate(R.layout.locale_picker_item, parent, false);
      }

      return super.getView(position, convertView, parent);
    }
  }
}
