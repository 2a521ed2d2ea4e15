/*
 * Wraps the bottom tab bar layout in a FrameLayout so a screen can place it as one view, check a
 * tab by its radio button id, and listen for tab changes on its bottomTabGroup radio group. Every
 * constructor inflates the same layout.
 */
package com.dradator.ui.tabwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradator.bookreader.libs.R;

public class JTabView extends FrameLayout {

  public JTabView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    onCreate(context);
  }

  public JTabView(Context context, AttributeSet attrs) {
    super(context, attrs);
    onCreate(context);
  }

  public JTabView(Context context) {
    super(context);
    onCreate(context);
  }

  protected boolean onCreate(Context context) {
    View view = FrameLayout.inflate(context, R.layout.tab_widget_view, null);
    addView(view);
    return true;
  }

  /**
   * An id not found in the inflated layout is only logged, and no tab changes.
   */
  public void setItemChecked(int id) {
    RadioButton rb = (RadioButton)findViewById(id);
    if (rb != null) {
      rb.setChecked(true);
    } else {
      Log.e("FIL_MESSAGE", "setItemChecked failed. select id = " + id);
    }
  }
  
  public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
    RadioGroup group = (RadioGroup)findViewById(R.id.bottomTabGroup);
    group.setOnCheckedChangeListener(listener);
  }
}
