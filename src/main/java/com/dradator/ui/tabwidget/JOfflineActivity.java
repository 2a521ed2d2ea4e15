/*
 * Lists items already downloaded to external storage. onCreate checks the storage state, reads
 * list.json from WebDownloadEngine.DOWNLOAD_PATH through readBookList, and shows each entry whose
 * folder still exists. All of this runs on the UI thread, with no handler or worker. A tap opens
 * JOfflineBooksListActivity with that entry's full folder path and title.
 */
package com.dradator.ui.tabwidget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradator.book.downloadengine.WebDownloadEngine;
import com.dradator.bookreader.gsh.JOfflineBooksListActivity;
import com.dradator.bookreader.libs.R;
import com.dradator.ui.JListAdapterOffline;
import com.dradator.websearch.JItem;
import com.dradator.websearch.JItemInf;
import com.dradator.websearch.JItemList;
import com.dradator.websearch.WebSearchEngine;
import com.dradator.websearch.WebSearchParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JOfflineActivity extends JActivity implements AdapterView.OnItemClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.widget_sample);
		
		Bundle bundle = this.getIntent().getExtras();
		int nTabId = bundle.getInt( "tab_id" );
		JTabViewManage tabView = (JTabViewManage)findViewById(R.id.tab_widget);
		if( null != tabView ){
			tabView.setInitItemChecked( nTabId );
		}
		
		TextView txtView = (TextView)findViewById(R.id.top_bar_title);
		txtView.setText( "离线收藏" );

		listView = (ListView)findViewById( R.id.listView );
		listAdapter = new JListAdapterOffline( this, new WebSearchEngine( WebSearchParams.WebServerUrl ) );
		
		// 获取到存储的刊物
		JItemList listBook = new JItemList();
		String state = Environment.getExternalStorageState();
		
		// MEDIA_MOUNTED means read and write, and MEDIA_MOUNTED_READ_ONLY means readable only; any
		// other state leaves both flags false.
		if( Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageWriteable = true;
			mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageWriteable = false;
			mExternalStorageAvailable = true;
		} else {
			mExternalStorageWriteable = false;
			mExternalStorageAvailable = false;
		}

		// Read-only storage still lists the saved items. Only unavailable storage skips the list
		// and leaves the ListView without an adapter.
		if( mExternalStorageAvailable ){
			this.readBookList( listBook );

			for( JItemInf inf : listBook.getList() ){
				listAdapter.addItem( inf );
			}

			listView.setAdapter( listAdapter );
			listView.setOnItemClickListener( this );
			listAdapter.notifyDataSetChanged();
		}
		
		// The toast appears whenever storage is not writable, including a read-only mount whose
		// list is still shown.
		if( !mExternalStorageWriteable || !mExternalStorageAvailable ){
			String szText = "请检查手机的sdcard是否插入，否则将无法下载期刊。";
			Toast.makeText(this, szText, Toast.LENGTH_SHORT).show();
		}
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Fills listBook from DOWNLOAD_PATH + "/list.json", which must hold an object with a "list"
	 * array whose entries each carry title, dir, num, pub and img strings. Returns true only when
	 * the whole file parsed. A missing file, read error or JSON error is logged and returns false,
	 * and items appended before a JSON error stay in listBook. onCreate ignores the return value.
	 */
	private boolean readBookList( JItemList listBook ){
		String szFileName = WebDownloadEngine.DOWNLOAD_PATH;
		szFileName += "/list.json";
		
		File file = new File( szFileName );
		if( file.isFile() ){
			FileInputStream finpStream = null;
			try {
				finpStream = new FileInputStream( file );
				BufferedReader bufferReader = new BufferedReader(  new InputStreamReader(finpStream) );
				
				StringBuilder sb = new StringBuilder();
				// Lines are joined with no separator between them before the text is parsed as one
				// JSON object.
				while (true) {
					String line = bufferReader.readLine();
					if (line == null) {
						break;
					}
					sb.append(line);
				}
				
				JSONObject obj = new JSONObject( sb.toString() );
				// getJSONArray and getString throw JSONException when a key is missing or has the
				// wrong type, which stops reading at that entry.
				JSONArray arrayObj = obj.getJSONArray("list");
				for( int i=0; i<arrayObj.length(); ++i ){
					JItem item = new JItem();
					JSONObject obj2 = (JSONObject)arrayObj.opt(i);
					
					item.setData( "title", obj2.getString("title") );
			        item.setData( "dir", obj2.getString("dir") );
			        item.setData( "num", obj2.getString("num") );
			        item.setData( "pub", obj2.getString("pub") );
			        item.setData( "img", obj2.getString("img") );
			        
			        // szFileName is reused to build the entry's folder; for example, dir "abc"
			        // gives DOWNLOAD_PATH + "/abc". Entries whose folder is not a directory are
			        // skipped, so downloads removed from storage drop out of the list.
			        szFileName = WebDownloadEngine.DOWNLOAD_PATH;
			        szFileName += "/";
			        szFileName += obj2.getString("dir");
			        File file1 = new File( szFileName );
			        if( file1.isDirectory() ){
			        	listBook.add( item );
			        }
				}
				
				finpStream.close();
				return true;
			} catch (IOException e) {
				Log.e("FIL_MESSAGE", "read offline error: " + e.toString() );
			} catch (JSONException e) {
				Log.e("FIL_MESSAGE", "read offline json error: " + e.toString() );
			} finally {
				// Also after a read or JSON error.
				if( finpStream != null ){
					try {
						finpStream.close();
					} catch (IOException e) {
						Log.e("FIL_MESSAGE", "close offline list error: " + e.toString() );
					}
				}
			}
		}else{
			Log.e("FIL_MESSAGE", file.getPath() + " isn't exsits." );
		}
		
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, final View v, final int position, long arg3) {
		Log.d("FIL_MESSAGE", String.format("position = %d, id = %d", position, (Integer)listAdapter.getData( position, "id" )));
		Intent intent = new Intent( this, JOfflineBooksListActivity.class);
		
		Bundle bundle = new Bundle(); 
		// The extras carry the absolute folder path built from DOWNLOAD_PATH, not the bare dir
		// name that the online screens pass.
		bundle.putString( "dir", WebDownloadEngine.DOWNLOAD_PATH + "/" + listAdapter.getData( position, "dir" ) );
		bundle.putString( "title", (String)listAdapter.getData( position, "title" ) );
		intent.putExtras( bundle );
		this.startActivity(intent);
	}

	private boolean mExternalStorageAvailable = false;
	private boolean mExternalStorageWriteable = false;

	private ListView listView;
	private JListAdapterOffline listAdapter;
}
