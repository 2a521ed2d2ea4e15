/*
 * Shows an online book's chapters grouped under class headings in an ExpandableListView with every
 * group expanded, and opens JOnlineBooksContentActivity for a tapped chapter. Groups come from the
 * "class_list" parcelable and chapters from the flat "book_list". Each class's "charpter_num" says
 * how many consecutive chapters it takes from that list, in order.
 */
package com.dradator.bookreader.gsh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dradator.bookreader.libs.R;
import com.dradator.clearad.JAdFirstActivity;
import com.dradator.ui.JExpandableListAdapter;
import com.dradator.websearch.JItemInf;
import com.dradator.websearch.JItemList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JOnlineBooksExpandListActivity extends JAdFirstActivity implements ExpandableListView.OnChildClickListener{
	Activity activity;
	private ExpandableListView listView;
	private JExpandableListAdapter listAdapter;
	private String szTitle;
	private String szDir;
	private int nCharpterSum;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activity = this;
		setContentView(R.layout.frame_class_main_expand);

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
		listView = (ExpandableListView) findViewById(R.id.listView);

		List<JItemInf> listGroup = new ArrayList<JItemInf>();
		List<List<JItemInf>> listChild = new ArrayList<List<JItemInf>>();
		JItemList listClass = bundle.getParcelable("class_list");
		JItemList listBook = bundle.getParcelable("book_list");
		// The total counts every chapter in the flat list and is later sent as charpter_sum,
		// whatever the grouping.
		nCharpterSum = listBook.getCount();

		// One iterator is shared by all groups, so each group carries on where the previous one
		// stopped.
		Iterator<JItemInf> iterBook = listBook.getList().iterator();
		for (JItemInf iter : listClass.getList()) {
			int nCharpterNum = (Integer) iter.getData("charpter_num");
			List<JItemInf> listChildItem = new ArrayList<JItemInf>();
			while (iterBook.hasNext()) {
				// The post-decrement lets exactly charpter_num items through. For counts 2 and 3
				// over 4 books, the first group gets books 1–2 and the second gets books 3–4
				// before the iterator runs dry. A count of 0 or less gives an empty group.
				if (0 >= nCharpterNum--)
					break;

				listChildItem.add(iterBook.next());
			}

			listGroup.add(iter);
			listChild.add(listChildItem);
		}

		// 初始化适配器
		listAdapter = new JExpandableListAdapter(this, listGroup, listChild);
		listView.setAdapter(listAdapter);

		listAdapter.notifyDataSetChanged();

		// 展开所有列表
		for (int nGroup = listAdapter.getGroupCount(); nGroup > 0; nGroup--) {
			listView.expandGroup(nGroup - 1);
		}

		// 设置监听函数
		listView.setOnChildClickListener(this);

		super.onCreate(savedInstanceState);
	}

	/**
	 * The chapter id sent on comes from the child item's own "charpter_id", not from its position
	 * in the list. Returning false reports the click as not consumed.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Log.d("FIL_MESSAGE", "aaaa:" + groupPosition + " "
				+ childPosition);

		JItemInf item = (JItemInf) listAdapter.getChild(groupPosition,
				childPosition);

		Intent intent = new Intent(this, JOnlineBooksContentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", szTitle);
		bundle.putString("dir", szDir);
		bundle.putInt("charpter_sum", nCharpterSum);	
		bundle.putInt("charpter_id",
				(Integer) (item.getData("charpter_id")));

		intent.putExtras(bundle);

		startActivity(intent);

		return false;
	}
}
