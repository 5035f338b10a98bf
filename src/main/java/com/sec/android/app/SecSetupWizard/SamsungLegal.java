/*
 * Dialog that shows a licence text loaded from the app assets. onCreate builds the alert around an
 * inflated TextView, then createThreadAndDialog shows a progress dialog and reads the file on a
 * background thread. That thread stores the text in the shared field s and sends an empty message;
 * handler_loading, running on the UI thread, dismisses the dialog and displays s. getFilePath
 * picks the asset by locale, with two fallbacks.
 */
package com.sec.android.app.SecSetupWizard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.internal.app.AlertActivity;
import com.android.internal.app.AlertController;

import java.util.Locale;

/*
 * samsung legal view
 */
public class SamsungLegal extends AlertActivity {
    /**
     * Template in which %y becomes the language and %z an underscore plus country; swapped for the
     * txt_usa tree when ro.csc.sales_code is XAR, and static, so the swap holds for later
     * instances in the process.
     */
    private static String       FILE_PATH       = "txt/%y%z/eula.txt";
    private TextView tv;
    private View view;
    private LayoutInflater inflater;
    private ProgressDialog loadingDialog;
    private Context mContext;
    private String s = "";
    /**
     * Built during instance construction on the UI thread, so handleMessage runs there and may
     * safely update tv.
     */
    private Handler handler_loading = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            tv.setText(s);
        }
    };
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if("XAR".equals(SystemProperties.get("ro.csc.sales_code"))) {
            FILE_PATH = "txt_usa/%y%z/eula.txt";
        }
        mContext = getBaseContext();
        inflater = LayoutInflater.from(this);
        view = null;
        view = inflater.inflate(R.layout.samsung_legal, null);
        tv = (TextView) view.findViewById(R.id.samsung_legal);

        final AlertController.AlertParams ap = mAlertParams;
        ap.mTitle = getResources().getString(R.string.terms_title);
        ap.mView = view;
        ap.mPositiveButtonText = getString(android.R.string.ok);
        setupAlert();
        createThreadAndDialog();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here in case the activity ends before loading finishes.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    private void createThreadAndDialog(){
        // Indeterminate and not cancelable, so it stays up until the handler or onDestroy
        // dismisses it.
        loadingDialog = ProgressDialog.show(SamsungLegal.this, "", getResources().getString(R.string.settings_license_activity_loading), true, false);
        Thread thread = new Thread(new Runnable(){
            public void run(){
                s = Utils.getStringFromAsset(mContext, getFilePath());
                handler_loading.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    /**
     * Tries language plus country, then language alone, then English, using eula_1.txt instead of
     * eula.txt when getEulaVersion is above 0. Example: locale fr_CA tries txt/fr_ca/eula.txt,
     * then txt/fr/eula.txt, then txt/en/eula.txt. The English path is returned without checking
     * that it exists.
     */
    private String getFilePath(){
        AssetManager assetManager = getAssets();
        Locale locale = Locale.getDefault();

        String file_path = FILE_PATH;
        if(Utils.getEulaVersion(mContext) > 0) {
             file_path = file_path.replace("eula.txt", "eula_1.txt");
        }
        file_path = file_path.replace("%y", locale.getLanguage().toLowerCase());
        file_path = file_path.replace("%z", "_" + locale.getCountry().toLowerCase());

        try {
            // Opening and closing only tests that the asset exists; any exception moves on to the
            // next candidate.
            assetManager.open(file_path).close();
        } catch (Exception e) {
            Log.d("SamsungLegal", "country is not using in file path");
            file_path = null;
        }

        if (file_path == null) {
            file_path = FILE_PATH;
            if(Utils.getEulaVersion(mContext) > 0) {
                file_path = file_path.replace("eula.txt", "eula_1.txt");
            }
            file_path = file_path.replace("%y", locale.getLanguage().toLowerCase());
            file_path = file_path.replace("%z", "");

            try {
                assetManager.open(file_path).close();
            } catch (Exception e) {
                Log.d("SamsungLegal", "country is not using in file path");
                file_path = null;
            }

            if (file_path == null) {
                file_path = FILE_PATH;
                if(Utils.getEulaVersion(mContext) > 0) {
                    file_path = file_path.replace("eula.txt", "eula_1.txt");
                }
                file_path = file_path.replace("%y", "en");
                file_path = file_path.replace("%z", "");
            }
        }

        return file_path;
    }

}
