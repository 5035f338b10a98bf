/*
 * Shows a progress dialog while asking the package com.osp.app.signin, by broadcast, to check its
 * account of that type, then hands the answer back to the calling activity. onCreate shows the
 * dialog. onResume registers the response receiver and sends the request. Either the receiver or
 * the no-account branch then calls complete, which returns the result and finishes. Because
 * onPause unregisters the receiver, a reply that arrives while the page is paused is not seen.
 */
package com.sec.android.app.SecSetupWizard;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class ValidationEmailAccount extends Activity {
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private ProgressDialog mProgressDialog;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.msc.action.VALIDATION_CHECK_RESPONSE".equals(intent.getAction())) {
                // A missing result_code gives -999, which never equals RESULT_OK, so validation
                // stays false.
                int resultcode = intent.getIntExtra("result_code", -999);
                String requestID = intent.getStringExtra("client_id");        
                Boolean validation = false;
                if (resultcode == Activity.RESULT_OK) {
                    validation = intent.getBooleanExtra("validation_result", false); 
                } 
                // Only the answer to this page's own request counts.
                if (CLIENT_ID.equals(requestID)) {
                    complete(validation);
                }
            } 
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_form);
        // show dialog Validation account Samsung account is exist
        mProgressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.validation_email));
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.msc.action.VALIDATION_CHECK_RESPONSE");
        // The receiver is registered before the request goes out so an immediate reply is not
        // lost; every resume sends a fresh request.
        registerReceiver(mReceiver, intentFilter);
        checkValidationSecAccount();
    }

    /**
     * The caller always gets RESULT_OK, and the outcome travels only in the validation extra.
     * mProgressDialog must already exist, so this relies on onCreate having run.
     */
    public void complete(boolean result) {
        Intent validationResult = new Intent();
        validationResult.putExtra("validation", result);
        setResult (RESULT_OK, validationResult);
        mProgressDialog.dismiss();
        finish();
    }
   
    public void checkValidationSecAccount() {
    // request a validation check if a samsung account exists; without one there is nothing to validate
        AccountManager am = AccountManager.get(this);
        Account[] accounts = am.getAccountsByType("com.osp.app.signin");
        // With no account of this type, the page finishes at once with false.
        if (accounts.length > 0) {
            String client_secret = "YOUR_CLIENT_SECRET";
            String my_package = "com.sec.android.app.SecSetupWizard";
                    
            Intent intent = new Intent("com.msc.action.VALIDATION_CHECK_REQUEST");
            intent.setPackage("com.osp.app.signin");
            // The reply must echo this client_id, or the receiver ignores it.
            intent.putExtra("client_id", CLIENT_ID);
            intent.putExtra("client_secret", client_secret);
            intent.putExtra("mypackage", my_package);
            intent.putExtra("OSP_VER","OSP_02");
            intent.putExtra("MODE","VALIDATION_CHECK");
            sendBroadcast(intent);
        } else {
            complete(false);
        }
    }
     
    @Override
    protected void onPause() {
        super.onPause();
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
        }
    }
}
