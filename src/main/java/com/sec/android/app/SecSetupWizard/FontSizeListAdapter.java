package com.sec.android.app.SecSetupWizard;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The font size names of the easy-mode font page, one single-choice row each.
 */
public class FontSizeListAdapter extends ArrayAdapter<String> {
    public FontSizeListAdapter(Context context, int resource, List<String> fontSizeNames) {
        super(context, resource, fontSizeNames);
    }
}
