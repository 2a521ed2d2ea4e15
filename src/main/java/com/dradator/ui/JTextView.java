/*
 * Keeps one text size in the private "text_status" preferences, which every JTextView reads on
 * construction. zoomIn and zoomOut change only this view, in steps of 2 clamped to 12 through 32,
 * and saveTextStatus writes the current size back for views created afterwards.
 */
package com.dradator.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text size is shared by all reading screens: each one starts at the size that
 * saveTextStatus() last kept, and zoomIn()/zoomOut() change it a step within fixed bounds.
 */
public class JTextView extends TextView {
	private static final String PREFS_NAME = "text_status";
	private static final String KEY_TEXT_SIZE = "text_size";
	private static final float DEFAULT_SIZE = 18;
	private static final float MIN_SIZE = 12;
	private static final float MAX_SIZE = 32;
	private static final float STEP_SIZE = 2;

	private float fTextSize;

	public JTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public JTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public JTextView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// setTextSize(float) takes scaled pixels, so the stored value is in sp; with nothing
		// stored, the default of 18 is used.
		fTextSize = getPreferences().getFloat(KEY_TEXT_SIZE, DEFAULT_SIZE);
		setTextSize(fTextSize);
	}

	private SharedPreferences getPreferences() {
		return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void zoomIn() {
		// From 30, one zoomIn gives 32 and another stays at 32; zoomOut likewise stops at 12.
		fTextSize = Math.min(fTextSize + STEP_SIZE, MAX_SIZE);
		setTextSize(fTextSize);
	}

	public void zoomOut() {
		fTextSize = Math.max(fTextSize - STEP_SIZE, MIN_SIZE);
		setTextSize(fTextSize);
	}

	public void saveTextStatus() {
		// commit writes synchronously, so a view created right after this sees the new size.
		getPreferences().edit().putFloat(KEY_TEXT_SIZE, fTextSize).commit();
	}
}
