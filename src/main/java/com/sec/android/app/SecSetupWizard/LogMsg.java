package com.sec.android.app.SecSetupWizard;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The wizard's log: each line goes to the system log and is appended to the wizard's log file when
 * that file's folder already exists. No folder is ever created.
 */
public class LogMsg {
    private static final String TAG = "SecSetupWizard";
    private static final File LOG_FILE = new File("/data/log/SecSetupWizard.log");
    private FileWriter mWriter;

    public void out(String msg) {
        out(TAG, msg);
    }

    public void out(String tag, String msg) {
        Log.d(tag, msg);
        try {
            if (mWriter == null) {
                if (!LOG_FILE.getParentFile().isDirectory()) {
                    return;
                }
                mWriter = new FileWriter(LOG_FILE, true);
            }
            mWriter.write(tag + ": " + msg + "\n");
            mWriter.flush();
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + LOG_FILE + ": " + e);
        }
    }

    public void close() {
        if (mWriter != null) {
            try {
                mWriter.close();
            } catch (IOException e) {
                Log.w(TAG, "cannot close " + LOG_FILE + ": " + e);
            }
            mWriter = null;
        }
    }
}
