/*
 * An easy-mode setup step that lists five font-size names in a single-choice list and applies the
 * chosen one to the system font scale when finish is pressed. initView builds the list, checks the
 * first entry and wires the finish button. changeFontSize may send a large-font broadcast, then
 * writeFontSize turns the list position into a scale from an array resource and saves it through
 * the activity manager's persistent configuration. Finish ends with result 14 and back with result
 * 10.
 */
package com.sec.android.app.SecSetupWizard;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class EasyModeStepFontActivity extends Activity {
    /**
     * changeFontSize reads the checked position from this list, so initView must have set it
     * first.
     */
    private ListView fontList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActionBar()!=null){
        	getActionBar().hide();
        }

        BasicForm bf = new BasicForm(this);
        bf.changeScreen(R.layout.sec_setup_easy_step_font_activity, R.string.easymode_label);
        setContentView(bf.getView());
        
        initView();
    }

    private void initView() {

        int fontSizeIndex = -1;
        
        FontSizeListAdapter fontSizeListAdapter = new FontSizeListAdapter(this, 
        android.R.layout.simple_list_item_single_choice, getFontSizeNameArrayList());
        
    	// Because the index starts at -1, it is always taken from getSysFontSizeIndex, which
    	// returns 0, so the first entry starts checked.
    	if (fontSizeIndex < 0)
        {
            fontSizeIndex = getSysFontSizeIndex();
        }
    	
    	fontList = (ListView) findViewById(R.id.setup_easy_step_font_list);
    	fontList.setAdapter(fontSizeListAdapter);
    	fontList.setOnItemClickListener(fontListViewClickListener);
    	// Single-choice mode is what lets getCheckedItemPosition report the selection in
    	// changeFontSize.
    	fontList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	fontList.setItemChecked(fontSizeIndex, true);
        
    	final LinearLayout nextBtnArea = (LinearLayout) findViewById(R.id.next_btn_area);
        TextView nextBtnText = (TextView) findViewById(R.id.next_btn_text);
        nextBtnText.setText(getResources().getString(R.string.finish_button_label).toUpperCase());
        
        nextBtnArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	changeFontSize();
                
                // The font is written before the result is set and the screen finishes.
                setResult(14);
                finish();
            }
        });

    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean ret = false;

        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) 
        {
            setResult(10);
            finish();
        } 
        else
        {
            ret = super.onKeyDown(keyCode, keyEvent);
        }
        return ret;
    }
    
    private int getSysFontSizeIndex() {
        return 0;
    }

    private ArrayList<String> getFontSizeNameArrayList() {
        // The order matters: positions 0 to 4 index entryvalues_font_size in writeFontSize, and
        // position 4 is the one that triggers the large-font broadcast.
        ArrayList<String> fontSizeNameArrayList = new ArrayList<String>();

        fontSizeNameArrayList.add(getResources().getString(R.string.tiny));
        fontSizeNameArrayList.add(getResources().getString(R.string.small));
        fontSizeNameArrayList.add(getResources().getString(R.string.normal));
        fontSizeNameArrayList.add(getResources().getString(R.string.large));
        fontSizeNameArrayList.add(getResources().getString(R.string.huge));
        
        return fontSizeNameArrayList;
    }
    
    private void changeFontSize() {
        // previousIndex is fixed at 2, so only the first branch can run. Checking the fifth entry
        // (index 4) broadcasts large_font 1; any other choice sends nothing.
        int previousIndex = 2;
        int fontSizeIndex = fontList.getCheckedItemPosition();
        Log.d("FontDebug", "previousIndex : " + previousIndex);
        Log.d("FontDebug", "fontSizeIndex : " + fontSizeIndex);
        if (previousIndex < 4 && fontSizeIndex == 4) {

            Intent i = new Intent("com.samsung.settings.FONT_SIZE_CHANGED");
            i.putExtra("large_font", 1);

            getApplication().sendBroadcast(i);
        }
        else if (previousIndex == 4 && fontSizeIndex < 4) {
            Intent i = new Intent("com.samsung.settings.FONT_SIZE_CHANGED");
            i.putExtra("large_font", 0);
            getApplication().sendBroadcast(i);
        }
        
        writeFontSize(fontSizeIndex);
        
    }

    private void writeFontSize(int fontSizeIndex) {
        try {
            float fontScale;
            // The current configuration is copied in before the scale is set, so only fontScale
            // changes. If fetching it fails, a warning is logged and the update goes ahead with a
            // fresh Configuration.
            Configuration mCurConfig = new Configuration();
            String[] indices = getResources().getStringArray(R.array.entryvalues_font_size);

            fontScale = Float.parseFloat(indices[fontSizeIndex]);

            // Parsed values above 1.5 are capped at 1.3. For example, an entry of 2.0 is saved as
            // 1.3, while 1.5 itself is kept.
            if (fontScale > 1.5f) {
                fontScale = 1.3f;
            }

            try {
                mCurConfig.updateFrom(ActivityManagerNative.getDefault()
                        .getConfiguration());
            } catch (RemoteException e) {
                android.util.Log
                        .w("SecSetupWizard >> EasyModeStepFontActivity",
                                "Unable to retrieve configuration");
            }
            mCurConfig.fontScale = fontScale;
            ActivityManagerNative.getDefault().updatePersistentConfiguration(
                    mCurConfig);
        } catch (RemoteException e) {
            android.util.Log.w("SecSetupWizard >> EasyModeStepFontActivity",
                    "Unable to save font size");
        }
    }


    /**
     * The list's single-choice mode keeps the selection, so this click handler adds no behaviour
     * of its own.
     */
    AdapterView.OnItemClickListener fontListViewClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parentView, View clickedView, int position, long id) {
        }
    };
    
}
