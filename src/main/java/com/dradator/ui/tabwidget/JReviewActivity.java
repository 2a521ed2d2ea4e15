/*
 * Shows the review tab: a list of classes from JReaderEngine's getClassList, one row per item,
 * where tapping a row opens JReviewBooksListActivity for that class. onCreate picks the checked
 * bottom tab from the launching intent and then fills the adapter. onItemClick reads the row's
 * values back out of the same adapter by key and passes them on as extras.
 */
package com.dradator.ui.tabwidget;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradator.book.reader.JReaderEngine;
import com.dradator.bookreader.gsh.JReviewBooksListActivity;
import com.dradator.bookreader.libs.R;
import com.dradator.ui.JListAdapter;
import com.dradator.websearch.JItemInf;
import com.dradator.websearch.JItemList;

public class JReviewActivity extends JActivity implements
    android.widget.AdapterView.OnItemClickListener {
  private ListView listView;
  private JListAdapter listAdapter;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.widget_sample);
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      // Present when JTabViewManage launched this screen; getInt returns 0 if the key is absent.
      int nTabId = bundle.getInt("tab_id");
      JTabViewManage tabView = (JTabViewManage)findViewById(R.id.tab_widget);
      if (tabView != null) {
        tabView.setInitItemChecked(nTabId);
      }
    } else {
      // With no extras at all, the review tab is the one checked.
      JTabViewManage tabView = (JTabViewManage)findViewById(R.id.tab_widget);
      if (tabView != null) {
        tabView.setInitItemChecked(R.id.tab_review);
      }
    }
    TextView itemDetail = (TextView) findViewById(R.id.top_bar_title);
    itemDetail.setText("往期回顾");
    
    JReaderEngine reader = JReaderEngine.instance(this);
    listView = (ListView) findViewById(R.id.listView);
    listAdapter = new JListAdapter(this);
    listView.setAdapter(listAdapter);
    listView.setOnItemClickListener(this);
    
    // fill in listview
    JItemList list = reader.getClassList();
    // The list is read once here, so rows do not change while this screen stays open.
    for(JItemInf iter : list.getList()){
      listAdapter.addItem(iter);
    }
    listAdapter.notifyDataSetChanged();
    
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    // The logged id is the row's stored id value, not the id argument.
    Log.d("FIL_MESSAGE", String.format("position = %d, id = %d", position, (Integer)listAdapter.getData(position, "id")));
    
    Intent intent = new Intent(this,  JReviewBooksListActivity.class);
    Bundle bundle = new Bundle();
    // The adapter keys differ from the extra names: top_bar_title is sent as title and
    // top_bar_sub_title as content_title.
    bundle.putString("title", (String)listAdapter.getData(position, "top_bar_title"));
    bundle.putString("content_title", (String)listAdapter.getData(position, "top_bar_sub_title"));
    bundle.putInt("class_id", (Integer)listAdapter.getData(position, "class_id"));
    intent.putExtras(bundle);
    startActivity(intent);
  }
}
