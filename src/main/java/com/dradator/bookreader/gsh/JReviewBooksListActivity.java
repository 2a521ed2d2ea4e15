/*
 * Shows the chapter list for one class and opens a content screen for the tapped entry. onCreate
 * reads "class_id", "title" and "content_title" from the intent extras. It then fills a
 * JListAdapter with the items that JReaderEngine.getChapterList returns for that id. onItemClick
 * copies the tapped row's file fields, plus the stored content title, into extras for
 * JReviewBooksContentActivity.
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

import com.dradator.book.reader.JReaderEngine;
import com.dradator.bookreader.libs.R;
import com.dradator.clearad.JAdFirstActivity;
import com.dradator.ui.JListAdapter;
import com.dradator.websearch.JItemInf;
import com.dradator.websearch.JItemList;

public class JReviewBooksListActivity extends JAdFirstActivity implements AdapterView.OnItemClickListener {
	/**
	 * Holds this activity so the anonymous top-bar click listener can call finish on it.
	 */
	Activity activity;
	
	private ListView listView;
	private JListAdapter listAdapter;
	/**
	 * Kept from onCreate so onItemClick can pass it on as the "title" extra of the content screen.
	 */
	private String szContentTitle;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        
        setContentView(R.layout.widget_book_list);
        
        Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 when "class_id" is absent, so the chapter list is then requested
		// for id 0.
		int nClassId = bundle.getInt("class_id");
		String szTitle = bundle.getString("title");
		szContentTitle = bundle.getString("content_title");
        
		TextView titleView = (TextView)findViewById(R.id.top_bar_title);
        titleView.setText(szTitle);
        Button btnTopBar = (Button)findViewById(R.id.top_bar_navigate);
        btnTopBar.setOnClickListener(new View.OnClickListener() {
			
        	public void onClick(View v) {
				activity.finish();
				
			}
		});
        
		JReaderEngine reader = JReaderEngine.instance(this);
		
		listView = (ListView)findViewById(R.id.listView);
		listAdapter = new JListAdapter(this);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		
		JItemList list = reader.getChapterList(nClassId);
		for (JItemInf iter : list.getList()) {
			listAdapter.addItem(iter);
		}
		// Called once after every chapter is added, so the list view refreshes a single time.
		listAdapter.notifyDataSetChanged();
		
		super.onCreate(savedInstanceState);
    }

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Log.d("FIL_MESSAGE",
				String.format("position = %d, id = %d", position, (Integer)listAdapter.getData(position, "id")));
		Intent intent = new Intent(this, JReviewBooksContentActivity.class);
		Bundle bundle = new Bundle();
		// These casts assume the adapter stores "file_id" and "file_num" as Integer and
		// "class_path" and "file_name" as String; any other stored type throws ClassCastException
		// here.
		bundle.putInt("file_id", (Integer)listAdapter.getData(position, "file_id"));
		bundle.putInt("file_num", (Integer)listAdapter.getData(position, "file_num"));
		bundle.putString("class_path", (String)listAdapter.getData(position, "class_path"));
		bundle.putString("title", szContentTitle);
		bundle.putString("file_name", (String)listAdapter.getData(position, "file_name"));
		
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	
}
