/*
 * A bottom tab bar that switches screens: when a tab is checked, it starts that tab's activity
 * with the tab id as the tab_id extra and finishes the current activity. The hosting context must
 * be a JActivity, kept for launching and for getSafeTabId. A screen calls setInitItemChecked once
 * to mark its own tab, and only then is the change listener attached.
 */
package com.dradator.ui.tabwidget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradator.bookreader.libs.R;

public class JTabViewManage extends FrameLayout implements RadioGroup.OnCheckedChangeListener {
  protected JActivity activity;
  
  public JTabViewManage(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    onCreate(context);
  }

  public JTabViewManage(Context context, AttributeSet attrs) {
    super(context, attrs);
    onCreate(context);
  }

  public JTabViewManage(Context context) {
    super(context);
    onCreate(context);
  }

  protected boolean onCreate(Context context) {
    // Throws ClassCastException if the view is inflated in any other kind of context.
    activity = (JActivity) context;
    
    View view = FrameLayout.inflate(context, R.layout.tab_widget_view, null);
    addView(view);
    
    return true;
  }

  public void setInitItemChecked(int id) {
    RadioButton rb = (RadioButton)findViewById(id);
    if (rb != null) {
      // Checking before the listener is attached keeps this first selection from launching the
      // tab's activity again.
      rb.setChecked(true);
      startTabListener();
    } else {
      Log.e("FIL_MESSAGE", "setItemChecked failed. select id = " + id);
    }
  }
  
  private void startTabListener() {
    setOnCheckedChangeListener(this);
  }
  
  private void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
    RadioGroup group = (RadioGroup)findViewById(R.id.bottomTabGroup);
    group.setOnCheckedChangeListener(listener);
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Nothing happens when the checked id equals getSafeTabId(). Example: checking tab_review
    // starts JReviewActivity with tab_id set to tab_review's id, and its onCreate checks that tab
    // through setInitItemChecked.
    if (activity.getSafeTabId() != checkedId) {
      Intent intent = null;
      Bundle bundle = new Bundle();
      
      if (checkedId == R.id.tab_review) {
        intent = new Intent(activity, JReviewActivity.class);
        bundle.putInt("tab_id", checkedId);
      } else if (checkedId == R.id.tab_online){
        intent = new Intent(activity, JOnlineActivity.class);
        bundle.putInt("tab_id", checkedId);
      } else if (checkedId == R.id.tab_offline) {
        intent = new Intent(activity, JOfflineActivity.class);
        bundle.putInt("tab_id", checkedId);
      } else if (checkedId == R.id.tab_download) {
        intent = new Intent(activity, JDownloadActivity.class);
        bundle.putInt("tab_id", checkedId);
      } else if (checkedId == R.id.tab_more) {
        intent = new Intent(activity, JMoreActivity.class);
        bundle.putInt("tab_id", checkedId);
      }
      intent.putExtras(bundle);
      activity.startActivity(intent);
      // The new tab screen replaces the current one instead of stacking on top of it.
      activity.finish();
    }
  }
}
