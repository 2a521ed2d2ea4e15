/*
 * Lists a book's chapters from a parcelled item list and queues downloads of them into a per-book
 * folder. Tapping a row queues that one chapter on the shared WebDownloadEngine, the top-bar
 * button queues all of them through the adapter, and a long press opens the online reader at that
 * chapter. The activity registers itself as the engine's download listener, so each task's status
 * callback rewrites the status text of the row at the same position and refreshes the list. The
 * engine singleton is released when the activity is destroyed.
 */
package com.dradator.bookreader.gsh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dradator.book.downloadengine.OnDownloadListener;
import com.dradator.book.downloadengine.WebDownloadEngine;
import com.dradator.bookreader.libs.R;
import com.dradator.clearad.JAdFirstActivity;
import com.dradator.ui.JListAdapterTitlesDownload;
import com.dradator.websearch.JItemInf;
import com.dradator.websearch.JItemList;
import com.dradator.websearch.WebSearchEngine;
import com.dradator.websearch.WebSearchParams;

public class JDownloadBooksListActivity extends JAdFirstActivity
																						implements
																							AdapterView.OnItemClickListener,
																							AdapterView.OnItemLongClickListener,
																							OnDownloadListener {
	private String szTitle;
	private String szDir;
	private JListAdapterTitlesDownload listAdapter;
	private ListView listView;
	WebSearchEngine searchEngine;
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activity = this;
		setContentView(R.layout.frame_download_list);
		// The launching intent must carry extras with title, dir and a parcelable book_list; a
		// missing bundle or list throws here or in the loop below.
		Bundle extra = getIntent().getExtras();
		szTitle = extra.getString("title");
		szDir = extra.getString("dir");

		TextView topBarTitle = (TextView) findViewById(R.id.top_bar_title);
		topBarTitle.setText(szTitle);

		Button btnTopBar = (Button) findViewById(R.id.top_bar_navigate);
		btnTopBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.finish();
			}
		});

		searchEngine = new WebSearchEngine(WebSearchParams.DownloadServerUrl);

		listView = (ListView) findViewById(R.id.listView);
		// The adapter is given the book's folder under the download root, e.g. dir "abc" gives
		// DOWNLOAD_PATH + "/abc".
		listAdapter = new JListAdapterTitlesDownload(this,
				WebDownloadEngine.DOWNLOAD_PATH + "/" + szDir);
		JItemList items = extra.getParcelable("book_list");
		// Rows keep the parcelled list order, so a row position is also the task id the engine
		// reports back.
		for (JItemInf iter : items.getList()) {
			listAdapter.addItem(iter);
		}

		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listAdapter.notifyDataSetChanged();

		// download service
		WebDownloadEngine.instance().setOnDownloadListener(this);

		Button btnTopDownload = (Button) findViewById(R.id.top_bar_download);
		btnTopDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listAdapter.downloadAllTask(szDir, searchEngine);
			}
		});

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d("FIL_MESSAGE",
				String.format("position = %d, id = %d", position,
						(Integer) listAdapter.getData(position, "id")));

		WebDownloadEngine downloadEngine = WebDownloadEngine.instance();
		String szFile = (String) listAdapter.getData(position, "file_name");
		// Builds the chapter URL from the book folder and the row's file name; the row position
		// doubles as the task id.
		downloadEngine.addTask(position,
				searchEngine.contentUrl(szDir, szFile), szDir, szFile);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		Log.d("FIL_MESSAGE",
				String.format("position = %d, id = %d", position,
						(Integer) listAdapter.getData(position, "id")));

		Intent intent = new Intent(this, JOnlineBooksContentActivity.class);
		Bundle extra = new Bundle();
		extra.putString("title", szTitle);
		extra.putString("dir", szDir);
		// The reader gets the row count as the chapter total and the row's own charpter_id, which
		// must be stored as an Integer or the cast throws.
		extra.putInt("charpter_sum", listAdapter.getCount());
		extra.putInt("charpter_id",
				(Integer) listAdapter.getData(position, "charpter_id"));
		intent.putExtras(extra);
		startActivity(intent);

		// Consumed, so the press does not also count as a tap that queues a download.
		return true;
	}

	@Override
	protected void onDestroy() {
		WebDownloadEngine.release();
		super.onDestroy();
	}

	@Override
	public void onStartedDownloadTask(int position) {
		// Each callback writes a status label into the row at the task's position and redraws the
		// list.
		listAdapter.setData(position, "download_status", "正在下载");
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFinishedDownloadTask(int position) {
		listAdapter.setData(position, "download_status", "下载完成");
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onWaitingDownloadTask(int position) {
		listAdapter.setData(position, "download_status", "等待下载");
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFailedDownloadTask(int position) {
		listAdapter.setData(position, "download_status", "下载失败");
		listAdapter.notifyDataSetChanged();
	}
}
