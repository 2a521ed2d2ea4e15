/*
 * Previews text in a JTextView whose size the bottom-bar buttons shrink or enlarge, with the
 * top-bar button closing the screen.
 */
package com.dradator.bookreader.gsh;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dradator.bookreader.libs.R;
import com.dradator.ui.JTextView;

public class JFontSettingActivity extends Activity {
	JTextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.widget_font_setting);

		Button btnTopBar = (Button) findViewById(R.id.top_bar_navigate);
		btnTopBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// The cast assumes the layout's textViewSimple is a JTextView; the zoom handlers and
		// onDestroy all use this field.
		textView = (JTextView) findViewById(R.id.textViewSimple);

		Button btnZoomOut = (Button) findViewById(R.id.bottom_bar_zoomout);
		btnZoomOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				textView.zoomOut();
			}
		});

		Button btnZoomIn = (Button) findViewById(R.id.bottom_bar_zoomin);
		btnZoomIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				textView.zoomIn();
			}
		});

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Asks the text view to save its state, including any zoom made on this screen, before the
		// activity is torn down.
		textView.saveTextStatus();
		super.onDestroy();
	}
}
