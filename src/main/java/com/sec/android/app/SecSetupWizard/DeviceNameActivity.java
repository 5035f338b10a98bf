/*
 * Proposes a device name during setup, lets the user edit it up to 32 characters, saves it to the
 * system setting "device_name", and then finishes with a result code. onCreate sets the layout and
 * calls initViews. initViews first runs setDeviceName to fill in and wire up the name field, then
 * shows or hides views based on system properties and the sales code. It also attaches listeners
 * to the next, feature, easy-mode, more-information and dual-SIM controls. The next button reads
 * finish or next depending on the dual-SIM setting and the preload state. The static flags
 * isCursorVisibleOnScreen and dualsimCheck are shared by every instance of the activity in the
 * same process.
 */
package com.sec.android.app.SecSetupWizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.feature.FloatingFeature;
import com.samsung.android.telephony.MultiSimManager;
import com.sec.android.app.CscFeature;

public class DeviceNameActivity extends Activity
{
    protected CheckBox dualsimcheckbox = null;
    private LogMsg log;
    private Toast mMaxToast;
    /**
     * Static, so once the user has tapped the field, the cursor stays visible when the screen is
     * created again in the same process. Only the back key clears it.
     */
    private static boolean isCursorVisibleOnScreen = false;
    /**
     * Mirrors the "dualsimalwaysonCheck" setting. The checkbox listener sets it, and the end of
     * initViews reloads it from the setting. Being public and static, it can be read without an
     * instance.
     */
    public static boolean dualsimCheck = false;
    private CheckBox mEasyModeCheckBox = null;
    private TextView mMoreInformationButton = null;
	private LayoutInflater inflater = null;
	private AlertDialog mGuideDialog = null;
	/**
	 * Last field text of at most 32 characters, captured before each edit. onTextChanged restores
	 * it when an edit goes over the limit.
	 */
	private String mTempName = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActionBar()!=null){
        	getActionBar().hide();
        }
        log = new LogMsg();
        setContentView(R.layout.device_name_activity);
        // Must run after setContentView, because initViews and setDeviceName look up every view
        // with findViewById.
        initViews();

        // Assigned after initViews, yet that is enough: only the more-information click listener
        // uses it, and that runs on a click after onCreate has returned.
        inflater = LayoutInflater.from(this);
        
        
        
		if (Utils.isWifiOnly(this)) {
			TextView textView = (TextView) findViewById(R.id.device_name_desc);
			textView.setText(R.string.device_name_desc_wifi_only);
		}
		//set Indicator Transparency
		setIndicatorTransparency();
    }

    private void initViews() {
    	
    	// Used only to keep the "dsda" configuration out of the dual-SIM row handling below.
    	String mSimConfig = SystemProperties.get("persist.radio.multisim.config");
 
        setDeviceName();
        
        // For any sales code other than "CTC" on a multi-SIM model without "dsda", the dual-SIM
        // row shows only when more than one SIM is enabled. For example, an enabled count of 1
        // hides it. In every other case the row keeps the visibility set by the layout.
        if(!"CTC".equals(SystemProperties.get("ro.csc.sales_code")))  {  
			if (Utils.isMultisimModel() && !"dsda".equals(mSimConfig)) {
				int simcount = MultiSimManager.getEnabledSimCount(this);
				LinearLayout dualView = (LinearLayout) findViewById(R.id.opt_dual_sim);
				if (simcount > 1) {
					dualView.setVisibility(View.VISIBLE);
				} else {
					dualView.setVisibility(View.GONE);
				}
			}
        }
        
		// For sales code "BMW" the title, name field and description are hidden. setDeviceName has
		// already given that case a generated name and made the field unfocusable.
		if("BMW".equals(SystemProperties.get("ro.csc.sales_code"))) {
			TextView et1 = (TextView) findViewById(R.id.device_name_title);
			EditText et2 = (EditText) findViewById(R.id.device_name);
			TextView et3 = (TextView) findViewById(R.id.device_name_desc);

			et1.setVisibility(View.GONE);
			et2.setVisibility(View.GONE);
			et3.setVisibility(View.GONE);
		}
        LinearLayout mEasyModeView = (LinearLayout) findViewById(R.id.easy_mode);
		if ("DCM".equals(Utils.readSalesCode()) || "kactiveltekx".equals(SystemProperties.get("ro.product.name")) || SystemProperties.get("ro.product.name").contains("hllte")) {
		    mEasyModeView.setVisibility(View.GONE);
		}

        final TextView nextBtnText = (TextView) findViewById(R.id.next_btn_text);
        final LinearLayout nextBtnArea = (LinearLayout) findViewById(R.id.next_btn_area);
        
        final LinearLayout featureBtnArea = (LinearLayout) findViewById(R.id.key_feature);
        final TextView featureBtnText = (TextView) findViewById(R.id.key_feature_text);
        
        PackageManager pm = getPackageManager();
        int mRemovablePreloadEnabled = SystemProperties.getInt("ro.config.rm_preload_enabled", 0);
        boolean mUserDataFlashed = SystemProperties.getBoolean("persist.sys.userdata_flashed", false);
      // If the preload package lookup throws NameNotFoundException, the device is treated the same
      // as one whose userdata was flashed.
      try {
          pm.getApplicationInfo("com.samsung.preloadapp", PackageManager.GET_META_DATA);
          } catch (PackageManager.NameNotFoundException e) {
            mUserDataFlashed = true;
      }
      // The label becomes finish unless the product is one of the three listed, or userdata was
      // not flashed and rm_preload_enabled is exactly 1. Example: on another product with the
      // package present and the property at 0, the label reads finish. The end of initViews
      // computes the label again.
      if (!("jflteaio".equals(SystemProperties.get("ro.product.name"))) && (!("jflteuc".equals(SystemProperties.get("ro.product.name")))) && (!("jactivelteuc".equals(SystemProperties.get("ro.product.name")))) && 
       						(mUserDataFlashed || mRemovablePreloadEnabled != 1)){
          //Don't show next and show finish
          nextBtnText.setText(getResources().getString(R.string.finish_button_label).toUpperCase());
      }else{
          //Don't show finish and show next
          nextBtnText.setText(R.string.next_button_label);
      }        

        if (SystemProperties.get("ro.product.name").contains("p4note") || SystemProperties.get("ro.product.name").contains("santos10"))
        {
            featureBtnText.setText("");
        }
       
       if(SystemProperties.get("ro.product.name").contains("lt01")){
          featureBtnArea.setVisibility(View.VISIBLE);
	  featureBtnText.setVisibility(View.GONE);
        }
        
        nextBtnArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final EditText et = (EditText) findViewById(R.id.device_name);
                String deviceName = et.getText().toString();

                // Rejects a name that is empty or only spaces: "   " becomes "" after replace, so
                // the warning toast shows and the activity stays open. Only the space character is
                // stripped, not other whitespace.
                if (deviceName != null && ("".equals(deviceName.replace(" ", "")) || "".equals(deviceName)))
                {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.device_name_warning,
                            Toast.LENGTH_LONG);
                    toast.show();
                }
                else 
                {
                    // The name is saved before the result code is chosen, so every non-empty exit
                    // through this button stores it.
                    Settings.System.putString(getContentResolver(), "device_name", deviceName);
                    if (!("jflteaio".equals(SystemProperties.get("ro.product.name"))) && (!("jflteuc".equals(SystemProperties.get("ro.product.name")))) && (!("jactivelteuc".equals(SystemProperties.get("ro.product.name"))))) {
                            // On the other products, the result is 11 when the always-on setting
                            // is 1 and more than one SIM is inserted, and 14 otherwise. The three
                            // listed products return RESULT_OK.
                            if (Settings.System.getInt(getContentResolver(), "dualsimalwaysonCheck", 0) == 1 && (MultiSimManager.getInsertedSimCount() > 1)) {
                                setResult(11);
                            } else {
                                setResult(14);
                            }
                    } else {
                        setResult(Activity.RESULT_OK);
                    }
                    finish();
                }
            }
        });

        // The spoken description joins the label text as it stands at this point with the button
        // hint string.
        String desc_tts = nextBtnText.getText()+" "+getResources().getString(R.string.button_tts);
        nextBtnArea.setContentDescription(desc_tts);
        /* feature.key button */
        if (Utils.isVideoSequenceModel()) 
        {
            featureBtnArea.setVisibility(View.VISIBLE);
            
            /* show learn more about the features */
            if(isFeatureLearnMoreSupportModel())
            {
            
                // Runs the same empty-name check as the next button, saves the name, and opens the
                // feature settings screen with request code 2021. onActivityResult handles the
                // reply.
                featureBtnArea.setOnClickListener(new View.OnClickListener() {
        
                   @Override
                   public void onClick(View arg0) {
                       final EditText et = (EditText) findViewById(R.id.device_name);
                       String deviceName = et.getText().toString();
        
                       if (deviceName != null && ("".equals(deviceName.replace(" ", "")) || "".equals(deviceName))) {
                           Toast toast = Toast.makeText(getBaseContext(), R.string.device_name_warning, Toast.LENGTH_LONG);
                           toast.show();
                       }
                       else 
                       {
                          Settings.System.putString(getContentResolver(), "device_name", deviceName);
                          Intent KeyFeatureIntent = new Intent();
                          KeyFeatureIntent.setClassName("com.android.settings", "com.android.settings.FeatureSettingsSetupWizard");
                          startActivityForResult(KeyFeatureIntent,2021);
                       }
                    }
                 });
              
            }
            else
            {
                /* just show the feature. Nothing to learn */
                featureBtnText.setText("");
            }
        }

		/* easy mode button */
		if (mEasyModeCheckBox == null) {
			mEasyModeCheckBox = (CheckBox) findViewById(R.id.easy_mode_checkbox);
		};
		if (mEasyModeCheckBox != null) {
			// The stored value is the inverse of the box: easy_mode_switch 0 means checked. The
			// default of 1 leaves the box unchecked.
			if (Settings.System.getInt(getContentResolver(),
					"easy_mode_switch", 1) == 0) {
				mEasyModeCheckBox.setChecked(true);
			} else {
				mEasyModeCheckBox.setChecked(false);
			}

			mEasyModeCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mEasyModeCheckBox != null && mEasyModeCheckBox.isChecked()) {
					    // Checking writes 0 to both easy_mode_switch and multi_window_enabled.
					    // Unchecking writes 1 to both, so the two settings always change together.
					    Settings.System.putInt(getContentResolver(), "easy_mode_switch", 0);
					    Settings.System.putInt(getContentResolver(), "multi_window_enabled", 0);
					} else {
					    Settings.System.putInt(getContentResolver(), "easy_mode_switch", 1);
					    Settings.System.putInt(getContentResolver(), "multi_window_enabled", 1);
					}
				}
			});
		};

        /* more information button */
			mMoreInformationButton = (TextView) findViewById(R.id.more_information_button);
			mMoreInformationButton.setPaintFlags(mMoreInformationButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			if (mMoreInformationButton != null) {

				mMoreInformationButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new help view is inflated for each click and handed to
						// showGuideDialog, which replaces any dialog still open.
						View layout = inflater.inflate(R.layout.more_information_help, null);

						showGuideDialog(layout, getResources().getString(R.string.easymode_label));
					}
				});
			}
        
        dualsimcheckbox = (CheckBox) findViewById(R.id.dual_sim_btn);
        if (dualsimcheckbox != null) {
            // Updates both the setting and the static flag. A checked box gives the next label; an
            // unchecked box always gives finish, whatever the preload state.
            dualsimcheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dualsimcheckbox != null && dualsimcheckbox.isChecked()) {
                        Settings.System.putInt(getContentResolver(), "dualsimalwaysonCheck", 1);
                        dualsimCheck = true;
                        nextBtnText.setText(getResources().getString(R.string.next_button_label).toUpperCase());
                    } else {
                        Settings.System.putInt(getContentResolver(), "dualsimalwaysonCheck", 0);
                        dualsimCheck = false;
                        nextBtnText.setText(getResources().getString(R.string.finish_button_label).toUpperCase());
                    }
                }
            });
        }
        // Sets the starting state from the stored setting. The box is checked and the label reads
        // next only when the setting is 1 and more than one SIM is inserted. Otherwise the preload
        // rule from above picks the label, this time upper-cased for both outcomes.
        dualsimCheck = (Settings.System.getInt(getContentResolver(), "dualsimalwaysonCheck", 0) == 1);
        if (dualsimCheck && (MultiSimManager.getInsertedSimCount() > 1)) {
            if (dualsimcheckbox != null) {
                dualsimcheckbox.setChecked(true);
            }
            nextBtnText.setText(getResources().getString(R.string.next_button_label).toUpperCase());
        } else {
            if (dualsimcheckbox != null) {
                dualsimcheckbox.setChecked(false);
            }
            if (!("jflteaio".equals(SystemProperties.get("ro.product.name"))) && (!("jflteuc".equals(SystemProperties.get("ro.product.name")))) && (!("jactivelteuc".equals(SystemProperties.get("ro.product.name")))) && 
       						(mUserDataFlashed || mRemovablePreloadEnabled != 1)){
                nextBtnText.setText(getResources().getString(R.string.finish_button_label).toUpperCase());
            } else{
                nextBtnText.setText(getResources().getString(R.string.next_button_label).toUpperCase());
            }
	}		
    
    }

	/**
	 * Dismisses and drops any guide dialog still held in mGuideDialog before building a new one,
	 * so only one is tracked. The OK button dismisses the tracked dialog.
	 */
	public void showGuideDialog(View layout, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(DeviceNameActivity.this);

		if (mGuideDialog != null) {
			mGuideDialog.dismiss();
			mGuideDialog = null;
		}

		builder.setView(layout);
		builder.setTitle(title);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				mGuideDialog.dismiss();
			}
		});
		mGuideDialog = builder.create();
		mGuideDialog.show();
	}

	private boolean isFeatureLearnMoreSupportModel() {
		String mProductName = SystemProperties.get("ro.product.name");
		// True only for product names starting with one of the four prefixes. For example, "hlte"
		// followed by anything matches. Any other name leaves the feature button without a click
		// listener.
		return (mProductName.startsWith("hlte") || mProductName.startsWith("h3g") || mProductName.startsWith("ha3g") || mProductName.startsWith("fresco"));
	}
	
    // Lays the content out behind the status bar and sets extra window flags.
    private void setIndicatorTransparency()
    {
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        WindowManager.LayoutParams wmLp = getWindow().getAttributes(); 

        wmLp.flags |= 0x80000c00;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back finishes with result 10 and resets the cursor flag, returning false. Every other
        // key gets the default handling.
        boolean ret = false;

        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) 
        {
            setResult(10);
            isCursorVisibleOnScreen = false;
            finish();
        } 
        else
        {
            ret = super.onKeyDown(keyCode, keyEvent);
        }
        return ret;
    }

    /**
     * Builds the default name as "name (model)". The model is Build.MODEL plus the configured
     * model-number suffix, replaced by the brand-name feature whenever that is non-empty. For
     * example, user name U and model M give "U (M)".
     */
    private void setDeviceName() {
        String ExtraTag = CscFeature.getInstance().getString("CscFeature_Setting_ConfigModelNumber");
        String modelNumber = Build.MODEL + ExtraTag;
        if (!"".equals(FloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_SETTINGS_CONFIG_BRAND_NAME")))
        {
            modelNumber = FloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_SETTINGS_CONFIG_BRAND_NAME");
        }
        String deviceName = "";

        //get UserName
        String userName = Utils.getUserNameFromContactsApp(this);
        log.out("DeviceNameActivity", "getUserNameFromContactsApp : " + userName);

        //get Current Account Information
        boolean hasSamsungAccount = Utils.hasAccount(this, "com.osp.app.signin");
        boolean hasGoogleAccount = Utils.hasAccount(this, "com.google");

        // The contacts user name comes first. Next comes the com.osp.app.signin account ID
        // whenever that account exists, with or without com.google. Then the com.google ID alone,
        // and finally the bare model.
        if (userName != null)
        {
            deviceName = userName + " (" + modelNumber + ")";
        }
        else if (hasSamsungAccount && hasGoogleAccount)
        {
            String accountName = Utils.getAccountID(this, "com.osp.app.signin");
            deviceName = accountName + " (" + modelNumber + ")";
        }
        else if (!hasSamsungAccount && hasGoogleAccount)
        {
            String accountName = Utils.getAccountID(this, "com.google");
            deviceName = accountName + " (" + modelNumber + ")";
        }
        else if (hasSamsungAccount && !hasGoogleAccount)
        {
            String accountName = Utils.getAccountID(this, "com.osp.app.signin");
            deviceName = accountName + " (" + modelNumber + ")";
        }
        else
        {
            deviceName = modelNumber;
        }

        // Sales-code overrides replace the chosen name: "ATT" uses the model alone. "BMW" uses
        // "SM230_" plus the first four characters of ANDROID_ID, which must be at least four
        // characters long or substring throws.
        if ("ATT".equals(Utils.readSalesCode()))
        {
            deviceName = modelNumber;
        }
        else if ("BMW".equals(SystemProperties.get("ro.csc.sales_code")))
        {
            String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceName = "SM230_" + id.substring(0, 4);
        }
        
        final EditText et = (EditText) findViewById(R.id.device_name);
        et.setText(deviceName);

        if ("BMW".equals(SystemProperties.get("ro.csc.sales_code")))
        {
            et.setFocusable(false);
        }

        // The cursor stays hidden until a tap or a centre-key press makes it visible and sets the
        // static flag.
        if (!isCursorVisibleOnScreen)
        {
            et.setCursorVisible(false);
        }

        et.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                isCursorVisibleOnScreen = true;
                et.setCursorVisible(true);
            }
        });

        et.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                {
                    isCursorVisibleOnScreen = true;
                    et.setCursorVisible(true);
                    // The soft keyboard is requested 100 ms later. The listener returns false, so
                    // the key still gets its default handling.
                    et.postDelayed(new Runnable() {
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(et, 0);
                        
                        }
                    },100);
                }
                
                return false;
            }
        });

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
            	// Returning false leaves every editor action to the default behaviour.
            	return false;
            }
        });

        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String text = s.toString();
                int maxLength = 32;

                // Text longer than 32 characters is rolled back to the snapshot from
                // beforeTextChanged, or cleared when there is none. Then the toast shows and the
                // cursor moves to the end. Example: a 32-character name plus one typed character
                // gives 33, so the field goes back to the 32-character text. The nested
                // onTextChanged then sees at most 32 characters and does nothing.
                if(text.length() > maxLength)
                {
                   if (mTempName != null && mTempName.length() <= maxLength) { // Either Get earlier string OR remove entire string
                        et.setText(mTempName);
                    } else {
                        et.setText("");
                    }
                    showMaxCharLimitToast();
                    et.setSelection(et.getText().length());
                }
                
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Stores only snapshots within the limit, so mTempName never holds text that would
                // itself overflow.
                if (s != null && s.toString().length() <= 32) {
                    mTempName = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View arg0, boolean isFocusOn)
            {
                // Hides the soft keyboard when the field loses focus.
                if (!isFocusOn)
                {
                    InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                }
            }
        });
    }
    
    public void showMaxCharLimitToast() {
        // A single toast is created once and reused. Later calls show it again only when its view
        // is not on screen, so repeated overflows do not stack toasts.
        if (mMaxToast == null) {
            mMaxToast = Toast.makeText(this,
                   getString(R.string.max_byte_error, 32), Toast.LENGTH_SHORT);
            mMaxToast.show();
        } else if (mMaxToast != null && mMaxToast.getView().isShown() == false) {
            mMaxToast.show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
	super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) 
        {
            case 2021:
                {
                    // A reply from the feature screen with RESULT_OK, 11 or 7 ends this screen
                    // with result 14. Any other result code, or any other request code, leaves it
                    // open.
                    if ((resultCode == RESULT_OK) || (resultCode == 11) || (resultCode == 7)) 
                    {
                        setResult(14);
                        finish();
                    }
                }
                break;
        }
    }
}
