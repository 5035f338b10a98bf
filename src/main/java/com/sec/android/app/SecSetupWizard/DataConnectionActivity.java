/*
 * Shows a page where the user picks whether mobile data is on. A switch is mirrored into
 * dataChecked by switchListener, and Next applies that value through TelephonyManager. Next also
 * sets the system value "set_dataconnection" to 1, so later visits show the current mobile data
 * state instead of the first-run default. Back returns 10 without applying the switch, though a
 * first-run default of off has already been applied on display.
 */
package com.sec.android.app.SecSetupWizard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

public class DataConnectionActivity
  extends Activity
{
  private boolean dataChecked;
  private Switch dataSwitch;
  private LogMsg log;
  private Context mContext;
  /**
   * Next reads dataChecked, not the switch, so this copy must stay in step with the switch.
   */
  public CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener()
  {
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
      if (isChecked)
      {
        DataConnectionActivity.this.dataChecked = true;
        return;
      }
      DataConnectionActivity.this.dataChecked = false;
    }
  };

  private void initView()
  {
    TextView messageView = (TextView)findViewById(R.id.data_connect_msg);
    this.dataSwitch = (Switch)findViewById(R.id.data_switch);
    messageView.setMovementMethod(new ScrollingMovementMethod());
    // Custom switch drawables are used only when isSupportMenuTreeForK is false.
    if (!Utils.isSupportMenuTreeForK())
    {
      this.dataSwitch.setThumbDrawable(getResources().getDrawable(R.drawable.switch_selector_thumb));
      this.dataSwitch.setTrackDrawable(getResources().getDrawable(R.drawable.switch_selector_track));
    }
    String salesCode = SystemProperties.get("ro.csc.sales_code");
    ConnectivityManager connectivityManager = (ConnectivityManager)this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    // On first run data is off, except for the TPL and PRT sales codes
    if (Settings.System.getInt(getContentResolver(), "set_dataconnection", 0) == 0)
    {
      // With the TPL or PRT sales code, the switch starts on, but data is not enabled until Next.
      if (("TPL".equals(salesCode)) || ("PRT".equals(salesCode)))
      {
        this.dataChecked = true;
        this.dataSwitch.setChecked(true);
      }
      else
      {
        this.dataChecked = false;
        this.dataSwitch.setChecked(false);
        ((TelephonyManager) this.mContext.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(false);
      }
    }
    else
    {
      this.dataChecked = connectivityManager.getMobileDataEnabled();
      this.dataSwitch.setChecked(this.dataChecked);
    }
    // The listener is attached after the initial setChecked, which is why dataChecked is also
    // assigned by hand in both branches above.
    this.dataSwitch.setOnCheckedChangeListener(this.switchListener);
    String message = getResources().getString(R.string.data_connection_text);
    messageView.setText(message);
    ((LinearLayout)findViewById(R.id.next_btn_area)).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        if (DataConnectionActivity.this.dataChecked)
        {
          DataConnectionActivity.this.log.out("DataConnectionActivity", "Data switch On");
          ((TelephonyManager)DataConnectionActivity.this.mContext.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(true);
        }
        else
        {
          DataConnectionActivity.this.log.out("DataConnectionActivity", "Data switch Off");
          ((TelephonyManager)DataConnectionActivity.this.mContext.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(false);
        }
        // Records that the page was completed, so initView takes the else branch on later visits.
        Settings.System.putInt(DataConnectionActivity.this.getContentResolver(), "set_dataconnection", 1);
        DataConnectionActivity.this.setResult(RESULT_OK);
        DataConnectionActivity.this.finish();
      }
    });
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

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (getActionBar() != null) {
      getActionBar().hide();
    }
    // log must exist before initView, since the Next handler writes to it.
    this.log = new LogMsg();
    this.log.out("DataConnectionActivity", "DataConnectionActivity Page Start");
    // mContext must be set before initView, which uses it for the connectivity and telephony
    // services.
    this.mContext = getApplicationContext();
    BasicForm basicForm = new BasicForm(this);
    basicForm.changeScreen(R.layout.data_connect_activity);
    basicForm.findViewById(R.id.root);
    setContentView(basicForm.getView());
    initView();
    // The title background is cleared after setContentView, so the page's data_title view is
    // found.
    findViewById(R.id.data_title).setBackgroundColor(Color.TRANSPARENT);
    setIndicatorTransparency();
  }
}
