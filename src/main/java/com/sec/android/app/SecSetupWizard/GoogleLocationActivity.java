/*
 * Shows the location consent step of setup. On creation it forces the network location provider
 * and the use-location-for-services setting to their defaults, then binds two checkboxes to those
 * settings. Each checkbox writes straight through to the settings when toggled, and both are
 * re-read whenever the window regains focus so outside changes show up. Back closes the screen
 * with RESULT_PREVIOUS and Next with RESULT_OK. An intent extra can hide Back and swallow the back
 * key.
 */
package com.sec.android.app.SecSetupWizard;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Google Location screen.
 */
public class GoogleLocationActivity extends ProcessActivity {
	private static final Uri GOOGLE_SETTINGS_CONTENT_URI = Uri.parse("content://com.google.settings/partner");
    	/**
    	 * Defaults applied in initSetDefaultLocation; with both true, a device ends up with
    	 * network location on and use-location set to 1.
    	 */
    	private boolean DEFAULT_NETWORK_PROVIDER_ENABLE = true;
    	private boolean DEFAULT_USE_LOCATION_SERVICE_ENABLE = true;
	/**
	 * Set from the no_back intent extra in initView; makes onKeyDown swallow the back key.
	 */
	private boolean mNoBack = false;
	CheckBox check_location_sharing;
	CheckBox check_use_location;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.google_location_activity);
		// Defaults are written before initView so the checkboxes are first drawn from the adjusted
		// settings.
		initSetDefaultLocation();
		initView();
	}
	
	private void initSetDefaultLocation(){
		
		// Only switches the provider when it is off, writing the opt-in flag first; a provider
		// that is already on is left as is.
		if(!Settings.Secure.isLocationProviderEnabled(getContentResolver(), 
				LocationManager.NETWORK_PROVIDER)){
			GoogleSettingsContract.Partner.putInt(getContentResolver(),
                    		"network_location_opt_in",DEFAULT_NETWORK_PROVIDER_ENABLE ? 1:0);
			Settings.Secure.setLocationProviderEnabled(getContentResolver(), LocationManager.NETWORK_PROVIDER,
					DEFAULT_NETWORK_PROVIDER_ENABLE);
		}
		
		// The stored value is compared with 1 here, so both 0 and 2 (unset or unreadable, per
		// getUseLocationForServices) lead to setUseLocation(true).
		if(getUseLocationForServices(getApplicationContext())!=(DEFAULT_USE_LOCATION_SERVICE_ENABLE ? 1:0)){
			UseLocationForServices.setUseLocationForServices(getApplicationContext(), DEFAULT_USE_LOCATION_SERVICE_ENABLE);
		}
	}
	
	private void initView() {
		check_location_sharing = (CheckBox)findViewById(R.id.agree_location_sharing);
		check_use_location = (CheckBox)findViewById(R.id.agree_use_location);
		// The initial state is set before the listener is attached, so this setChecked writes
		// nothing back.
		check_location_sharing.setChecked(Settings.Secure.isLocationProviderEnabled(getContentResolver(), 
				LocationManager.NETWORK_PROVIDER));
		
		check_location_sharing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the opt-in flag and the provider state in step; isChecked and
                // check_location_sharing.isChecked() hold the same value here.
                GoogleSettingsContract.Partner.putInt(getContentResolver(),
                    "network_location_opt_in", isChecked ? 1 : 0);
                Settings.Secure.setLocationProviderEnabled(getContentResolver(),
                    LocationManager.NETWORK_PROVIDER,
                    check_location_sharing.isChecked());				
			}
			
		});
		// Only 1 counts as checked; 0 and 2 both show unchecked.
		check_use_location.setChecked(getUseLocationForServices(getApplicationContext()) == 1);
		check_use_location.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				UseLocationForServices.setUseLocationForServices(
                        getApplicationContext(), isChecked);
			}
			
		});
		
		Button backBtn = (Button) findViewById(R.id.back_button);
		backBtn.setOnClickListener(backBtnListener);
		
		if(backBtn != null){
			// Because getBooleanExtra defaults to false, only an explicit true extra hides Back.
			if(getIntent().hasExtra("no_back") && getIntent().getBooleanExtra("no_back", false)){
				backBtn.setVisibility(View.INVISIBLE);
				mNoBack = true;
			}
		}
		
		Button nextBtn = (Button) findViewById(R.id.next_button);
		nextBtn.setOnClickListener(nextBtnListener);
	}
	
	private View.OnClickListener backBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setResult(RESULT_PREVIOUS);
			finish();
		}
	};

	private View.OnClickListener nextBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setResult(RESULT_OK);
			finish();
		}
	};
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// Re-reads both settings on regaining focus; if a value differs, setChecked fires that
			// box's listener, which writes the same value back.
			check_location_sharing.setChecked(Settings.Secure.isLocationProviderEnabled(getContentResolver(), 
					LocationManager.NETWORK_PROVIDER));
			check_use_location.setChecked(getUseLocationForServices(getApplicationContext())==1);	
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when no_back was set; otherwise default handling applies.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && true == mNoBack) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
    /**
     * Reads use_location_for_services from the partner table and returns the stored integer, or 2
     * when no row exists, the query throws, or the value is not a number; e.g. "1" gives 1 and
     * "abc" gives 2.
     */
    public static int getUseLocationForServices(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String result = null;
        Cursor c = null;
        try {
            c = resolver.query(GOOGLE_SETTINGS_CONTENT_URI,
                    new String[] { "value" }, "name=?",
                    new String[] { "use_location_for_services" }, null);
            if (c != null && c.moveToNext()) {
                result = c.getString(0);
            }
        } catch (RuntimeException e) {
            // Query failures are logged and treated as having no value.
            Log.w("LocationActivity", "Failed to get 'Use My Location' setting", e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (c != null) {
                c.close();
            }
        }
        try {
            return result == null ? 2 : Integer.parseInt(result);
        } catch (NumberFormatException nfe) {
            return 2;
        }
    }
}
