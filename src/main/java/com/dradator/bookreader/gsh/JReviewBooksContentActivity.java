/*
 * Shows a locally stored article read through JReaderEngine and moves to neighbouring articles in
 * the same "class_path" with prev/next. nFileId is a zero-based index shown as nFileId + 1 of
 * nFileNum. It moves by one only when the engine returns a neighbour; a null neighbour brings up
 * the first-page or last-page dialog instead. Article text passes through parserContent before
 * display.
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

import com.dradator.book.reader.JReaderEngine;
import com.dradator.bookreader.libs.R;
import com.dradator.clearad.JAdSecondActivity;
import com.dradator.ui.JTextView;
import com.dradator.websearch.JItemInf;

public class JReviewBooksContentActivity extends JAdSecondActivity implements
		View.OnClickListener {
	Activity activity;
	ScrollView scrollView;

	private String szClassPath;
	private int nFileId;
	private int nFileNum;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activity = this;
		
		setContentView(R.layout.widget_book_content);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// 获取传过来的章节信息
		Bundle bundle = getIntent().getExtras();
		szClassPath = bundle.getString("class_path");
		nFileId = bundle.getInt("file_id");
		nFileNum = bundle.getInt("file_num");

		// 设置标题信息
		TextView titleView = (TextView) findViewById(R.id.top_bar_title);
		titleView.setText(bundle.getString("title"));

		// 获取第一篇文章
		JReaderEngine reader = JReaderEngine.instance(this);

		// When the named file yields no item, only an error is logged: the title, text and
		// location bars stay empty, but the navigation buttons are still wired.
		JItemInf item = reader.getBookContent(bundle.getString("file_name"));
		if (null != item) {
			readContent((String) item.getData("title"), item);
		} else {
			Log.e("FIL_MESSAGE",
					"your want read file is not exsits.");
		}

		// 回到头部
		Button btnTopBar = (Button) findViewById(R.id.top_bar_navigate);
		btnTopBar.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		// 添加按键监听
		Button btnPrevPage = (Button) findViewById(R.id.bottom_bar_prev);
		btnPrevPage.setOnClickListener(this);
		Button btnNextPage = (Button) findViewById(R.id.bottom_bar_next);
		btnNextPage.setOnClickListener(this);
		super.onCreate(savedInstanceState);

	}

	// 跳转到某篇文章
	private void readContent(String szTitle, JItemInf item) {
		TextView tvTitle;
		JTextView tvContent;

		// 设置底部导航条信息
		String szLocation = String.format(" [%d / %d 篇]", nFileId + 1, nFileNum);
		TextView topBarLocation = (TextView) findViewById(R.id.top_bar_location);
		topBarLocation.setText(szLocation);
		TextView bottomBarLocation = (TextView) findViewById(R.id.bottom_bar_location);
		bottomBarLocation.setText(szLocation);

		tvTitle = (TextView) findViewById(R.id.textViewTitle);
		tvContent = (JTextView) findViewById(R.id.textViewContent);

		tvTitle.setText((String) item.getData("title"));
		String szContent = (String) item.getData("content");
		tvContent.setText(parserContent(szContent));

		scrollView.scrollTo(0, 0);
	}

	private String parserContent(String szContent) {
		String regexTag = "[[\t][ ]]";
		String szDst = "　　" // Java中通过换两次行 和空格可以实现空行
				+ szContent.replaceAll(regexTag, " ").replace("　", " ").trim()
						.replace("\\n", "\n\n　 ") + "\n\n (完)";

		return szDst;
	}

	// 获取前一章的信息
	private void onClickPrevPage() {
		JReaderEngine reader = JReaderEngine.instance(this);
		if (null != reader) {
			// The engine is given the current id; nFileId is lowered only after a previous article
			// comes back, so the counter stays in step with what is shown.
			JItemInf item = reader.getPrevBookContent(szClassPath, nFileId);
			if (null != item) {
				--nFileId;
				String szTitle = (String) item.getData("title");
				readContent(szTitle, item);
			} else {
				createMessageBox(R.string.is_first_page).show();
			}
		}
	}

	// 获取下一章的信息
	private void onClickNextPage() {
		JReaderEngine reader = JReaderEngine.instance(this);
		if (null != reader) {
			// Same rule going forward: nFileId rises only when a next article exists.
			JItemInf item = reader.getNextBookContent(szClassPath, nFileId);
			if (null != item) {
				++nFileId;
				String szTitle = (String) item.getData("title");
				readContent(szTitle, item);
			} else {
				createMessageBox(R.string.is_last_page).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bottom_bar_prev) {
			// 点击方向键进入前一章
			onClickPrevPage();
		} else if (id == R.id.bottom_bar_next) {
			// 点击方向键进入下一章
			onClickNextPage();
		}
	}

	// 显示来源于R.string.某种类型
	private AlertDialog createMessageBox(int nMsgId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this).setMessage(nMsgId).setNegativeButton("OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		return builder.create();
	}
}
