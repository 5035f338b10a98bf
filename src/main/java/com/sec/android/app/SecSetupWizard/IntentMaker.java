package com.sec.android.app.SecSetupWizard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.net.URISyntaxException;

/**
 * One page of a sequence list, read from an entry "key;requestCode;intentUri" whose URI is in the
 * form Intent.parseUri reads. The intent is null when no activity on the device resolves it, so
 * the page is left out; the key is known either way.
 */
public class IntentMaker {
    private final String mKey;
    private final int mRequestCode;
    private final String mUri;
    private Intent mIntent;

    public IntentMaker(String entry) {
        String[] parts = entry.split(";", 3);
        mKey = parts[0];
        mRequestCode = Integer.parseInt(parts[1]);
        mUri = parts[2];
    }

    public void makeIntent(Context context) {
        mIntent = null;
        try {
            Intent intent = Intent.parseUri(mUri, 0);
            if (context.getPackageManager().resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY) != null) {
                mIntent = intent;
            }
        } catch (URISyntaxException e) {
            Log.e("IntentMaker", "bad intent for " + mKey + ": " + e);
        }
    }

    public String getKey() {
        return mKey;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public int getRequestCode() {
        return mRequestCode;
    }
}
