/*
 * Builds its screen through BasicForm, which puts the more-information help layout under the
 * easy-mode title. The page writes no setting, so the caller can tell the two ways out apart only
 * by the result code.
 */
package com.sec.android.app.SecSetupWizard;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/**
 * Easy-mode step that explains the easy-mode home screen. Next returns RESULT_OK and Back returns
 * 10, as on the font step that follows it.
 */
public class EasyModeStepWidgetsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        BasicForm bf = new BasicForm(this);
        bf.changeScreen(R.layout.more_information_help, R.string.easymode_label);
        setContentView(bf.getView());

        // This lookup has to come after setContentView, because next_btn_area is part of the
        // BasicForm view.
        findViewById(R.id.next_btn_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setResult(10);
            finish();
            // Returning false after finish still closes the page. Keys other than Back keep their
            // default handling.
            return false;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
