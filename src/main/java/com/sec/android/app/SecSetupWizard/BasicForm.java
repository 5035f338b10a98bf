/*
 * Builds the shared frame for setup pages. basic_form is inflated into this layout, with the Next
 * label forced to upper case. A page's own layout is then added into the screen_display container,
 * and getView goes to setContentView.
 */
package com.sec.android.app.SecSetupWizard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BasicForm extends LinearLayout
{
  private LayoutInflater inflater;
  private Context mContext;
  private View mView;
  private LinearLayout mScreen;

  public BasicForm(Context context)
  {
    super(context);
    this.mContext = context;
    init_layout();
  }

  private void init_layout()
  {
    this.inflater = LayoutInflater.from(this.mContext);
    // With attachToRoot true, inflate returns this BasicForm, so mView and getView are the form
    // itself.
    this.mView = this.inflater.inflate(R.layout.basic_form, this, true);
    this.mScreen = (LinearLayout)this.mView.findViewById(R.id.screen_display);
    TextView nextBtnText = (TextView)findViewById(R.id.next_btn_text);
    nextBtnText.setText(getResources().getString(R.string.next_button_label).toUpperCase());
  }

  public void changeScreen(int layoutRes)
  {
    // A null parent means the added layout's root layout parameters are not applied.
    View item = this.inflater.inflate(layoutRes, null);
    this.mScreen.addView(item);
  }

  public void changeScreen(int layoutRes, int titleRes)
  {
    View item = this.inflater.inflate(layoutRes, null);
    TextView titleView = (TextView)findViewById(R.id.title_text);
    String title;
    if (Utils.isVideoSequenceModel()) {
      title = getResources().getString(titleRes);
    } else {
      // Models other than video-sequence models get a trailing newline after the title.
      title = getResources().getString(titleRes) + "\n";
    }
    titleView.setText(title);
    // The title is shown only when a title resource is passed.
    titleView.setVisibility(View.VISIBLE);
    this.mScreen.addView(item);
  }

  public View getView()
  {
    return this.mView;
  }
}
