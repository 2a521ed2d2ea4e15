package com.dradator.ui.tabwidget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Base of the tab screens. JTabViewManage asks it which tab it was started for, and the screens
 * hand it the handler messages they don't handle.
 */
public class JActivity extends Activity implements Handler.Callback {

  /**
   * The "tab_id" extra this screen was started with, or 0 when it was started without extras.
   */
  public int getSafeTabId() {
    Bundle bundle = getIntent().getExtras();
    return (bundle != null) ? bundle.getInt("tab_id") : 0;
  }

  @Override
  public boolean handleMessage(Message msg) {
    return false;
  }
}
