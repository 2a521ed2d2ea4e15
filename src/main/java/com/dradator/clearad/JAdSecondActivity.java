/*
 * Shows an AdMogo banner inside the view with id adFrameLayout unless the stored settings say that
 * explain ads or all ads were cleared. The listener methods below are registered on that banner,
 * and none of them does anything.
 */
package com.dradator.clearad;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.admogo.AdMogoLayout;
import com.admogo.AdMogoListener;
import com.dradator.bookreader.gsh.JAdParams;
import com.dradator.bookreader.libs.R;
import com.dradator.configure.JAdClearConfigure;

public class JAdSecondActivity extends Activity implements AdMogoListener {

	protected JAdClearConfigure configure = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		JAdClearConfigure configure = new JAdClearConfigure(this);
		// Either flag alone suppresses the banner, so both must be false for it to be added.
		if(!configure.isClearExplainAd() && !configure.isClearAllAd()) {
			FrameLayout frameLayout = (FrameLayout) findViewById(R.id.adFrameLayout);
			// If the frame is not found, no banner is added and no error is raised.
			if (frameLayout != null) {
				AdMogoLayout adMogoLayout = new AdMogoLayout(this,JAdParams.Mogo_Key); 
				adMogoLayout.setAdMogoListener(this);
				frameLayout.addView(adMogoLayout);
			}
		}

		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClickAd() {

	}

	@Override
	public void onCloseAd() {

	}

	@Override
	public void onCloseMogoDialog() {

	}

	@Override
	public void onFailedReceiveAd() {

	}

	@Override
	public void onRealClickAd() {

	}

	@Override
	public void onReceiveAd() {

	}

	@Override
	public void onRequestAd() {

	}

}
