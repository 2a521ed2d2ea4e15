/*
 * Reads a downloaded book one chapter at a time from JLocalReaderEngine, starting with the file
 * named by the local_path extra and then paging with the bottom-bar buttons. nCurCharpter is a
 * 1-based chapter number bounded by charpter_sum, while the engine's int lookup takes a 0-based
 * index. readContent repaints the title, author, text and location labels for whichever item was
 * loaded.
 */
package com.dradator.bookreader.gsh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradator.book.localreaderengine.JLocalReaderEngine;
import com.dradator.bookreader.libs.R;
import com.dradator.clearad.JAdSecondActivity;
import com.dradator.websearch.JItemInf;

import java.io.IOException;

public class JOfflineBooksContentActivity extends JAdSecondActivity
																									implements
																										View.OnClickListener {
	private int nMaxCharpter;
	private int nCurCharpter;
	ScrollView scrollView;
	private JLocalReaderEngine readerEngine;
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activity = this;

		setContentView(R.layout.web_book_content);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		Bundle extra = getIntent().getExtras();
		nMaxCharpter = extra.getInt("charpter_sum");
		nCurCharpter = extra.getInt("charpter_id");

		TextView topBarTitle = (TextView) findViewById(R.id.top_bar_title);
		topBarTitle.setText(extra.getString("title"));

		readerEngine = JLocalReaderEngine.instance();
		// If this first load fails the error is only logged and the views keep their layout text,
		// while paging still starts from the chapter number in the extras.
		try {
			JItemInf item = readerEngine
					.getLocalBookContent(extra.getString("local_path"));
			readContent(item);
		} catch (IOException e) {
			Log.e("FIL_MESSAGE",
					"get web content failed. error: " + e.toString());
		}

		Button btnTopBar = (Button) findViewById(R.id.top_bar_navigate);
		btnTopBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.finish();
			}
		});

		Button btnPrevPage = (Button) findViewById(R.id.bottom_bar_prev);
		btnPrevPage.setOnClickListener(this);

		Button btnNextPage = (Button) findViewById(R.id.bottom_bar_next);
		btnNextPage.setOnClickListener(this);

		super.onCreate(savedInstanceState);
	}

	private void readContent(JItemInf item) {
		// The same label goes to the top and bottom bars, e.g. chapter 3 of 10 gives " [3 / 10
		// 篇]".
		String szLocation = String.format(" [%d / %d 篇]", nCurCharpter,
				nMaxCharpter);

		TextView topBarLocation = (TextView) findViewById(R.id.top_bar_location);
		topBarLocation.setText(szLocation);

		TextView bottomBarLocation = (TextView) findViewById(R.id.bottom_bar_location);
		bottomBarLocation.setText(szLocation);

		TextView tvTitle = (TextView) findViewById(R.id.textViewTitle);
		TextView tvContent = (TextView) findViewById(R.id.textViewContent);
		TextView tvAuthor = (TextView) findViewById(R.id.textViewAuthor);

		tvTitle.setText((String) item.getData("title"));
		tvAuthor.setText((String) item.getData("author"));

		String szContent = (String) item.getData("content");
		tvContent.setText(szContent);
		// New chapters start at the top rather than keeping the previous scroll offset.
		scrollView.scrollTo(0, 0);
	}

	/**
	 * Synchronized on the activity, so the prev and next handlers never change nCurCharpter at the
	 * same time.
	 */
	private synchronized void onClickPrevPage() {
		if (readerEngine != null && nCurCharpter > 1) {
			try {
				// The index is the current chapter minus two: from chapter 3 this loads index 1,
				// which is chapter 2; the counter moves only after the load succeeds, so an
				// IOException leaves the position unchanged.
				JItemInf item = readerEngine
						.getLocalBookContent(nCurCharpter - 1 - 1);
				nCurCharpter--;
				readContent(item);
			} catch (IOException e) {
				Log.e("FIL_MESSAGE",
						"get web content failed. error: " + e.toString());
			}
		} else {
			createMessageBox(R.string.is_first_page).show();
		}
	}

	private synchronized void onClickNextPage() {
		if (readerEngine != null && nCurCharpter < nMaxCharpter) {
			try {
				// From chapter 3 this loads index 3, which is chapter 4; at nMaxCharpter or with
				// no engine the last-page box shows instead.
				JItemInf item = readerEngine
						.getLocalBookContent(nCurCharpter + 1 - 1);
				nCurCharpter++;
				readContent(item);
			} catch (IOException e) {
				Log.e("FIL_MESSAGE",
						"get web content failed. error: " + e.toString());
			}
		} else {
			createMessageBox(R.string.is_last_page).show();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bottom_bar_prev) {
			onClickPrevPage();
		} else if (id == R.id.bottom_bar_next) {
			onClickNextPage();
		}
	}

	/**
	 * Only builds the dialog; callers call show().
	 */
	private AlertDialog createMessageBox(int nMsgId) {
		// The OK button only cancels the dialog; no paging happens.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(nMsgId)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		return builder.create();
	}
}
