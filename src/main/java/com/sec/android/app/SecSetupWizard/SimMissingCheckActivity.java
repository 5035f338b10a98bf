/*
 * Shows a screen telling the user that no SIM is present, and reports back to the caller. The
 * layout and title come from BasicForm, and Utils.replaceSIMString rewrites the SIM wording in the
 * text. Tapping the next area returns RESULT_OK, and pressing back returns code 10. On non-tablet
 * devices whose sales code is "USC", onCreate also turns NFC on if an adapter exists and is off.
 */
package com.sec.android.app.SecSetupWizard;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimMissingCheckActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		
		// setContentView must run before initView, because initView's findViewById calls look up
		// views in this layout.
		BasicForm bf = new BasicForm(this);
		bf.changeScreen(R.layout.sim_missing_check_activity, R.string.sim_missing_title);
		setContentView(bf.getView());
		
		initView();
		setIndicatorTransparency();
		
		if (Utils.isTablet()==false && "USC".equals(Utils.readSalesCode())) {
			if (NfcAdapter.getDefaultAdapter(getBaseContext()) != null) {
				NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(getBaseContext());
				if (!mNfcAdapter.isEnabled()) {
					mNfcAdapter.enable();
				}
			}
	  }
	}


	private void initView() {

		TextView titlev = (TextView) findViewById(R.id.title_text);
		titlev.setText(Utils.replaceSIMString(getResources().getString(R.string.sim_missing_title)));

		TextView tv = (TextView) findViewById(R.id.sim_msg);
		// Lets a long message scroll inside its own TextView.
		tv.setMovementMethod(new ScrollingMovementMethod());
		tv.setText(Utils.replaceSIMString(getResources().getString(R.string.sim_missing_text)));

		LinearLayout nextBtnArea = (LinearLayout) findViewById(R.id.next_btn_area);

		nextBtnArea.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				setResult(RESULT_OK);
				finish();
			}
		});

		// Screen readers hear the next label and the button word, joined by a space.
		String desc_tts = getResources().getString(R.string.next_button_label) + " "
		+ getResources().getString(R.string.button_tts);

		nextBtnArea.setContentDescription(desc_tts);

		TextView nextBtnText = (TextView) findViewById(R.id.next_btn_text);
	    // The visible label is the skip string in upper case, while the spoken description uses
	    // the next label.
	    nextBtnText.setText(getResources().getString(R.string.skip_button_label).toUpperCase());
	}

	private void setIndicatorTransparency() {
		    int visibility;
					visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		    getWindow().getDecorView().setSystemUiVisibility(visibility);
		    
		    WindowManager.LayoutParams wmLp = getWindow().getAttributes();
	      // draws system bar backgrounds, fullscreen and force-not-fullscreen flags
	      wmLp.flags |= 0x80000c00;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    boolean result = true;
    // Back sets code 10 rather than RESULT_OK, so the caller can tell it apart from a tap on next;
    // super.onKeyDown is not called for this key.
    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setResult(10);
			finish();
      result = false;
    } else {
      result = super.onKeyDown(keyCode, keyEvent);
    }
    return result;
  }	
	
	
}
