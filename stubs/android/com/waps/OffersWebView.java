package com.waps;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Waps offer wall page (the offer wall is not rebuilt here): a plain page that
 * offers nothing.
 */
public class OffersWebView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setText("积分墙");
		setContentView(textView);
	}
}
