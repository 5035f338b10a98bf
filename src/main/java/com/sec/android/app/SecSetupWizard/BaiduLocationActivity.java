/*
 * Runs the location consent page of the setup wizard, with two boxes: location sharing and Wi-Fi
 * scanning. The sharing box is bound to the network location provider. Toggling it writes the
 * provider setting at once, and the box is re-read from the provider on load and whenever the
 * window regains focus. The Wi-Fi scan box is kept only in this activity's private preferences,
 * which are saved on every pause. Its choice reaches the global setting only when Next is pressed.
 */
package com.sec.android.app.SecSetupWizard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public class BaiduLocationActivity
  extends Activity
{
  private static final Uri GOOGLE_SETTINGS_CONTENT_URI = Uri.parse("content://com.google.settings/partner");
  private boolean DEFAULT_NETWORK_PROVIDER_ENABLE = true;
  private boolean DEFAULT_USE_LOCATION_SERVICE_ENABLE = true;
  CheckBox check_location_sharing;
  CheckBox check_location_wifiscan;
  private boolean mNoBack = false;

  private void initView()
  {
    this.check_location_sharing = (CheckBox)findViewById(R.id.agree_location_sharing);
    this.check_location_wifiscan = (CheckBox)findViewById(R.id.agree_nlp_wlan_scan);
    // On the first visit, before any choice is saved, enables the network provider before
    // loadPreferences runs, so the sharing box starts checked.
    if ("ON".equals("ON") && !getPreferences(MODE_PRIVATE).contains("agreeSharing")) {
      Settings.Secure.setLocationProviderEnabled(getContentResolver(), "network", true);
    }
    loadPreferences();
    this.check_location_sharing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        // Applies the change to the provider immediately, not on Next, so leaving with Back keeps
        // whatever was toggled.
        Settings.Secure.setLocationProviderEnabled(BaiduLocationActivity.this.getContentResolver(), "network", check_location_sharing.isChecked());
      }
    });
    ((LinearLayout)findViewById(R.id.next_btn_area)).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // The global Wi-Fi scan setting is written only here, so Back leaves it unchanged even
        // though onPause still saves the box into preferences.
        Settings.Global.putInt(BaiduLocationActivity.this.getContentResolver(), "wifi_scan_always_enabled", BaiduLocationActivity.this.check_location_wifiscan.isChecked() ? 1 : 0);
        // Back returns 10 instead, so the caller can tell the two apart.
        BaiduLocationActivity.this.setResult(RESULT_OK);
        BaiduLocationActivity.this.finish();
      }
    });
  }

  private void loadPreferences()
  {
    SharedPreferences localSharedPreferences = getPreferences(MODE_PRIVATE);
    // Sharing comes from the live provider state, not from the saved "agreeSharing" value, which
    // serves only as the first-visit marker in initView.
    this.check_location_sharing.setChecked(Settings.Secure.isLocationProviderEnabled(getContentResolver(), "network"));
    if ("ON".equals("ON")) {
      // With no saved choice, the Wi-Fi scan box starts unchecked.
      this.check_location_wifiscan.setChecked(localSharedPreferences.getBoolean("agreeUseWifiScanMode", false));
      return;
    }
    this.check_location_wifiscan.setChecked(localSharedPreferences.getBoolean("agreeUseWifiScanMode", true));
  }

  private void savePreferences()
  {
    SharedPreferences.Editor localEditor = getPreferences(MODE_PRIVATE).edit();
    localEditor.putBoolean("agreeSharing", this.check_location_sharing.isChecked());
    localEditor.putBoolean("agreeUseWifiScanMode", this.check_location_wifiscan.isChecked());
    // commit writes synchronously, so the values are on disk before the page goes away.
    localEditor.commit();
  }

  private void setIndicatorTransparency()
  {
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    layoutParams.flags = (0x80000C00 | layoutParams.flags);
  }

  // Back key leaves the page with result code 10
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
  {
    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)
    {
      setResult(10);
      finish();
      return false;
    }
    return super.onKeyDown(keyCode, keyEvent);
  }

  protected void onPause()
  {
    super.onPause();
    // Saving on every pause creates "agreeSharing" after the first visit, so initView stops
    // forcing the provider on for later visits.
    savePreferences();
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (getActionBar() != null) {
      getActionBar().hide();
    }
    BasicForm basicForm = new BasicForm(this);
    basicForm.changeScreen(R.layout.baidu_location_activity, R.string.location_sharing_title_baidu);
    setContentView(basicForm.getView());
    // initView must run after setContentView, because its findViewById calls search the content
    // just set.
    initView();
    setIndicatorTransparency();
  }

  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      // The provider may have been changed outside this page while it lacked focus, so the box is
      // resynced here. A changed value fires the listener, which writes that same value back.
      this.check_location_sharing.setChecked(Settings.Secure.isLocationProviderEnabled(getContentResolver(), "network"));
    }
  }
}
