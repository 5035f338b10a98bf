/*
 * Drives the welcome step of setup: it marks the step in persist.sys.setupwizard, offers a Next
 * button and an accessibility setup button, and finishes with RESULT_OK once either path
 * completes. The accessibility button opens the settings app's setup screen under request code
 * 2020, which onActivityResult checks. dispatchTouchEvent tracks a two-finger hold in touch_mode.
 * After the spoken warning with utterance id continueToEnable ends and 2000 ms pass, a still-held
 * touch with accessibility off switches on every spoken, haptic or audible accessibility service.
 * mAccessibilityModeEnabled mirrors the secure accessibility setting across these steps.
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
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.feature.FloatingFeature;

import java.util.List;

public class WelcomeActivity extends Activity {
    private boolean DEBUG = true;
    
    private TextToSpeech mTts;
    private Ringtone mTone;

    /**
     * Set once the post-warning delay has run, whether or not services were enabled.
     */
    private boolean mFinishedWarning;

    private final TextToSpeech.OnInitListener mTtsInitListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
        }
    };

    /**
     * Only the utterance id continueToEnable leads on to the delayed enable step; other utterances
     * are ignored.
     */
    private final UtteranceProgressListener mTtsProgressListener = new UtteranceProgressListener() {
        @Override
        public void onDone(String utteranceId) {
            if ("continueToEnable".equals(utteranceId)) {
                onWarningSpoken();
            }
        }

        @Override
        public void onError(String utteranceId) {
        }

        @Override
        public void onStart(String utteranceId) {
        }
    };
    /**
     * Runs the 2000 ms wait between the end of the spoken warning and afterWarningDelay.
     */
    private final Handler mWarningHandler = new Handler();

    /**
     * Holds the pending mLongPressRunnable, which dispatchTouchEvent posts 2000 ms ahead when a
     * two-finger touch begins and removes when that touch ends.
     */
    private final Handler mLongPressHandler = new Handler();

    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Either 0 or 1. A value of 1 means exactly two fingers are on the screen and the long-press
     * runnable is pending. afterWarningDelay reads it to decide whether to enable services.
     */
    private int touch_mode;
    /**
     * Mirrors Settings.Secure.ACCESSIBILITY_ENABLED == 1. It is read in initViews and onResume,
     * and set true after enableAllAccessibilityServices writes the setting.
     */
    private boolean mAccessibilityModeEnabled;

    private View.OnClickListener accessibilitylistenner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent AccessibilityIntent = new Intent();
            AccessibilityIntent.setClassName(
                    "com.android.settings", "com.android.settings.AccessibilitySettingsSetupWizard");
            AccessibilityIntent.putExtra("forFullHD", true);
            AccessibilityIntent.putExtra("firstRun", true);

            // Request code 2020 is the one onActivityResult matches to end this step.
            startActivityForResult(AccessibilityIntent, 2020);
        }
    };

    /**
     * Called when the activity is first created. This is where you should do all of your normal static set up: create views, bind data to lists, and so on. This method is called once the
     * activity is created. Always followed by onStart().
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being shut down then this Bundle contains the data it most recently supplied. Otherwise it is
     *            {@code null}.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // Records that setup is at the welcome step; the Next button or a completed accessibility
        // screen changes it to START.
        SystemProperties.set("persist.sys.setupwizard","WELCOME");
        setContentView(R.layout.welcome_activity);
        // initViews runs after setContentView because it looks up views from that layout.
        initViews();
        setIndicatorTransparency();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Refreshes whether accessibility is currently enabled.
     * */
    @Override
    protected void onResume() {
        
        // Re-read on each resume so a change made in the accessibility setup screen is reflected
        // on return.
        if(Settings.Secure.getInt(this.getContentResolver(),Settings.Secure.ACCESSIBILITY_ENABLED,0)== 1){
            mAccessibilityModeEnabled = true;
        } else {
            mAccessibilityModeEnabled = false;
        }

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        LinearLayout nextBtnArea = (LinearLayout) findViewById(R.id.next_btn_area);
        TextView nextBtnText = (TextView) findViewById(R.id.next_btn_text);
        TextView welcomeDesc = (TextView) findViewById(R.id.welcom_desc);

        // Phones get their own description text, while tablets keep the layout's default.
        if (!Utils.isTablet()) {
            welcomeDesc.setText(R.string.welcome_desc_for_mum_phone);
        }

        nextBtnText.setText(this.getResources().getString(R.string.next_button_label).toUpperCase());
        nextBtnArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SystemProperties.set("persist.sys.setupwizard","START");
                setResult(RESULT_OK);
                finish();
            }
        });

        // The spoken label combines the button text with the button_tts suffix, separated by a
        // space.
        String desc_tts = getResources().getString(R.string.next_button_label) + " " + getResources().getString(R.string.button_tts);
        nextBtnArea.setContentDescription(desc_tts);

        Button button = (Button)findViewById(R.id.accessibility_btn);
        button.setOnClickListener(accessibilitylistenner);
        
        TextView text = (TextView)findViewById(R.id.accessibility_notice);
        // UserHandle.myUserId() is 0 only for the system user, so other users see neither the
        // accessibility button nor its notice.
        boolean displayAccessibilitySetting = (0 == UserHandle.myUserId());        
        if (!displayAccessibilitySetting) {
            button.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }

        // The engine is created here and released in onDestroy; enableAllAccessibilityServices
        // later speaks through it.
        mTts = new TextToSpeech(this, mTtsInitListener);
        mTts.setOnUtteranceProgressListener(mTtsProgressListener);

        mTone = RingtoneManager.getRingtone(this, Settings.System.DEFAULT_NOTIFICATION_URI);
        if (mTone != null) {
            // The notification tone plays on the music stream when accessibility is switched on.
            mTone.setStreamType(AudioManager.STREAM_MUSIC);
        }

        if(Settings.Secure.getInt(this.getContentResolver(),Settings.Secure.ACCESSIBILITY_ENABLED,0)== 1){
            mAccessibilityModeEnabled = true;
        } else {
            mAccessibilityModeEnabled = false;
        }
    }

    private void setIndicatorTransparency() {
        // Lays the content out as if the status bar were hidden, so it can draw beneath it.
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        WindowManager.LayoutParams wmLp = getWindow().getAttributes();
        wmLp.flags |= 0xc00;
    }

    private void onWarningSpoken() {
        // Waits 2000 ms after the warning ends before afterWarningDelay decides what to do,
        // posting through the handler created with this activity.
        mWarningHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                afterWarningDelay();
            }
        }, 2000);
    }

    /**
     * Services are turned on only when the two-finger hold is still in place and accessibility is
     * currently off; mFinishedWarning is set either way.
     */
    private void afterWarningDelay() {
        if (touch_mode == 1) {
            if (mAccessibilityModeEnabled == false) {
                enableAllAccessibilityServices();
            }
        }

        mFinishedWarning = true;
    }

    /**
     * Returns true unless the package manager throws NameNotFoundException for pkgName.
     */
    public static boolean hasPackage(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        boolean hasIt = true;
        try {
            pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            hasIt = false;
        }
        return hasIt;
    }

     /**
      * Each bit of inActiveFeature asks for one feature to be turned off, and each action also
      * needs its package installed or its floating feature flag enabled. Bit 5 stops the assistant
      * menu service, bit 4 broadcasts air motion off, bit 3 broadcasts finger air view off, and
      * bit 6 stops the access control service. For example, 0x30 sets bits 4 and 5, so it stops
      * the assistant menu service and, where air motion is supported, sends the air motion
      * broadcast.
      */
     public static void turnOffTalkBackExclusiveOptions(Context context, int inActiveFeature) {
        ContentResolver contentResolver = context.getContentResolver();

        if (hasPackage(context, "com.samsung.android.app.assistantmenu")) {
            if ((inActiveFeature & (1 << 5)) > 0) {
                Intent assistantMenu = new Intent(Intent.ACTION_MAIN);
                assistantMenu.setComponent(new ComponentName("com.samsung.android.app.assistantmenu","com.samsung.android.app.assistantmenu.serviceframework.AssistantMenuService"));
                context.stopService(assistantMenu);
            }
        }

        // Off Air Motion
        if(FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_AIR_MOTION")) {
            if((inActiveFeature & (1 << 4)) > 0) {
            Intent air_motion_changed = new Intent("com.sec.gesture.AIR_MOTION_SETTINGS_CHANGED");
                air_motion_changed.putExtra("isEnable", false);
                context.sendBroadcast(air_motion_changed);
            }
        }

        // Off Finger hovering
        if(FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_FINGER_AIR_VIEW")) {
            if((inActiveFeature & (1 << 3)) > 0) {

                if (FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_FINGER_AIR_VIEW")
                    && FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_S_PEN_HOVERING_N_DETACHMENT")) {
                    // TODO turn off f hovering when s-pen hovering is supported at the same time
                }
                // turn off f hovering
                Intent finger_air_view_changed = new Intent("com.sec.gesture.FINGER_AIR_VIEW_SETTINGS_CHANGED");
                finger_air_view_changed.putExtra("isEnable", false);
                context.sendBroadcast(finger_air_view_changed);
            }
        }

        // Off Pen hovering
        if(FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_S_PEN_HOVERING_N_DETACHMENT")) {
            if(FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_S_PEN_HOVERING")) {
                if((inActiveFeature & (1 << 2)) > 0) {
                // TODO turn off s-pen hovering
                }
            }
        }

        if (hasPackage(context, "com.samsung.android.app.accesscontrol")) {
            if ((inActiveFeature & (1 << 6)) > 0) {
                Intent icIntent = new Intent(Intent.ACTION_MAIN);
                icIntent.setComponent(new ComponentName("com.samsung.android.app.accesscontrol","com.samsung.android.app.accesscontrol.AccessControlMainService"));
                context.stopService(icIntent);
            }
        }

        if(FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_S_PEN_HOVERING_N_DETACHMENT")) {
            if((inActiveFeature & (1 << 7)) > 0) {
                // TODO s-pen detachment off
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
        case 2020 :
            // RESULT_OK, 11 and 7 all complete the welcome step just as Next does; any other
            // result leaves the user on this screen.
            if (resultCode == Activity.RESULT_OK || resultCode == 11 || resultCode == 7) {
                SystemProperties.set("persist.sys.setupwizard","START");
                setResult(RESULT_OK);
                finish();
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is consumed, so it cannot leave the welcome screen; other keys go to the default
        // handling.
        return keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTts != null) {
            mTts.shutdown();
        }
    }

    private void enableAllAccessibilityServices() {
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        final ContentResolver cr = getContentResolver();

        // Keeps installed services whose feedback type has any of the spoken, haptic or audible
        // bits.
        final String enabledServices = getAccessibilityServicesFiltered(this,
                AccessibilityServiceInfo.FEEDBACK_SPOKEN | AccessibilityServiceInfo.FEEDBACK_HAPTIC
                        | AccessibilityServiceInfo.FEEDBACK_AUDIBLE);

        // putString replaces the existing value, so the same filtered list becomes both the
        // enabled services and the services granted touch exploration.
        Settings.Secure.putString(cr,
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, enabledServices);

        Settings.Secure.putString(cr,
                Settings.Secure.TOUCH_EXPLORATION_GRANTED_ACCESSIBILITY_SERVICES, enabledServices);
        
        Settings.Secure.putInt(cr,
                Settings.Secure.TOUCH_EXPLORATION_ENABLED, 1);

        Settings.Secure.putInt(cr,
                Settings.Secure.ACCESSIBILITY_ENABLED, 1);

        Settings.Secure.putInt(cr,
                "accessibility_script_injection", 1);

        // 0xFF sets bits 0 through 7, covering every bit turnOffTalkBackExclusiveOptions tests, so
        // each supported exclusive feature is turned off.
        turnOffTalkBackExclusiveOptions(this, 0x000000FF);
        
        mAccessibilityModeEnabled = true;
        
        if (mTone != null) {
            mTone.play();
        }
        // The tone plays first. QUEUE_FLUSH then drops anything still queued so the confirmation
        // is heard at once.
        mTts.speak(getString(R.string.enabled_a11y), TextToSpeech.QUEUE_FLUSH, null);
    }    
    
    /**
     * Returns a colon-separated list of flattened component names. For example, two matching
     * services a/.S1 and b/.S2 build a/.S1:b/.S2: and the last colon is then deleted. With no
     * match, the builder stays empty and nothing is deleted.
     */
    private String getAccessibilityServicesFiltered(Context context, int feedbackTypeMask) {
        final AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        final List<AccessibilityServiceInfo> installedServices = accessibilityManager.getInstalledAccessibilityServiceList();
        
        final StringBuilder builder = new StringBuilder();
        for (final AccessibilityServiceInfo accessibilityService : installedServices) {
        
            if ((accessibilityService.feedbackType & feedbackTypeMask) == 0)
                continue;
        
            final ServiceInfo serviceInfo = accessibilityService.getResolveInfo().serviceInfo;
            builder.append(new ComponentName(serviceInfo.packageName, serviceInfo.name).flattenToString());
            builder.append(':');
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Tracks the two-finger hold without consuming anything, since the event is always passed
        // on to super afterwards.
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
        // A first finger starting a new gesture clears any hold left from before.
        case MotionEvent.ACTION_DOWN:
            if (touch_mode == 1) {
                touch_mode = 0;
                mLongPressHandler.removeCallbacks(mLongPressRunnable);
            }
            break;
            
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (touch_mode == 1) {
                touch_mode = 0;
                mLongPressHandler.removeCallbacks(mLongPressRunnable);
            }
            break;
            
        case MotionEvent.ACTION_MOVE:
            // findPointerIndex is given the loop counter as a pointer id and returns -1 when no
            // pointer has that id. With exactly two pointers both passes reach the same branch,
            // but the touch_mode == 0 guard posts the runnable only once.
            for (int i = 0; i < event.getPointerCount(); i++) {
                int id = event.findPointerIndex(i);
                if (id != -1) {
                    if (event.getPointerCount() == 2) {
                        if (touch_mode == 0) {
                            touch_mode = 1;
                            mLongPressHandler.postDelayed(mLongPressRunnable, 2000);
                        }
                    } else {
                        // Any other pointer count during a move ends the hold.
                        if (touch_mode == 1) {
                            touch_mode = 0;
                            mLongPressHandler.removeCallbacks(mLongPressRunnable);
                        }
                    }
                }
            }
            break;
            
        case MotionEvent.ACTION_POINTER_DOWN: {
            // Extracts the index of the pointer that went down; for example, action 0x0105 gives
            // (0x0105 & 0xFF00) >> 8 = 1, the second pointer.
            int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)>>MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            int id = event.getPointerId(index);
            // The hold starts only when this makes exactly two pointers, and a third finger resets
            // it.
            if (id != -1 && event.getPointerCount() == 2) {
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
            break; }
            
        case MotionEvent.ACTION_POINTER_UP: {
            int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)>>MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            int id = event.getPointerId(index);
            // Lifting any finger ends the hold and cancels the pending runnable.
            if (id != -1) {            
                touch_mode = 0;
                mLongPressHandler.removeCallbacks(mLongPressRunnable);
                
            }
            break;
            
        }
        }
        return super.dispatchTouchEvent(event);
    }
}
