/*
 * Offers a registration agreement page built from BasicForm, with the checkbox preset to checked.
 * A listener ties whether Next can be used to the box's state. The window is also set to lay out
 * behind the status bar.
 */
package com.sec.android.app.SecSetupWizard;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Registration consent page. Next returns RESULT_OK, and Back returns 10.
 */
public class CURegistrationActivity
  extends Activity
{
  CheckBox check_agree;

  private void setIndicatorTransparency()
  {
    // Requests a full-screen layout, so content is drawn under the system bars.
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
    BasicForm basicForm = new BasicForm(this);
    basicForm.changeScreen(R.layout.cu_registration_activity, R.string.cu_registration_title);
    setContentView(basicForm.getView());
    this.check_agree = (CheckBox)findViewById(R.id.agree_cu_registration);
    // The box is set before its listener exists, so no callback runs. The Next area stays in its
    // default enabled, full-alpha state.
    this.check_agree.setChecked(true);
    final LinearLayout nextBtnArea = (LinearLayout)findViewById(R.id.next_btn_area);
    setIndicatorTransparency();
    nextBtnArea.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        CURegistrationActivity.this.setResult(RESULT_OK);
        CURegistrationActivity.this.finish();
      }
    });
    // The next button is only usable while the agreement is checked
    this.check_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        if (isChecked)
        {
          nextBtnArea.setAlpha(1.0F);
          nextBtnArea.setClickable(true);
          nextBtnArea.setFocusable(true);
          return;
        }
        nextBtnArea.setAlpha(0.4F);
        // Clearing pressed state stops a half-finished touch from leaving the disabled area
        // highlighted.
        nextBtnArea.setPressed(false);
        nextBtnArea.setClickable(false);
        nextBtnArea.setFocusable(false);
      }
    });
  }
}
