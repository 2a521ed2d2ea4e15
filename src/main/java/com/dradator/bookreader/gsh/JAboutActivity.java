/*
 * Shows a static about screen from a layout; its top-bar navigate button closes the activity, and
 * super.onCreate runs only after the view and listener are set.
 */
package com.dradator.bookreader.gsh;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dradator.bookreader.libs.R;

public class JAboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.widget_about);

		Button btnTopBar = (Button) findViewById(R.id.top_bar_navigate);
		btnTopBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		super.onCreate(savedInstanceState);
	}
}
