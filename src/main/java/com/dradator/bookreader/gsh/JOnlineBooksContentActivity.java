/*
 * Shows one chapter of an online book and steps to the previous or next chapter. Each fetch runs a
 * ThreadReceive on a new thread, which asks WebSearchEngine for "<chapter>.txt" in the book's
 * directory, tags the result with "cur_index" and posts RECEIVE_SUCCESS or RECEIVE_FAILED to
 * mainHandler. handleMessage runs on the main thread, closes the progress dialog, and then either
 * shows the chapter through readContent or pops a toast. nCurCharpter changes only when a result
 * arrives, so the prev/next bounds are checked against the last chapter actually shown.
 */
package com.dradator.bookreader.gsh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradator.bookreader.libs.R;
import com.dradator.clearad.JAdSecondActivity;
import com.dradator.websearch.JItemInf;
import com.dradator.websearch.WebSearchEngine;
import com.dradator.websearch.WebSearchParams;

import java.io.IOException;

public class JOnlineBooksContentActivity extends JAdSecondActivity implements
		View.OnClickListener, Handler.Callback {
	Activity activity;
	private ProgressDialog progressDialog;

	private WebSearchEngine searchEngine; // 网络搜索引擎
	/**
	 * Message codes shared between ThreadReceive and handleMessage; any other code is left to
	 * default handling.
	 */
	private static final int RECEIVE_SUCCESS = 1;
	private static final int RECEIVE_FAILED = 2;
	/**
	 * Created while the activity is constructed on the main thread, so messages sent from worker
	 * threads are handled there, where touching views is allowed.
	 */
	private Handler mainHandler = new Handler(this); // 本对象的消息响应处理器

	private String szDir;
	/**
	 * A 1-based chapter number kept between 1 and nMaxCharpter by the prev/next checks.
	 */
	private int nCurCharpter;
	private int nMaxCharpter;
	ScrollView scrollView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activity = this;
		setContentView(R.layout.web_book_content);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// 获取传过来的章节信息
		Bundle bundle = getIntent().getExtras();
		nMaxCharpter = bundle.getInt("charpter_sum");
		nCurCharpter = bundle.getInt("charpter_id");
		szDir = bundle.getString("dir");

		// 设置标题信息
		TextView titleView = (TextView) findViewById(R.id.top_bar_title);
		titleView.setText(bundle.getString("title"));

		// 获取章节内容
		progressDialog = ProgressDialog.show(this, null, "正在加载下载列表，请稍候...",
				true, true);
		// The dialog is cancelable (last argument true), so the user can dismiss it while the
		// first fetch is still running. The first request asks for the chapter passed in; chapter
		// 3, for example, fetches "3.txt".
		searchEngine = new WebSearchEngine(WebSearchParams.WebServerUrl);
		new Thread(new ThreadReceive(nCurCharpter, nCurCharpter + ".txt"))
				.start();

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

	/**
	 * Takes the chapter number from the item's "cur_index", the value the fetching thread stamped
	 * on it, rather than from the request that started it. It writes the position into both bars,
	 * for example " [3 / 10 篇]", and scrolls back to the top for the new text.
	 */
	private void readContent(JItemInf item) {
		TextView tvTitle;
		TextView tvContent;
		TextView tvAuthor;

		// 覆盖CurrentIndex值
		nCurCharpter = (Integer) item.getData("cur_index");

		// 设置底部导航条信息
		String szLocation = String.format(" [%d / %d 篇]", nCurCharpter,
				nMaxCharpter);
		TextView topBarLocation = (TextView) findViewById(R.id.top_bar_location);
		topBarLocation.setText(szLocation);
		TextView bottomBarLocation = (TextView) findViewById(R.id.bottom_bar_location);
		bottomBarLocation.setText(szLocation);

		tvTitle = (TextView) findViewById(R.id.textViewTitle);
		tvContent = (TextView) findViewById(R.id.textViewContent);
		tvAuthor = (TextView) findViewById(R.id.textViewAuthor);

		tvTitle.setText((String) item.getData("title"));
		tvAuthor.setText((String) item.getData("author"));
		String szContent = (String) item.getData("content");
		tvContent.setText(szContent);

		scrollView.scrollTo(0, 0);
	}

	// 获取前一章的信息
	private void onClickPrevPage() {
		// Requests chapter nCurCharpter - 1 (from chapter 3, "2.txt" with index 2); at chapter 1
		// or with no engine it shows the first-page dialog instead.
		if (null != searchEngine && nCurCharpter > 1) {
			progressDialog.show();
			String szFile = nCurCharpter - 1 + ".txt";
			new Thread(new ThreadReceive(nCurCharpter - 1, szFile)).start();
		} else {
			createMessageBox(R.string.is_first_page).show();
		}
	}

	// 获取下一章的信息
	private void onClickNextPage() {
		// Requests chapter nCurCharpter + 1 while below nMaxCharpter; otherwise it shows the
		// last-page dialog.
		if (null != searchEngine && nCurCharpter < nMaxCharpter) {

			progressDialog.show();
			String szFile = nCurCharpter + 1 + ".txt";
			new Thread(new ThreadReceive(nCurCharpter + 1, szFile)).start();
		} else {
			createMessageBox(R.string.is_last_page).show();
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

	// 响应线程返回消息
	@Override
	public boolean handleMessage(Message msg) {
		String szInfo;

		// Returns true for the two codes this activity posts; any other code returns false so that
		// the message is not marked as handled.
		switch (msg.what) {
		case RECEIVE_SUCCESS:
			if (null != progressDialog) {
				progressDialog.cancel();
			}

			JItemInf item = (JItemInf) msg.obj;

			// 阅读目录内容
			readContent(item);

			return true;
		// On failure the shown chapter and nCurCharpter stay as they were, so prev/next keep
		// working from the old position.
		case RECEIVE_FAILED:
			if (null != progressDialog) {
				progressDialog.cancel();
			}

			// 回显错误提示信息
			szInfo = String.format("获取文章内容失败，请稍候再试。");
			Toast.makeText(this, szInfo, Toast.LENGTH_SHORT).show();
			return true;
		default:
			return false;
		}
	}

	/**
	 * A chapter still loading answers after this; its dialog goes now, with the screen.
	 */
	@Override
	protected void onDestroy() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			// Clearing the field lets handleMessage's null check skip the cancel when a fetch
			// finishes after the screen has gone.
			progressDialog = null;
		}
		super.onDestroy();
	}

	// 获取文章信息线程类
	private class ThreadReceive implements Runnable {
		String szFile;
		int nCurrentIndex;

		public ThreadReceive(int nIndex, String szFile) {
			this.szFile = szFile;
			this.nCurrentIndex = nIndex;
		}

		@Override
		public void run() {

			Message message = new Message();

			// 获取小说信息
			try {
				// getWebBookContent may throw IOException, which turns into RECEIVE_FAILED; on
				// success the requested index goes into "cur_index" for readContent to adopt.
				JItemInf item = searchEngine.getWebBookContent(szDir, szFile);
				item.setData("cur_index", nCurrentIndex);

				message.what = JOnlineBooksContentActivity.RECEIVE_SUCCESS;
				message.obj = item;
			} catch (IOException e) {
				message.what = JOnlineBooksContentActivity.RECEIVE_FAILED;
				Log.e("FIL_MESSAGE",
						"get web content failed. error: " + e.toString());
			}

			// 队列等待发送
			mainHandler.sendMessage(message);
		}
	}
}
