package com.admogo;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Mogo ad banner (the ad service is not rebuilt here): a plain placeholder
 * banner that fetches no ads and raises no events.
 */
public class AdMogoLayout extends TextView {
	private AdMogoListener listener;

	public AdMogoLayout(Activity activity, String szKey) {
		super(activity);
		setText("广告");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
		setMinHeight(48);
	}

	public void setAdMogoListener(AdMogoListener listener) {
		this.listener = listener;
	}
}
