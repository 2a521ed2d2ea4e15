/*
 * OffersWebView subclass named as the offer page by JClearAdActivity. It only forwards onCreate.
 */
package com.dradator.clearad;

import android.os.Bundle;

import com.waps.OffersWebView;

public class JMyAdView extends OffersWebView {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
