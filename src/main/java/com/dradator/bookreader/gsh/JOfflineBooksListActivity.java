/*
 * Lists the chapter files saved in a local directory and opens the tapped one in
 * JOnlineBooksContentActivity's offline counterpart, JOfflineBooksContentActivity. onCreate reads
 * the "title" and "dir" extras, asks the shared JLocalReaderEngine for that directory's book list,
 * and copies each item into a JListAdapterTitlesOffline. The modify and finished buttons switch
 * the adapter in and out of edit mode. onDestroy releases the engine and deletes the directory
 * once no ".txt" files are left in it.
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

import com.dradator.book.localreaderengine.JFileFilter;
import com.dradator.book.localreaderengine.JLocalReaderEngine;
import com.dradator.bookreader.libs.R;
import com.dradator.clearad.JAdSecondActivity;
import com.dradator.ui.JListAdapterTitlesOffline;
import com.dradator.websearch.JItemInf;
import com.dradator.websearch.JItemList;

import java.io.File;

public class JOfflineBooksListActivity extends JAdSecondActivity implements
		AdapterView.OnItemClickListener {
		Activity activity; 
	private ListView listView;
	private String szDir;
	private String szTitle;
	private JListAdapterTitlesOffline listAdapter;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activity =this;
		
		// The layout must be set before any findViewById below, or those lookups find no views;
		// super.onCreate is called only after the list and buttons are wired.
		setContentView(R.layout.offline_class_main);

		// 获取传过来的章节信息
		Bundle bundle = getIntent().getExtras();
		szTitle = bundle.getString("title");
		szDir = bundle.getString("dir");

		// 设置标题信息
		TextView titleView = (TextView) findViewById(R.id.top_bar_title);
		titleView.setText(szTitle);

		Button btnTopBar = (Button) findViewById(R.id.top_bar_navigate);
		btnTopBar.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				activity.finish();

			}
		});

		// 呈现阅读列表
		JLocalReaderEngine readerEngine = JLocalReaderEngine.instance();

		// The engine is a process-wide instance from instance(); onDestroy later calls its static
		// release().
		JItemList listBook = readerEngine.readBookList(szDir);

		listView = (ListView) findViewById(R.id.listView);
		listAdapter = new JListAdapterTitlesOffline(this);
		
		listView.setAdapter(listAdapter);

		// Items are added one by one and the adapter is told to redraw only once, after all rows
		// are in.
		for (JItemInf iter : listBook.getList()) {
			listAdapter.addItem(iter);
		}

		listView.setOnItemClickListener(this);
		listAdapter.notifyDataSetChanged();

		super.onCreate(savedInstanceState);

		
		//添加编辑标签方法
		 final     Button btnModifyBar = (Button) findViewById(R.id.top_bar_modify);
		 final	Button btnFinishedBar = (Button) findViewById(R.id.top_bar_finished);
		 	// Modify and finished replace each other on screen, so only one of them is visible at
		 	// a time; the adapter's editable flag follows the visible button, and
		 	// notifyDataSetChanged makes the rows redraw in the new mode.
		 	btnModifyBar.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
				btnModifyBar.setVisibility(View.INVISIBLE);
				btnFinishedBar.setVisibility(View.VISIBLE);
				listAdapter.setEditable(true);
				listAdapter.notifyDataSetChanged();
			}
		}); 

		 	btnFinishedBar.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				btnModifyBar.setVisibility(View.VISIBLE);
				btnFinishedBar.setVisibility(View.INVISIBLE);
				listAdapter.setEditable(false);
				listAdapter.notifyDataSetChanged();
			}
		});
		
			
	}

	/**
	 * The chapter number sent on is the row position plus one, and the chapter total is the
	 * adapter's row count; for example, tapping row 0 of 5 sends charpter_id 1 and charpter_sum 5.
	 * The file to open comes from the row's "local_path" data.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d("FIL_MESSAGE", String.format(
				"position = %d, id = %d", position,
				(Integer) listAdapter.getData(position, "id")));

		Intent intent = new Intent(this, JOfflineBooksContentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("charpter_id", position + 1);
		bundle.putInt("charpter_sum", listAdapter.getCount());
		bundle.putString("title", szTitle);

		String szLocalPath = (String) listAdapter.getData(position,
				"local_path");
		bundle.putString("local_path", szLocalPath);

		intent.putExtras(bundle);

		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// 释放引擎
		JLocalReaderEngine.release();

		// 如果此目录已经没有下载章节了，则删除此目录
		File dir = new File(szDir);
		// The directory is removed only when it still is a directory and the ".txt" filter matches
		// nothing; File.delete does not remove a directory that still holds other files.
		if (dir.isDirectory()) {
			File[] files = dir.listFiles(new JFileFilter(".txt"));
			if (0 == files.length)
				dir.delete();
		}

		super.onDestroy();
	}
}
