/*
 * Runs a setup-wizard screen where the user reads a license text loaded from assets, ticks an
 * agreement checkbox and, on models with survey mode, picks whether error logs may be collected.
 * onCreate builds the layout and wires the widgets through initView. The first window-focus event
 * starts UIThreadForEULA, which reads the locale-chosen asset file off the main thread and then
 * posts to handler_loading to dismiss the progress dialog. The Next button stays dimmed and
 * unclickable until the checkbox is ticked and, unless the error-log group is hidden, a radio
 * choice is recorded in radioCheck. Both choices are written to system settings as they change,
 * and again by saveToDB when Next is pressed.
 */
package com.sec.android.app.SecSetupWizard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.samsung.android.feature.FloatingFeature;

import java.util.ArrayList;
import java.util.Locale;

public class TermsAndConditionActivity extends Activity {

    /**
     * Path template: %y becomes the lowercase language and %z becomes "_" plus the lowercase
     * country, or nothing. It is static, so the change made in onCreate for one sales code stays
     * for every later instance in the same process.
     */
    private static String FILE_PATH = "txt/%y%z/eula.txt";
    /**
     * Holds the loaded license text; written on the background thread in doInBackground and read
     * on the main thread in onPostExecute.
     */
    private String s = "";
    private ArrayList<String> list;
    private CheckBox terms;
    private TextView tv;
    private TextView tv2;
    private RadioGroup err_group;
    /**
     * Lazily filled from ro.build.characteristics by isTablet and reused afterwards.
     */
    public String mDeviceType;
    private ProgressDialog loadingDialog;
    private LinearLayout mErrCollectionLayout;
    /**
     * True until the first focus event starts the load; onCreate sets it again so a recreated
     * activity loads once more.
     */
    private boolean isFirstLoading = true;
    /**
     * False while the text is loading and true once it is on screen; later focus events use it to
     * dismiss a dialog that is still showing.
     */
    private boolean mIsCompleteLoadingEULA = false;
    /**
     * -1 means no error-log choice yet; otherwise it is the id of the checked radio button. The
     * Next button rules read it.
     */
    private int radioCheck = -1;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // For the XAR sales code the license files come from the txt_usa asset folder instead of
        // txt.
        if("XAR".equals(SystemProperties.get("ro.csc.sales_code"))) {
            FILE_PATH = "txt_usa/%y%z/eula.txt";
        }

        // Models without survey mode use a layout with no error-log section.
        BasicForm bf = new BasicForm(this);
        //models without survey mode use a layout without the error log section
        if (Utils.isRemoveSurveyModeModel()) {
            bf.changeScreen(R.layout.terms_and_condition_no_survey);
        } else {
            bf.changeScreen(R.layout.terms_and_condition);
        }

        // Products whose name starts with p4note or santos10 get the setup wizard background on
        // the root view.
        View v = bf.findViewById(R.id.root);
        if (SystemProperties.get("ro.product.name").startsWith("p4note")
            || (SystemProperties.get("ro.product.name").startsWith("santos10"))) {
            v.setBackgroundResource(R.drawable.setupwizard_bg);
        }

        // The content view must be set before initView, because initView finds every widget
        // through the activity's findViewById.
        setContentView(bf.getView());
        initView();
        setIndicatorTransparency();

        //upgrade or no-survey models: show the upgrade title and hide the error log option
        if(Utils.isKKupgradeforEula() || Utils.isRemoveSurveyModeModel()){

            // The title text is the first child of the eula_title layout; it is replaced with the
            // upgrade title.
            TextView tv = (TextView)((LinearLayout)findViewById(R.id.eula_title)).getChildAt(0);
            String s = getResources().getString(R.string.terms_title_upgrade);
            tv.setText(s);

            //reset for force checking errorlog setting
            Settings.System.putInt(getContentResolver(), "samsung_errorlog_agree", -1);
            err_group.clearCheck();

            mErrCollectionLayout = (LinearLayout) findViewById(R.id.err_collection);
            // With the section hidden no radio choice can be made, so saveToDB will store -1 for
            // the error-log choice.
            mErrCollectionLayout.setVisibility(View.GONE);
            err_group.setVisibility(View.GONE);
        }

        ConnectivityManager connectivity = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // Camera-only models get one of two system UI visibility flag sets, chosen by whether
        // Wi-Fi is connected.
        if(Utils.isCameraOnlyModel()) {
            View layoutRoot = findViewById(R.id.language_screen);
            if (connectivity != null && connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                layoutRoot.setSystemUiVisibility(31916036);
            } else {
                layoutRoot.setSystemUiVisibility(27721732);
            }
        }
        // Set after initView but before any load; getFilePath reads it on the background thread,
        // which starts only on the first focus event.
        mContext = getBaseContext();
        isFirstLoading = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        // onWindowFocusChanged fires on both gaining and losing focus, so the flag makes sure the
        // load starts only once.
        if(isFirstLoading){
            if (!Utils.isCameraOnlyModel()) {
                // Camera-only models load without a dialog. Elsewhere the dialog is indeterminate
                // and cannot be cancelled, so it stays until handler_loading dismisses it.
                loadingDialog = ProgressDialog.show(this,"",getResources().getString(R.string.settings_license_activity_loading), true,false);
            }
            new UIThreadForEULA().execute();   //nonblocking UI thread API
            isFirstLoading = false;
        } else if(mIsCompleteLoadingEULA) {
            handler_loading.sendEmptyMessage(0);
        }
    }

    // get file Path
    private String getFilePath() {
        // Tries three paths in order: language plus country, then language only, then English.
        // With eula version above 0 the file name is eula_1.txt. Example for fr_CA:
        // txt/fr_ca/eula.txt, then txt/fr/eula.txt, then txt/en/eula.txt. The English path is
        // returned without checking that it exists.
        AssetManager assetManager = getAssets();
        Locale locale = Locale.getDefault();
        String file_path = FILE_PATH;

        if (Utils.getEulaVersion(mContext) > 0) {
            file_path = file_path.replace("eula.txt", "eula_1.txt");
        }

        // check a language and country *ex) txt/en_us/eula.txt
        file_path = file_path.replace("%y", locale.getLanguage().toLowerCase());
        // An empty country gives a name such as txt/fr_/eula.txt; if no such asset exists, the
        // language-only path is tried next.
        file_path = file_path.replace("%z", "_" + locale.getCountry().toLowerCase());

        try {
            // Opening and closing the asset only probes whether it exists; any exception is
            // treated as a missing file.
            assetManager.open(file_path).close();
        } catch(Exception e) {
            Log.d("TermsAndConditionActivity", "country is not using in file path");
            file_path = null;
        }

        // if there is no file for language and country, try the language only, then english
        if (file_path == null) {

            file_path = FILE_PATH;
            if (Utils.getEulaVersion(mContext) > 0) {
                file_path = file_path.replace("eula.txt", "eula_1.txt");
            }
            file_path = file_path.replace("%y", locale.getLanguage()
                            .toLowerCase()).replace("%z", "");

            try {
                assetManager.open(file_path).close();
            } catch (Exception e) {
                Log.d("TermsAndConditionActivity", "country is not using in file path");
                file_path = null;
            }

            if (file_path == null) {
                file_path = FILE_PATH;
                if (Utils.getEulaVersion(mContext) > 0) {
                    file_path = file_path.replace("eula.txt", "eula_1.txt");
                }
                file_path = file_path.replace("%y", "en").replace("%z", "");
            }
        }
        return file_path;
    }

    /**
     * Reads the file in doInBackground on a worker thread, then updates the view in onPostExecute
     * on the main thread.
     */
    public class UIThreadForEULA extends AsyncTask<Void, Void, Void>{  //nonblocking UI thread class, AsyncTask class

       @Override
       protected Void doInBackground(Void... pa) {
           // Reset so that focus events during this load do not take the finished-loading branch.
           mIsCompleteLoadingEULA = false;
           s = Utils.getStringFromAsset(mContext, getFilePath());
           return null;
       }

       protected void onPostExecute(Void result){
           super.onPostExecute(result);

           // The text view is touched only here, on the main thread, after the background read has
           // finished.
           tv.setText(s);
           mIsCompleteLoadingEULA = true;
           // Dismisses the loading dialog through the same handler that later focus events use.
           handler_loading.sendEmptyMessage(0);
       }
    }

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there.
     * Nulling the dialog after dismissing it makes repeated messages do nothing.
     */
    private Handler handler_loading = new Handler() {

        @Override
        public void handleMessage(Message msg)
        {

            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing when the activity is destroyed, so it does not outlive
        // the activity.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Finds and configures every widget, restores saved choices and installs the listeners that
     * decide whether Next is enabled. It must run after setContentView.
     */
    private void initView() {

        findViewById(R.id.terms_scroll).setOverScrollMode(View.OVER_SCROLL_NEVER);
        findViewById(R.id.terms_scroll2).setOverScrollMode(View.OVER_SCROLL_NEVER);

        findViewById(R.id.eula_title).setBackgroundColor(0);
        LinearLayout nextBtnArea = (LinearLayout)findViewById(R.id.next_btn_area);
        TextView nextText = (TextView)findViewById(R.id.next_btn_text);
        ImageView nextImage = (ImageView)findViewById(R.id.next_btn_arrow);

        // setOnClickListener makes the view clickable, so the enable/disable logic further down
        // must run after it or the button would stay clickable.
        nextBtnArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // Settings are saved before the result is set and the activity finishes.
                saveToDB();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        // Accessibility label: the Next label, a space, then the button suffix.
        String desc_tts = this.getResources().getString(R.string.next_button_label)
                + " " + this.getResources().getString(R.string.button_tts);
        nextBtnArea.setContentDescription(desc_tts);

        tv = (TextView) findViewById(R.id.terms_msg);
        tv.setVerticalScrollBarEnabled(true);
        // ScrollingMovementMethod lets each TextView scroll its own long text.
        tv.setMovementMethod(new ScrollingMovementMethod());

        tv2 = (TextView) findViewById(R.id.terms_msg2);
        tv2.setVerticalScrollBarEnabled(true);
        tv2.setMovementMethod(new ScrollingMovementMethod());

        FloatingFeature mFloatingFeature = FloatingFeature.getInstance();
        // When the survey-mode floating feature is on, the lower box shows a different error-log
        // text.
        if (mFloatingFeature.getEnableStatus("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE"))
            tv2.setText(R.string.error_log_collection_k);

        // Needs tv and tv2 to be assigned first; it gives both boxes the unfocused look.
        initTextBox();

        // Touching the upper text highlights its box and moves focus to its scroll container.
        // Returning false lets the touch go on to normal scrolling.
        tv.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {
                changeFocus(true);
                findViewById(R.id.terms_scroll).requestFocus();
                return false;
            }
        });

        // Keeps the highlight in step with real focus; when the upper box gains focus the lower
        // one is reset to normal.
        findViewById(R.id.terms_scroll).setOnFocusChangeListener(new View.OnFocusChangeListener(){
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("TermsFocus", "1: " + v.getId() + ", " + hasFocus);
                setFocus(tv.getId(), hasFocus);
                if(hasFocus)
                    setFocus(tv2.getId(), false);
            }
        });

        // Mirror of the upper-box touch handling for the lower box.
        tv2.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {
                changeFocus(false);
                findViewById(R.id.terms_scroll2).requestFocus();
                return false;
            }
        });

        // Mirror of the upper-box focus handling; gaining focus here resets the upper box.
        findViewById(R.id.terms_scroll2).setOnFocusChangeListener(new View.OnFocusChangeListener(){
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("TermsFocus", "2: " + v.getId() + ", " + hasFocus);
                setFocus(tv2.getId(), hasFocus);
                if(hasFocus)
                    setFocus(tv.getId(), false);
            }
        });


        terms = (CheckBox) findViewById(R.id.terms_confirm);

        // A missing setting counts as 0; only the value 1 means the license was accepted earlier.
        boolean confirmed = Settings.System.getInt(this.getContentResolver(), "samsung_eula_agree", 0) == 1;

        terms.setChecked(confirmed);

        list = new ArrayList<String>();
        list.add(getResources().getString(R.string.error_log_yes));
        list.add(getResources().getString(R.string.error_log_no));

        new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, list);
        err_group = (RadioGroup)findViewById(R.id.menu);

        // -1 means no choice, 1 means confirm, and any other value means cancel. For example, a
        // stored 0 checks the cancel button.
        int nErrorAgree = Settings.System.getInt(this.getContentResolver(), "samsung_errorlog_agree", -1);

        if(nErrorAgree == -1) {
            err_group.clearCheck();
        } else if(nErrorAgree == 1)  {
            err_group.check(R.id.err_collection_confirm);
            // The group listener is attached only later in this method, so radioCheck is set by
            // hand here.
            radioCheck = R.id.err_collection_confirm;
        } else {
            err_group.check(R.id.err_collection_cancel);
            radioCheck = R.id.err_collection_cancel;
        }

        // Next is enabled only when the license is accepted and either a radio choice exists or
        // the model hides the error-log section. When disabled it is dimmed: the whole area to 0.4
        // alpha, or on video-sequence models the text to 0.28 and the arrow to 0.35.
        if (confirmed) {
            if(this.radioCheck == -1 && !Utils.isKKupgradeforEula() && !Utils.isRemoveSurveyModeModel()) {
                if (!Utils.isVideoSequenceModel()) {
                    nextBtnArea.setAlpha(0.4F);
                } else {
                    nextText.setAlpha(0.28F);
                    nextImage.setAlpha(0.35F);
                }
                nextBtnArea.setClickable(false);
                nextBtnArea.setFocusable(false);
                // The disabled description joins the label and the disabled suffix with no
                // separator.
                String disableDiscription = getString(R.string.next_button_label) + getString(R.string.next_button_disable);
                nextText.setContentDescription(disableDiscription);

                Log.d("TermsAndConditionActivity", "initView : confirmed true radioCheck == -1 next Button disabled");
            } else {
                if (!Utils.isVideoSequenceModel()) {
                    nextBtnArea.setAlpha(1.0F);
                } else {
                    nextText.setAlpha(1.0F);
                    nextImage.setAlpha(1.0F);
                }
                nextBtnArea.setClickable(true);
                nextBtnArea.setFocusable(true);
                // When enabled, the extra disabled description on the text is cleared.
                nextText.setContentDescription("");
                Log.d("TermsAndConditionActivity", "initView : confirmed true radioCheck != -1 next Button enabled");
            }
        } else {
            if (!Utils.isVideoSequenceModel()) {
                nextBtnArea.setAlpha(0.4F);
            } else {
                nextText.setAlpha(0.28F);
                nextImage.setAlpha(0.35F);
            }
            nextBtnArea.setClickable(false);
            nextBtnArea.setFocusable(false);
            String disableDiscription = getString(R.string.next_button_label) + getString(R.string.next_button_disable);
            nextText.setContentDescription(disableDiscription);

            Log.d("TermsAndConditionActivity", "initView : confirmed false next Button disabled");
        }

        // Applies the same Next rule as the initial setup each time the box is toggled, then
        // stores the new state at once, so unticking saves 0 even if Next is never pressed.
        terms.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    if(TermsAndConditionActivity.this.radioCheck == -1 && !Utils.isKKupgradeforEula() && !Utils.isRemoveSurveyModeModel()) {
                        if (!Utils.isVideoSequenceModel()) {
                            nextBtnArea.setAlpha(0.4F);
                        } else {
                            nextText.setAlpha(0.28F);
                            nextImage.setAlpha(0.35F);
                        }
                        nextBtnArea.setClickable(false);
                        nextBtnArea.setFocusable(false);
                        String disableDiscription = getString(R.string.next_button_label) + getString(R.string.next_button_disable);
                        nextText.setContentDescription(disableDiscription);

                        Log.d("TermsAndConditionActivity", "onCheckedChanged : isChecked true radioCheck == -1 next Button disabled");
                    } else {
                        if (!Utils.isVideoSequenceModel()) {
                            nextBtnArea.setAlpha(1.0F);
                        } else {
                            nextText.setAlpha(1.0F);
                            nextImage.setAlpha(1.0F);
                        }
                        nextBtnArea.setClickable(true);
                        nextBtnArea.setFocusable(true);
                        nextText.setContentDescription("");
                        Log.d("TermsAndConditionActivity", "onCheckedChanged : isChecked true radioCheck != -1 next Button enabled");
                    }
                } else {
                    if (!Utils.isVideoSequenceModel()) {
                        nextBtnArea.setAlpha(0.4F);
                    } else {
                        nextText.setAlpha(0.28F);
                        nextImage.setAlpha(0.35F);
                    }
                    nextBtnArea.setClickable(false);
                    nextBtnArea.setFocusable(false);
                    String disableDiscription = getString(R.string.next_button_label) + getString(R.string.next_button_disable);
                    nextText.setContentDescription(disableDiscription);

                    Log.d("TermsAndConditionActivity", "onCheckedChanged : isChecked false next Button disabled");
                }
                Settings.System.putInt(TermsAndConditionActivity.this.getContentResolver(), "samsung_eula_agree", !isChecked ? 0 : 1);
            }
        });

        // Records the checked id in radioCheck and stores 1 for confirm or 0 for cancel. For any
        // other id, such as the -1 from clearCheck, nothing is stored.
        err_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                TermsAndConditionActivity.this.radioCheck = checkedId;

                switch(checkedId) {
                    case R.id.err_collection_confirm:
                        Settings.System.putInt(TermsAndConditionActivity.this.getContentResolver(),"samsung_errorlog_agree", 1);
                        Log.d("TermsAndConditionActivity", "onCheckedChanged : samsung_errorlog_agree = 1");
                        break;
                    case R.id.err_collection_cancel:
                        Settings.System.putInt(TermsAndConditionActivity.this.getContentResolver(),"samsung_errorlog_agree", 0);
                        Log.d("TermsAndConditionActivity", "onCheckedChanged : samsung_errorlog_agree = 0");
                        break;
                }

                // The Next state is re-evaluated only while the checkbox is ticked; when it is
                // unticked, the checkbox listener has already disabled Next.
                if (terms.isChecked()) {
                    if (!Utils.isVideoSequenceModel()) {
                        nextBtnArea.setAlpha(1.0F);
                    } else {
                        nextText.setAlpha(1.0F);
                        nextImage.setAlpha(1.0F);
                    }

                    if (radioCheck == -1 && !Utils.isKKupgradeforEula() && !Utils.isRemoveSurveyModeModel()) {
                        if (!Utils.isVideoSequenceModel()) {
                            nextBtnArea.setAlpha(0.4F);
                        } else {
                            nextText.setAlpha(0.28F);
                            nextImage.setAlpha(0.35F);
                        }
                        nextBtnArea.setClickable(false);
                        nextBtnArea.setFocusable(false);
                        String disableDiscription = getString(R.string.next_button_label) + getString(R.string.next_button_disable);
                        nextText.setContentDescription(disableDiscription);

                        Log.d("TermsAndConditionActivity", "onCheckedChanged : terms.isChecked false radioCheck == -1 next Button disabled");
                    } else {
                        if (!Utils.isVideoSequenceModel()) {
                            nextBtnArea.setAlpha(1.0F);
                        } else {
                            nextText.setAlpha(1.0F);
                            nextImage.setAlpha(1.0F);
                        }
                        nextBtnArea.setClickable(true);
                        nextBtnArea.setFocusable(true);
                        nextText.setContentDescription("");
                        Log.d("TermsAndConditionActivity", "onCheckedChanged : terms.isChecked true radioCheck != -1 next Button enabled");
                    }
                }
            }
        });
    }


    /**
     * Stores the checkbox as 1 or 0 and maps the radio group to 1 for confirm, 0 for cancel and -1
     * for no choice. The same value goes to the error-log setting, to send_security_reports and to
     * both broadcasts. Example: on a no-survey model the group is cleared, so every one of them
     * gets -1.
     */
    public void saveToDB() {
        Settings.System.putInt(this.getContentResolver(),
                "samsung_eula_agree", terms.isChecked() ? 1 : 0);

        int err_agree = -1;

        if (err_group.getCheckedRadioButtonId() == R.id.err_collection_confirm)
            err_agree = 1;
        else if(err_group.getCheckedRadioButtonId() == R.id.err_collection_cancel)
            err_agree = 0;

        Settings.System.putInt(this.getContentResolver(),
                "samsung_errorlog_agree", err_agree);

        Settings.System.putInt(this.getContentResolver(), "send_security_reports", err_agree);
        Intent mIntent = new Intent("android.settings.DIAGNOSTIC_INFO_CHANGED");
        mIntent.putExtra("diagnostic_info_changed", err_agree);
        this.sendBroadcast(mIntent);
         /* Broadcast intent to Diagnostic Info */
        Intent diag_intent = new Intent("com.samsung.settings.DIAGNOSTIC_INFO_CHANGED");
        diag_intent.putExtra("diagnostic_info_changed", err_agree);
        sendBroadcast(diag_intent);
    }

    /**
     * Gives both boxes the unfocused colour and background. The text views are made unfocusable,
     * so focus goes to the scroll containers, whose listeners drive the highlight.
     */
    public void initTextBox() {

        tv.setTextColor(getResources().getColor(R.color.terms_text));
        tv.setFocusable(false);
        tv2.setTextColor(getResources().getColor(R.color.terms_text));
        tv2.setFocusable(false);

        findViewById(R.id.terms_scroll).setBackgroundResource(R.drawable.sw_textbox_eula_normal);
        findViewById(R.id.terms_scroll2).setBackgroundResource(R.drawable.sw_textbox_eula_normal);

          // On black-theme tablets the same normal backgrounds are applied again.
          if(isTablet() && Utils.isBlackThemeTablet(this)){
                findViewById(R.id.terms_scroll).setBackgroundResource(R.drawable.sw_textbox_eula_normal);
                findViewById(R.id.terms_scroll2).setBackgroundResource(R.drawable.sw_textbox_eula_normal);
          }
     }
    
    /**
     * true highlights the upper box and resets the lower one; false does the reverse. On
     * black-theme tablets the text colours swap as well, with the highlighted box using desc_text.
     */
    public void changeFocus(boolean isUpper) {
        findViewById(R.id.terms_scroll).setBackgroundResource( isUpper == true ? R.drawable.sw_textbox_eula_focused : R.drawable.sw_textbox_eula_normal );
        findViewById(R.id.terms_scroll2).setBackgroundResource( isUpper == true ? R.drawable.sw_textbox_eula_normal : R.drawable.sw_textbox_eula_focused );
        if(isTablet() && Utils.isBlackThemeTablet(this)){
              tv.setTextColor(getResources().getColor(isUpper == true ? R.color.desc_text : R.color.terms_text));
              tv2.setTextColor(getResources().getColor(isUpper == true ? R.color.terms_text : R.color.desc_text));
              findViewById(R.id.terms_scroll).setBackgroundResource( isUpper == true ? R.drawable.sw_textbox_eula_focused : R.drawable.sw_textbox_eula_normal );
              findViewById(R.id.terms_scroll2).setBackgroundResource( isUpper == true ? R.drawable.sw_textbox_eula_normal : R.drawable.sw_textbox_eula_focused );
        }
    }

    /**
     * A focused box gets desc_text and the focused background; an unfocused box gets terms_text
     * and the normal background. Ids other than the two text views are ignored.
     */
    public void setFocus(int viewID, boolean isFocus) {
        int textColor = isFocus == true ? R.color.desc_text : R.color.terms_text;
        int bgRes = isFocus == true ? R.drawable.sw_textbox_eula_focused : R.drawable.sw_textbox_eula_normal;
        if(isTablet() && Utils.isBlackThemeTablet(this)){
                 textColor = isFocus == true ? R.color.desc_text : R.color.terms_text;
                 bgRes = isFocus == true ? R.drawable.sw_textbox_eula_focused : R.drawable.sw_textbox_eula_normal;
        }
        if( viewID == R.id.terms_msg ) {
            tv.setTextColor(getResources().getColor(textColor));
            findViewById(R.id.terms_scroll).setBackgroundResource( bgRes );
        } else if( viewID == R.id.terms_msg2 ) {
            tv2.setTextColor(getResources().getColor(textColor));
            findViewById(R.id.terms_scroll2).setBackgroundResource( bgRes );
        }

    }

    private void setIndicatorTransparency() {
        // The fullscreen layout flag lets the content be laid out behind the status bar.
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(visibility);

        WindowManager.LayoutParams wmLp;
        wmLp = getWindow().getAttributes();

        wmLp.flags |= 0x80000c00;
    }

    /**
     * Reads ro.build.characteristics once and caches it; when the property is empty it is read
     * again on each call. The result is true when the value contains "tablet".
     */
    public boolean isTablet() {
        if (mDeviceType != null && mDeviceType.length() > 0) {
            return mDeviceType.contains("tablet");
        } else {
            mDeviceType = SystemProperties
                    .get("ro.build.characteristics");
            return mDeviceType != null && mDeviceType.contains("tablet");
        }
    }

    /**
     * Only the back key is handled here, and the method returns false after finishing; every other
     * key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // back key leaves this screen with result code 10
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            setResult(10);
            finish();
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
        return false;
    }

}
