/*
 * Shows the location-consent setup step with three check boxes, keeps their state in the
 * activity's private preferences, and writes the choices into system settings when the user moves
 * on. onCreate builds the screen through BasicForm, then initView binds the boxes and calls
 * loadPreferences, so the boxes exist before any stored state is applied. savePreferences runs on
 * every pause, whichever way the user leaves. The next area applies the choices via
 * setLocationAgreement and finishes with RESULT_OK; the back key finishes with result code 10
 * without writing any system setting.
 */
package com.sec.android.app.SecSetupWizard;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LocationActivity extends Activity {
    private LogMsg log;
    
    /**
     * Each box is mirrored by one preference key: agreeSharing, agreeUseSearch and
     * agreeUseWifiScanMode.
     */
    private CheckBox mAgreeSharing;
    private CheckBox mAgreeUseSearch;
    private CheckBox mAgreeUseScanMode;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        
        log = new LogMsg();
        BasicForm view = new BasicForm(this);
        
        // title_text is looked up and filled before changeScreen swaps the location layout into
        // the form.
        TextView titleView = (TextView) view.findViewById(R.id.title_text);
        titleView.setText(R.string.location_activity_title);
        titleView.setVisibility(View.VISIBLE);
        
        view.changeScreen(R.layout.location_activity);
        setContentView(view.getView());
        
        // Must follow setContentView, because initView finds the check boxes in the installed
        // content.
        initView();
        setIndicatorTransparency();
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        // Because finish() also leads to onPause, box state is saved both on recreation and when
        // leaving via next or back.
        savePreferences();
    }

    private void initView() {
        mAgreeSharing = (CheckBox) findViewById(R.id.location_sharing);
        mAgreeUseSearch = (CheckBox) findViewById(R.id.location_use_search);
        mAgreeUseScanMode = (CheckBox) findViewById(R.id.location_use_wifi_scan);
        
        // Runs only after the three lookups above, since it sets the checked state of those boxes.
        loadPreferences();
        
        LinearLayout nextBtnArea = (LinearLayout) findViewById(R.id.next_btn_area);
        nextBtnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System settings are written before finish(), so they are in place when the
                // caller receives RESULT_OK.
                setLocationAgreement();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        // Spoken description joins the next label and the button hint with a single space.
        String desc_tts = getResources().getString(R.string.next_button_label) + " "
                            + getResources().getString(R.string.button_tts);
        nextBtnArea.setContentDescription(desc_tts); 
    }
    
    private void setIndicatorTransparency() {
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        // For indicator transparency
        getWindow().getDecorView().setSystemUiVisibility(flag);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= 0x80000c00;
    }
    
    /**
     * The literal default passed to getBoolean is used only while no value is stored for a key.
     * For the sales codes DCM, KDI and BMW every box starts unchecked; for any other code all
     * three start checked. Once savePreferences has run, stored values take over for every code.
     */
    private void loadPreferences() {
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);

        /* Carrier-dependent defaults for the agreement check boxes */
        if ("DCM".equals(SystemProperties.get("ro.csc.sales_code"))
                || "KDI".equals(SystemProperties.get("ro.csc.sales_code"))) {
            mAgreeSharing.setChecked(prefs.getBoolean("agreeSharing", false));
            mAgreeUseSearch.setChecked(prefs.getBoolean("agreeUseSearch", false));
            mAgreeUseScanMode.setChecked(prefs.getBoolean("agreeUseWifiScanMode", false));
        } else if ("BMW".equals(SystemProperties.get("ro.csc.sales_code"))) {
            mAgreeSharing.setChecked(prefs.getBoolean("agreeSharing", false));
            mAgreeUseSearch.setChecked(prefs.getBoolean("agreeUseSearch", false));
            mAgreeUseScanMode.setChecked(prefs.getBoolean("agreeUseWifiScanMode", false));
        } else {
            mAgreeSharing.setChecked(prefs.getBoolean("agreeSharing", true));
            mAgreeUseSearch.setChecked(prefs.getBoolean("agreeUseSearch", true));
            mAgreeUseScanMode.setChecked(prefs.getBoolean("agreeUseWifiScanMode", true));
        }
    }
    
    private void savePreferences() {
        SharedPreferences prefs  = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("agreeSharing", mAgreeSharing.isChecked());
        editor.putBoolean("agreeUseSearch", mAgreeUseSearch.isChecked());
        editor.putBoolean("agreeUseWifiScanMode", mAgreeUseScanMode.isChecked());
        editor.commit();
    }
    
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        boolean isDone = false;

        if (event.getKeyCode() ==  KeyEvent.KEYCODE_BACK) {
            // Result code 10 lets the caller tell a backward step from RESULT_OK; isDone stays
            // false on this path.
            setResult(10);
            finish();
        } else {
            isDone = super.onKeyDown(keyCode, event);
        }

        return isDone;
    }
    
    private void setLocationAgreement(){
        final String googleLocationOptIn = "network_location_opt_in";
        final String SCAN_ALWAYS_ENABLED = "wifi_scan_always_enabled";
        log.out("LocationActivity", "setLocationAgreement()");
        ContentResolver contentResolver = getContentResolver();
        
        // The opt-in value is written as "1" only when sharing is checked; when it is unchecked
        // nothing is written to it. The three settings below are written from the current boxes in
        // both cases.
        if (mAgreeSharing.isChecked()) {
            GoogleSettingsContract.Partner.putString(contentResolver, googleLocationOptIn, "1");
        }
    
        // Stored as 1 when the scan box is checked, otherwise 0.
        Settings.Global.putInt(contentResolver, SCAN_ALWAYS_ENABLED, 
                    mAgreeUseScanMode.isChecked() ? 1 : 0);
        // The network location provider follows the sharing box, so one box drives both this
        // provider and the opt-in above.
        Settings.Secure.setLocationProviderEnabled(contentResolver, 
                    LocationManager.NETWORK_PROVIDER, mAgreeSharing.isChecked());
        UseLocationForServices.setUseLocationForServices(getBaseContext(),
                          mAgreeUseSearch.isChecked());

    }   
}
