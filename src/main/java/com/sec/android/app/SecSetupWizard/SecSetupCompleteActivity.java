/*
 * Shows the final setup screen, where the Finish button either ends setup or, when the easy mode
 * box is ticked, reports RESULT_NEXT instead. The easy mode choice is kept in mSetupData under
 * easymodeCheck, so the box and the button's label and background are restored when the screen is
 * rebuilt. A resource flag hides the optional section, and another flag can block the back key.
 */
package com.sec.android.app.SecSetupWizard;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Complete screen.
 */
public class SecSetupCompleteActivity extends ProcessActivity {
	protected CheckBox easyModecheckbox = null;
	protected CheckBox dualsimcheckbox = null;
	protected Button finishBtn = null;
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.sec_setup_compleate_activity);
		
		initView();
	}

	private void initView() {
		
		// INVISIBLE hides the optional settings but keeps their space in the layout.
		if(false == getResources().getBoolean(R.bool.config_active_optional_setting)){
			ScrollView opt_layout = (ScrollView)findViewById(R.id.opt_scrollview);
			opt_layout.setVisibility(View.INVISIBLE);
		}

		LinearLayout dsim = (LinearLayout)findViewById(R.id.opt_dual_sim);
		
		finishBtn = (Button) findViewById(R.id.finish_btn);
		finishBtn.setOnClickListener(finishBtnListener);
		
		Button backBtn = (Button) findViewById(R.id.prev_btn);
		backBtn.setOnClickListener(backBtnListener);
		
		easyModecheckbox = (CheckBox) findViewById(R.id.easymode_checkbox);
		if (easyModecheckbox != null)
			easyModecheckbox.setOnClickListener(easyModecheckboxListener);
		dualsimcheckbox = (CheckBox) findViewById(R.id.dual_sim_btn);
		if (dualsimcheckbox != null)
			dualsimcheckbox.setOnClickListener(dualsimcheckboxListener);
		// Without a stored choice, the checkbox and the button keep their layout defaults.
		if (mSetupData.containsKey("easymodeCheck")) {
			if ((Boolean)mSetupData.get("easymodeCheck")) {
				easyModecheckbox.setChecked(true);
				finishBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector_next));
				finishBtn.setText (R.string.next_button_label);
			}
			else {
				easyModecheckbox.setChecked(false);
				finishBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector_default));
				finishBtn.setText (R.string.finish_button_label);
			}
		}
	}

	private View.OnClickListener backBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setResult(RESULT_PREVIOUS);
			finish();
		}
	};

	private View.OnClickListener finishBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// RESULT_NEXT is returned only when the easy mode box exists and is ticked; every
			// other case finishes with RESULT_FINISH.
			if (easyModecheckbox != null  && easyModecheckbox.isChecked() == true) {
				setResult(RESULT_NEXT);
				finish();
			}
			else {
				setResult(RESULT_FINISH);
				finish();
			}
		}
	};

	private View.OnClickListener easyModecheckboxListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stores the choice on every click and switches the finish button between the next and
			// the finish look to match, so initView can restore both.
			if (easyModecheckbox != null && easyModecheckbox.isChecked() == true) {
				mSetupData.put("easymodeCheck",true);
				finishBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector_next));
				finishBtn.setText (R.string.next_button_label);
			} else {
				mSetupData.put("easymodeCheck",false);
				finishBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector_default));
				finishBtn.setText (R.string.finish_button_label);
			}
		}
	};
	private View.OnClickListener dualsimcheckboxListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any click leaves the dual SIM box unchecked.
			dualsimcheckbox.setChecked(false);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed only when config_finish_activity_noback is true; otherwise default
		// handling applies.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK 
				&& getResources().getBoolean(R.bool.config_finish_activity_noback)) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
}
