/*
 * Shows an online book's chapters as a flat list built from the "book_list" parcelable. Tapping a
 * row opens JOnlineBooksContentActivity with the book's title and directory, the row count as the
 * chapter total, and the row's own "charpter_id".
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

import com.dradator.bookreader.libs.R;
import com.dradator.clearad.JAdFirstActivity;
import com.dradator.ui.JListAdapter;
import com.dradator.websearch.JItemInf;
import com.dradator.websearch.JItemList;

public class JOnlineBooksListActivity extends JAdFirstActivity implements
		AdapterView.OnItemClickListener {
	Activity activity;
	private ListView listView;
	private String szTitle;
	private String szDir;
	private JListAdapter listAdapter;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activity = this;
		setContentView(R.layout.frame_class_main);
		
		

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

		// 为适配器准备数据
		listView = (ListView) findViewById(R.id.listView);
		listAdapter = new JListAdapter(this);

		// Rows follow the order of the parcelled list, and the content screen treats the row count
		// as its last chapter number.
		JItemList listBook = bundle.getParcelable("book_list");
		for (JItemInf iter : listBook.getList()) {
			listAdapter.addItem(iter);
		}

		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listAdapter.notifyDataSetChanged();

		super.onCreate(savedInstanceState);
	}

	/**
	 * Unlike the offline list, which sends the row position plus one, the chapter number here is
	 * read from the row's "charpter_id" data.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d("FIL_MESSAGE", String.format(
				"position = %d, id = %d", position,
				(Integer) listAdapter.getData(position, "id")));

		Intent intent = new Intent(this, JOnlineBooksContentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", szTitle);
		bundle.putString("dir", szDir);
		bundle.putInt("charpter_sum",listAdapter.getCount());
		bundle.putInt("charpter_id", (Integer)(listAdapter.getData(position, "charpter_id")));

		intent.putExtras(bundle);

		startActivity(intent);
	}
}
