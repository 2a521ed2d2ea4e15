/*
 * Builds the "more" tab as a fixed menu in which each row stores a display title and an activity
 * class; tapping a row starts that class. Two rows are always present, and two more are added only
 * when the JConfigureJson flags isOpenAutherApps and isOpenClearAd are set, so a row's position
 * depends on configuration.
 */
package com.dradator.ui.tabwidget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradator.author.apps.JAuthorAppsActivity;
import com.dradator.bookreader.gsh.JAboutActivity;
import com.dradator.bookreader.gsh.JFontSettingActivity;
import com.dradator.bookreader.libs.R;
import com.dradator.clearad.JClearAdActivity;
import com.dradator.configure.json.JConfigureJson;
import com.dradator.ui.JListAdapter;
import com.dradator.websearch.JItem;
import com.dradator.websearch.JItemInf;
import com.dradator.websearch.JItemList;

public class JMoreActivity extends JActivity implements AdapterView.OnItemClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.widget_more);
		
		Bundle bundle = this.getIntent().getExtras();
		// Uses the same "tab_id" extra as the sibling tabs to mark the matching tab item as
		// checked.
		int nTabId = bundle.getInt( "tab_id" );
		JTabViewManage tabView = (JTabViewManage)findViewById(R.id.tab_widget);
		if( null != tabView ){
			tabView.setInitItemChecked( nTabId );
		}
		
		TextView txtView = (TextView)findViewById(R.id.top_bar_title);
		txtView.setText( "更多" );
		
		listView = (ListView)findViewById( R.id.listView );
		listAdapter = new JListAdapter( this );

		JItem item = new JItem();
        item.setData( "title", "更多建议" );
        item.setData( "activity_class", JAboutActivity.class );
        listAdapter.addItem( item );
        
        JItem item2 = new JItem();
        item2.setData( "title", "设置字体大小" );
        item2.setData( "activity_class", JFontSettingActivity.class );
        listAdapter.addItem( item2 );
        
        // The flags are read once, at creation; changing them later does not change a menu that is
        // already built.
        if( JConfigureJson.isOpenAutherApps ){
	        JItem item3 = new JItem();
	        item3.setData( "title", "作者相关应用" );
	        item3.setData( "activity_class", JAuthorAppsActivity.class );
	        listAdapter.addItem( item3 );
        }
        
        if( JConfigureJson.isOpenClearAd ){
	        JItem item4 = new JItem();
	        item4.setData( "title", "扩展功能" );
	        item4.setData( "activity_class", JClearAdActivity.class );
	        listAdapter.addItem( item4 );
        }
        
		
		JItemList listItem = new JItemList(); 
		for( JItemInf inf : listItem.getList() ){
			listAdapter.addItem( inf );
		}
		
		listView.setAdapter( listAdapter );
		listView.setOnItemClickListener( this );
		listAdapter.notifyDataSetChanged();

		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, final View v, final int position, long arg3) {
		// Each row must hold a Class under "activity_class", because the value is cast and used
		// directly as the intent target. Every row added in onCreate sets one.
		Intent intent = new Intent( this, (Class<?>)listAdapter.getData(position, "activity_class") );
		this.startActivity(intent);
	}

	private ListView listView;
	private JListAdapter listAdapter;
}
