/*
 * Shows the network-charges setup step with a mobile-data check box that turns mobile data on or
 * off as soon as it is toggled. initView seeds the box from SIM state and the current data
 * setting. Its listener checks for a usable SIM again before enabling data, and if none is found
 * it reverts the box and shows an insert-SIM dialog. On dual-SIM CDMA models a card status of "3"
 * on either slot counts as usable. While roaming, a warning dialog appears once, tracked by the
 * EverPoppedUp system setting. The next area finishes with RESULT_OK and back finishes with result
 * code 10.
 */
package com.sec.android.app.SecSetupWizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.telephony.MultiSimManager;

public class NetworkChargesActivity extends Activity {
    private LogMsg log;
    /**
     * Holds the shown insert-SIM dialog so a repeated request can dismiss the old one first.
     */
    private AlertDialog mInsertSIMDialog;

    private CheckBox mobile_data;
 
    private Context mContext = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        
        log = new LogMsg();
        // Must be set before initView, which reads SIM and telephony state through this context.
        mContext = getBaseContext();
        
        BasicForm view = new BasicForm(this);
        view.changeScreen(R.layout.network_charges_activity, R.string.network_charges_title);
        setContentView(view.getView());
        initView();
        setIndicatorTransparency();
    }
    
    private void setIndicatorTransparency() {
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        // For indicator transparency
        getWindow().getDecorView().setSystemUiVisibility(flag);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= 0x80000c00;
    }
    
    private void initView() {
        TextView chargeMsg = (TextView) findViewById(R.id.charge_msg);
        final TelephonyManager telephonyManager =
                (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        
        String str = getResources().getString(R.string.network_charges_text);
        str += "\n";
        
        chargeMsg.setText(str);

        mobile_data = (CheckBox) findViewById(R.id.mobile_data_checkbox);
        // Initial state: with no SIM the box is unchecked. On a dual-SIM CDMA model it reflects
        // the data setting only when slot 0 or 1 reports "3", otherwise it is unchecked. On every
        // other model it reflects the data setting.
        if (Utils.isSimMissing(mContext)) {
            mobile_data.setChecked(false);
        } else if (Utils.isDuosModel("CDMA")) {
            if ("3".equals(MultiSimManager.getTelephonyProperty(
                         "gsm.sim.currentcardstatus", 0, "9"))
                    || "3".equals(MultiSimManager.getTelephonyProperty(
                            "gsm.sim.currentcardstatus", 1, "9"))) {
                mobile_data.setChecked(telephonyManager.getDataEnabled());
            } else {
                mobile_data.setChecked(false);
            }
        } else {
            mobile_data.setChecked(telephonyManager.getDataEnabled());
        }

        // setChecked calls this listener whenever the state actually changes, so the reverting
        // setChecked(false) calls below re-enter it with isChecked false.
        mobile_data.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (Utils.isSimMissing(mContext)) {
                        // Reverting re-enters the listener, whose unchecked branch calls
                        // setDataEnabled(false) before the dialog is shown.
                        mobile_data.setChecked(false);
                        showInsertSIMDialog();
                    } else if (Utils.isDuosModel("CDMA")) {
                        if ("3".equals(MultiSimManager.getTelephonyProperty(
                                    "gsm.sim.currentcardstatus", 0, "9"))
                            || "3".equals(MultiSimManager.getTelephonyProperty(
                                    "gsm.sim.currentcardstatus", 1, "9"))) {
                            // Data is enabled before the roaming check, so the warning dialog only
                            // informs and never blocks the change.
                            telephonyManager.setDataEnabled(true);
                            boolean isRoaming = false;
                            if (MultiSimManager.isNetworkRoaming(0)
                                      || MultiSimManager.isNetworkRoaming(1)) {
                                isRoaming = true;
                            }
                            // 0, also the default when the setting is absent, means the roaming
                            // warning has not been shown yet.
                            int mCheckedRoamingOn = Settings.System.getInt(
                                mContext.getContentResolver(), "EverPoppedUp", 0);
                            log.out("NetworkChargesActivity", "onCheckedChanged, isRoaming = "
                                      + isRoaming + " mCheckedRoamingOn = " + mCheckedRoamingOn);

                            if (isRoaming) {
                                if (mCheckedRoamingOn == 0) { // show warning only once
                                    log.out("NetworkChargesActivity",
                                        "onCheckedChanged, show warning only once when roaming.");
                                    // The flag is set before the dialog opens, so any later enable
                                    // while roaming gets only the toast.
                                    Settings.System.putInt(mContext.getContentResolver(),
                                        "EverPoppedUp", 1);
                                    onRoamingDisplayMobileDataOnAlert(mContext);
                                } else {
                                    Toast.makeText(mContext, R.string.mobile_data_connected, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(mContext, R.string.mobile_data_connected, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            mobile_data.setChecked(false);
                            showInsertSIMDialog();
                        }
                    } else {
                        telephonyManager.setDataEnabled(true);
                        Toast.makeText(mContext, R.string.mobile_data_connected, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Unchecking always turns data off, with no SIM or model check.
                    telephonyManager.setDataEnabled(false);
                }

            }   
        });
        
        LinearLayout nextBtnArea = (LinearLayout) findViewById(R.id.next_btn_area);
        nextBtnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        String desc_tts = getResources().getString(R.string.next_button_label) + " "
                + getResources().getString(R.string.button_tts);
        nextBtnArea.setContentDescription(desc_tts);
    }

    /**
     * Roaming warning that cannot be cancelled with back, so only its single button closes it. It
     * is built on the passed base context.
     */
    private void onRoamingDisplayMobileDataOnAlert(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.data_usage_enable_mobile);
        builder.setMessage(R.string.ctc_data_warning_in_roaming);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.dlg_know, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                log.out("NetworkChargesActivity", " onRoamingDisplayMobileDataOnAlert onClick");
            }
        });
        AlertDialog alert = builder.create();
        // The window type is set on the created dialog before show(), while its window has not yet
        // been added.
        alert.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        alert.show();
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        boolean isDone = false;

        if (event.getKeyCode() ==  KeyEvent.KEYCODE_BACK) {
            // Same back contract as the other setup steps: result 10, and isDone stays false.
            setResult(10);
            finish();
        } else {
            isDone = super.onKeyDown(keyCode, event);
        }

        return isDone;
    }
    
    /**
     * Dismissing any earlier dialog first means at most one insert-SIM dialog is tracked at a
     * time. Title and message pass through Utils.replaceSIMString, and the OK button only closes
     * the dialog.
     */
    public void showInsertSIMDialog() {
        if (mInsertSIMDialog != null) {
            mInsertSIMDialog.dismiss();
            mInsertSIMDialog = null;
        }
        mInsertSIMDialog = new AlertDialog.Builder(this)
                .setTitle(Utils.replaceSIMString(mContext.getString(R.string.insert_sim_card)))
                .setMessage(Utils.replaceSIMString(mContext.getString(R.string.insert_sim_card_message)))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }
}
