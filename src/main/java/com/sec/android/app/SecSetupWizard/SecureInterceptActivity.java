/*
 * Activity that shows a long toast saying the request was refused, logs the intent that launched
 * it, and finishes at once without setting a layout.
 */
package com.sec.android.app.SecSetupWizard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class SecureInterceptActivity extends Activity {
    private static String TAG = "SecureInterceptActivity";
    private static LogMsg log = new LogMsg();

    @Override
    protected void onCreate (Bundle paramBundle)
    {
        super.onCreate (paramBundle);

        Toast.makeText(this, getResources().getText(R.string.request_denided_for_security_reason), Toast.LENGTH_LONG).show ();
        log.out(TAG, "Intercepted " + getIntent ());
        finish ();
    }
}
