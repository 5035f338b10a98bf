/*
 * Step of a keyed sequence: holds the intent to launch, the key of the following step, a skip flag
 * and a request code.
 */
package com.sec.android.app.SecSetupWizard;

import android.content.Intent;

/**
 * This class is item of sequence list
 */
public class SequenceItem {
    private Intent mIntent = null;
    private String mNext = null;
    private boolean mSkip = false;
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private int mRquestCode;

    /**
     * 
     * @param intent next intent
     * @param next next step of sequence
     */
    public SequenceItem(Intent intent, String next) {
        mIntent = intent;
        mNext = next;
        mSkip = false;
    }

    public SequenceItem(Intent intent,int requestCode, String next) {
        mIntent = intent;
        mNext = next;
        mRquestCode = requestCode;
        mSkip = false;
    }

    public void setSkipState(boolean isSkip) {
        mSkip = isSkip;
    }

    public boolean isSkip() {
        return mSkip;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public String getNext() {
        return mNext;
    }
    public int getRequestCode() {
        return mRquestCode;
    }

    /**
     * Lets the owning list relink the chain when a neighbouring step is inserted or removed.
     */
    public void setNext(String next) {
        mNext = next;
    }
}
