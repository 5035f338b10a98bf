/*
 * Setup wizard screen that lets the user switch a reactivation lock on or off, kept in the system
 * setting lock_my_mobile. onCreate picks the title by whether the com.samsung.android.fmm package
 * is installed and reads the starting state from the initial_reactivationlock extra and the
 * setting. initView then wires the checkbox and the next area. When the box differs from the
 * initial_reactivationlock value, tapping next first launches validation or sign-in in
 * com.osp.app.signin. onActivityResult chains sign-in into validation and, on success, reaches
 * onNextButton, which writes the setting, broadcasts the change and finishes with RESULT_OK.
 */
package com.sec.android.app.SecSetupWizard;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ReActivationLockActivity extends Activity {
    private final static String TAG = "ReActivationLockActivity";
    private CheckBox mLock;
    /**
     * Mirrors the checkbox: set in initView, updated by mReactivationCheckChangeListener, and read
     * by the next handler and onNextButton.
     */
    private boolean reactivateChecked;
    private LogMsg log;
    final String SA_clientId = "CLIENT_ID_PLACEHOLDER";
    final String SA_clientSecret = "CLIENT_SECRET_PLACEHOLDER";
    /**
     * Value of the initial_reactivationlock extra, false when absent; it is the baseline that
     * reactivateChecked is compared with to decide whether a change, and so a verification, is
     * needed.
     */
    private boolean mInitialReactivationLock = false;
    /**
     * Value of lock_my_mobile read at creation, 0 when unset; a value of 1 pre-checks the box.
     */
    private int mLockMyMobile = 0;

    private Context mContext;
    private boolean hasFindMyMobile = false;
    /**
     * Refreshed from the samsung_signin system setting on each hasSamsungAccount call; being
     * static, it is shared by all instances.
     */
    private static int mSamsungSignin = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        log = new LogMsg();
        log.out(TAG, "ReActivationLockActivity Page Start");
        mContext = this.getApplicationContext();

        BasicForm bf = new BasicForm(this);
        PackageManager packageManager = getPackageManager();

        // getPackageInfo throws NameNotFoundException when the package is absent, so the catch
        // branch is the not-installed case; hasFindMyMobile also decides the extra text in
        // initView.
        try {
            packageManager.getPackageInfo("com.samsung.android.fmm",0);
            log.out(TAG, "Find my mobile");
            bf.changeScreen(R.layout.reactivatio_lock_activity, R.string.find_my_mobile_title);
            hasFindMyMobile = true;
        } catch (PackageManager.NameNotFoundException e) {
            log.out(TAG, "ReActivationLock");
            bf.changeScreen(R.layout.reactivatio_lock_activity, R.string.reactivation_lock_title);
            hasFindMyMobile = false;
        }

        bf.findViewById(R.id.root);
        // Must come before initView, whose findViewById calls search the content view set here.
        setContentView(bf.getView());

        Intent intent = getIntent();

        if (intent != null) {
            if (intent.hasExtra("initial_reactivationlock")) {
                mInitialReactivationLock = intent.getBooleanExtra("initial_reactivationlock", false);
            }
        }

        // Read before initView, which uses it to set the starting checkbox state.
        mLockMyMobile = Settings.System.getInt(getContentResolver(), "lock_my_mobile", 0);

        initView();
        setIndicatorTransparency();
    }

    private void initView() {
        TextView tv = (TextView) findViewById(R.id.reactivation_msg);
        String s = getResources().getString(R.string.reactivation_lock_desc);
        tv.setText(s);

        TextView tv2 = (TextView) findViewById(R.id.reactivation_msg2);
        s = getResources().getString(R.string.reactivation_lock_desc2);
        // Without the fmm package, the second description gains the device manager paragraph after
        // a blank line.
        if (!hasFindMyMobile) {
            s += "\n\n" + getResources().getString(R.string.reactivation_lock_desc_device_manager);
        }

        tv2.setText(s);

        mLock = (CheckBox) findViewById(R.id.reactivatio_check);

        // Example: extra absent (false) and lock_my_mobile 1 give a checked box, so
        // reactivateChecked already differs from mInitialReactivationLock and next asks for
        // verification even if the user changes nothing.
        if (mInitialReactivationLock || (mLockMyMobile == 1)) {
            mLock.setChecked(true);
            reactivateChecked = true;
        } else {
            mLock.setChecked(false);
            reactivateChecked = false;
        }

        // Attached after the initial setChecked, so that call does not reach the listener;
        // reactivateChecked was set explicitly above instead.
        mLock.setOnCheckedChangeListener(mReactivationCheckChangeListener);
        LinearLayout nextBtnArea = (LinearLayout) findViewById(R.id.next_btn_area);
        nextBtnArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String RL_Mode;
                // Equal values mean nothing changed, so the screen finishes at once through
                // onNextButton without verification.
                if (reactivateChecked != mInitialReactivationLock) {
                    if (reactivateChecked == true) {
                        RL_Mode = "LOCK";
                    } else {
                        RL_Mode = "UNLOCK";
                    }

                    log.out(TAG, "Reactivation Lock need SA verify mode : " + RL_Mode);

                    boolean bHasSamsungAccount = hasSamsungAccount();
                    // Turning on with an account goes straight to validation (request 1004);
                    // without one, sign-in setup runs first (request 1003), and onActivityResult
                    // follows it with validation.
                    if (reactivateChecked) {
                        if (bHasSamsungAccount) {
                            try {
                                Intent mIntent = new Intent();
                                mIntent.setClassName("com.osp.app.signin",
                                            "com.osp.app.signin.UserValidateCheck");
                                mIntent.putExtra("MODE", "REMOTE_CONTROLS");
                                mIntent.putExtra("RL_MODE", RL_Mode);
                                mIntent.putExtra("client_id", SA_clientId);
                                mIntent.putExtra("client_secret", SA_clientSecret);
                                startActivityForResult(mIntent, 1004);
                            } catch (Exception e) {
                                // A failure to start, such as no matching activity, is only
                                // printed, so the screen stays open for another tap.
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Intent mIntent = new Intent();
                                mIntent.setAction("com.osp.app.signin.action."
                                            + "SAMSUNG_ACCOUNT_SETUPWIZARD");
                                startActivityForResult(mIntent, 1003);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Turning off needs an existing account for validation (request 1005);
                        // with none, the change is applied directly after logging.
                        if (bHasSamsungAccount) {
                            try {
                                Intent mIntent = new Intent();
                                mIntent.setClassName("com.osp.app.signin",
                                        "com.osp.app.signin.UserValidateCheck");
                                mIntent.putExtra("MODE", "REMOTE_CONTROLS");
                                mIntent.putExtra("RL_MODE", RL_Mode);
                                mIntent.putExtra("client_id", SA_clientId);
                                mIntent.putExtra("client_secret", SA_clientSecret);
                                startActivityForResult(mIntent, 1005);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            log.out(TAG, "Status error! "
                                + "hasAccount : " + bHasSamsungAccount + " , CheckStatus : "
                                    + reactivateChecked);
                            onNextButton();
                        }
                    }
                } else {
                    onNextButton();
                }
            }
        });
        // Spoken label for accessibility, joining the next label and the button wording.
        String desc_tts = getResources().getString(R.string.next_button_label) + " "
                + getResources().getString(R.string.button_tts);
        nextBtnArea.setContentDescription(desc_tts);
    }

    /**
     * Adds the translucent status and system bar background flags to the window's layout
     * attributes object.
     */
    private void setIndicatorTransparency() {
        WindowManager.LayoutParams wmLp = getWindow().getAttributes();
        wmLp.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    /**
     * Back ends the screen with result code 10 and no setting change, and returns false rather
     * than consuming the event; other keys get default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setResult(10);
            finish();
            ret = false;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Validation success in either direction (1004 or 1005) applies the change; sign-in
        // success (1003) starts validation in LOCK mode, whose result comes back here as 1004.
        if (resultCode == RESULT_OK) {
            // Handle returning validation successful
            if ((requestCode == 1005) || (requestCode == 1004)) {
                log.out(TAG, "Reactivation Lock : SA Verify RESULT_OK");
                onNextButton();
            } else if (requestCode == 1003) {
                log.out(TAG, "Reactivation Lock : SA Login RESULT_OK");
                try {
                    Intent mIntent = new Intent();
                    mIntent.setClassName("com.osp.app.signin",
                        "com.osp.app.signin.UserValidateCheck");
                    mIntent.putExtra("MODE", "REMOTE_CONTROLS");
                    mIntent.putExtra("RL_MODE", "LOCK");
                    mIntent.putExtra("client_id", SA_clientId);
                    mIntent.putExtra("client_secret", SA_clientSecret);
                    startActivityForResult(mIntent, 1004);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else { // Handle returning validation failure
            // Result code 7 from the sign-in request shows a warning; any non-OK result leaves the
            // activity open with the checkbox unchanged.
            if (resultCode == 7) {
                if (requestCode == 1003) {
                    Toast.makeText(mContext, getResources().getText(R.string.reactivation_lock_account_warning), Toast.LENGTH_LONG).show();
                }
            }
            log.out(TAG, "Reactivation Lock onActivityResult requestCode "
                + requestCode + ", resultCode : " + resultCode);
        }
    }

    /**
     * Writes lock_my_mobile as 1 or 0 and broadcasts android.settings.reactivationlock_on or _off
     * only when the choice differs from the initial value; in every case it returns RESULT_OK with
     * a hasSamsungAccount extra, evaluated before the setting is written.
     */
    private void onNextButton() {
        boolean bHasSamsungAccount = hasSamsungAccount();
        if (reactivateChecked != mInitialReactivationLock) {
            if (reactivateChecked) {
                Settings.System.putInt(getContentResolver(), "lock_my_mobile", 1);
                Intent intent = new Intent("android.settings.reactivationlock_on");
                log.out(TAG, " onActivityResult[reactivationlock_on]");
                sendBroadcast(intent);
            } else {
                Settings.System.putInt(getContentResolver(), "lock_my_mobile", 0);
                Intent intent = new Intent("android.settings.reactivationlock_off");
                log.out(TAG, " onActivityResult[reactivationlock_off]");
                sendBroadcast(intent);
            }
        }

        Intent data = new Intent();
        data.putExtra("hasSamsungAccount", bHasSamsungAccount);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Keeps reactivateChecked in step with user taps on the checkbox.
     */
    private CompoundButton.OnCheckedChangeListener mReactivationCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            reactivateChecked = isChecked;
            log.out(TAG, "onCheckChanged : " + isChecked);
        }
    };

    /**
     * True when samsung_signin is 1 or AccountManager holds at least one account of type
     * com.osp.app.signin; either condition is enough.
     */
    private boolean hasSamsungAccount() {
        boolean hasSAccount = false;
        int sa_length = 0;
        Account[] samsungAccnts;
        AccountManager manager = AccountManager.get(mContext);
        mSamsungSignin = Settings.System.getInt(getContentResolver(),"samsung_signin", 0);
        samsungAccnts = manager.getAccountsByType("com.osp.app.signin");
        sa_length = samsungAccnts.length;
        if (mSamsungSignin == 1 || sa_length != 0) {
            hasSAccount = true;
        }
        return hasSAccount;
    }
}
