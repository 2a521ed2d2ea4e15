/*
 * Shows a tab screen that lists downloadable items. onCreate starts a background thread that asks
 * the download server for the list, saves it under WebDownloadEngine.DOWNLOAD_PATH, and posts the
 * outcome to mainHandler. handleMessage then fills the ListView on the UI thread. Tapping a row
 * starts a second worker that fetches that entry's reference list from the web server and, on
 * success, opens JDownloadBooksListActivity. The progress bar's visibility acts as a busy flag
 * between taps, and searchEngine, progressDialog and listAdapter are shared by onCreate, the
 * handler and the click handler.
 */
package com.dradator.ui.tabwidget;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradator.book.downloadengine.WebDownloadEngine;
import com.dradator.bookreader.gsh.JDownloadBooksListActivity;
import com.dradator.bookreader.libs.R;
import com.dradator.ui.JListAdapterDownload;
import com.dradator.websearch.JFillStatus;
import com.dradator.websearch.JItemInf;
import com.dradator.websearch.JItemList;
import com.dradator.websearch.WebSearchEngine;
import com.dradator.websearch.WebSearchParams;

public class JDownloadActivity extends JActivity implements AdapterView.OnItemClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the findViewById lookups below, and super.onCreate runs only
		// after the layout and the worker are set up.
		setContentView(R.layout.widget_sample);
		
		Bundle bundle = this.getIntent().getExtras();
		// Expects the launching intent to carry extras with "tab_id"; the tab matching that id is
		// shown as checked.
		int nTabId = bundle.getInt( "tab_id" );
		JTabViewManage tabView = (JTabViewManage)findViewById(R.id.tab_widget);
		if( null != tabView ){
			tabView.setInitItemChecked( nTabId );
		}
		
		TextView txtView = (TextView)findViewById(R.id.top_bar_title);
		txtView.setText( "期刊下载" );
		
		searchEngine = new WebSearchEngine( WebSearchParams.DownloadServerUrl );
		
		// The dialog is indeterminate and cancelable. handleMessage cancels it when either list
		// result arrives, and onDestroy dismisses it.
		progressDialog = ProgressDialog.show(this, null, "正在加载下载列表，请稍候...", true, true);		
		// Fetch the download list in the background and save it locally
		Runnable r = new Runnable() {
			public void run() {
				JItemList listBook = new JItemList();
				bundle.putParcelable("book_list", listBook);
				Message msg = new Message();
				// Runs off the UI thread because the call does network and file work. The result
				// is handed back only through mainHandler, since views may be touched only on the
				// UI thread.
				JFillStatus result =  searchEngine.searchAndSaveBooksList( listBook, WebDownloadEngine.DOWNLOAD_PATH );
				if( JFillStatus.fill_sucess == result ){
					msg.what = RECEIVE_CLASS_LIST_SUCCESS;
					Bundle bundle = new Bundle(); 
					// A fresh Bundle carries the filled list so handleMessage can read it back
					// with getParcelable("book_list").
					bundle.putParcelable("book_list", listBook);
					msg.setData(bundle);
				}else{
					msg.what = RECEIVE_CLASS_LIST_FAILED;
				}
				mainHandler.sendMessage(msg);
			}
		};
		new Thread(r).start();

		super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * These what codes are shared by the worker posts and handleMessage: 1 to 3 belong to row taps
	 * and 4 to 5 to the initial list load. Any other code goes to super.handleMessage.
	 */
	private static final int RECEIVE_STARTING = 1;
	private static final int RECEIVE_BOOK_LIST_SUCCESS = 2;
	private static final int RECEIVE_BOOK_LIST_FAILED = 3;
	private static final int RECEIVE_CLASS_LIST_SUCCESS = 4;
	private static final int RECEIVE_CLASS_LIST_FAILED = 5;
	
	private ProgressDialog progressDialog;
	private WebSearchEngine searchEngine;
	
	@Override
	public void onItemClick(AdapterView<?> arg0, final View v, final int position, long arg3) {
		Log.d("FIL_MESSAGE", String.format("position = %d, id = %d", position, (Integer)listAdapter.getData( position, "id" )));
		RelativeLayout progressBar = (RelativeLayout)findViewById( R.id.progressBar );
		if( progressBar != null ){
			// A visible progress bar means a row fetch is running, so a tap is ignored until
			// RECEIVE_BOOK_LIST_SUCCESS or RECEIVE_BOOK_LIST_FAILED hides it again.
			if( progressBar.getVisibility() != View.VISIBLE ){
				mainHandler.sendEmptyMessage( RECEIVE_STARTING );
				Runnable r = new Runnable(){
					@Override
					public void run() {
						// The row fetch builds its own engine on WebServerUrl, separate from the
						// searchEngine field used for the initial list on DownloadServerUrl.
						WebSearchEngine searchEngine = new WebSearchEngine( WebSearchParams.WebServerUrl );
						JItemList listBook = new JItemList();
						JFillStatus result = searchEngine.searchRefList( (String)listAdapter.getData( position, "dir" ), listBook );
						if( JFillStatus.fill_sucess == result ){
							Message msg = new Message();
							msg.what = RECEIVE_BOOK_LIST_SUCCESS;
							Bundle bundle = new Bundle(); 
							bundle.putString( "title", (String)listAdapter.getData( position, "title" ) );
							bundle.putString( "dir", (String)listAdapter.getData( position, "dir" ) );
							bundle.putParcelable("book_list", listBook);
							msg.setData(bundle);
							mainHandler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what = RECEIVE_BOOK_LIST_FAILED;
							Bundle bundle = new Bundle(); 
							// On failure only the row title travels back; handleMessage puts it
							// into the toast text.
							bundle.putString( "msg_info", (String)listAdapter.getData( position, "title" ) );
							msg.setData(bundle);
							mainHandler.sendMessage(msg);
						}
					}
				};
				
				Thread readThread = new Thread( r );
				readThread.start();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		boolean bProcessed = false;
		switch( msg.what ){
		case RECEIVE_STARTING:
			{
				RelativeLayout progressBar = (RelativeLayout)findViewById( R.id.progressBar );
				if( progressBar != null ){
					progressBar.setVisibility( View.VISIBLE );
				}
			}
			bProcessed = true;
			break;
		case RECEIVE_BOOK_LIST_SUCCESS:
			{
				// The whole message bundle (title, dir and book_list) becomes the extras of the
				// opened screen. The bar is hidden afterwards so taps are accepted again on
				// return.
				Intent intent = new Intent( this, JDownloadBooksListActivity.class);
				intent.putExtras( msg.getData() );
				this.startActivity(intent);
				RelativeLayout progressBar = (RelativeLayout)findViewById( R.id.progressBar );
				if( progressBar != null ){
					progressBar.setVisibility( View.INVISIBLE );
				}
			}
			bProcessed = true;
			break;
		case RECEIVE_BOOK_LIST_FAILED:
			{
				RelativeLayout progressBar = (RelativeLayout)findViewById( R.id.progressBar );
				if( progressBar != null ){
					progressBar.setVisibility( View.INVISIBLE );
				}
				Bundle bundle = msg.getData();
				String szInfo = String.format("下载《%s》文件列表失败，检查网络连接，并稍后再试。", bundle.getString( "msg_info" ));
				Toast.makeText(this, szInfo, Toast.LENGTH_SHORT).show();				
			}
			bProcessed = true;
			break;
		case RECEIVE_CLASS_LIST_SUCCESS:
			{
				if( progressDialog != null ){
					progressDialog.cancel();
				}
				
				Bundle bundle = msg.getData();
				JItemList listBook = bundle.getParcelable("book_list");
				
				listView = (ListView)findViewById( R.id.listView );
				// The adapter is built only once the list arrives, and the click listener is set
				// here too, so onItemClick, which reads listAdapter, can fire only after this case
				// has run.
				listAdapter = new JListAdapterDownload( this, searchEngine );
				for( JItemInf inf : listBook.getList() ){
					listAdapter.addItem( inf );
				}
				listView.setAdapter( listAdapter );
				listView.setOnItemClickListener( this );
				listAdapter.notifyDataSetChanged();
			}
			bProcessed = true;
			break;
		case RECEIVE_CLASS_LIST_FAILED:
			{
				if( progressDialog != null ){
					progressDialog.cancel();
				}
				String szInfo = String.format("获取期刊文件列表失败。");
				Toast.makeText(this, szInfo, Toast.LENGTH_SHORT).show();				
			}
			bProcessed = true;
			break;
		default:
			// Unknown codes are passed to JActivity's handler, and its return value is reported as
			// the result.
			bProcessed = super.handleMessage( msg );
			break;
		}
		
		return bProcessed;
	}

	/**
	 * A list still loading answers after this; its dialog goes now, with the screen.
	 */
	@Override
	protected void onDestroy() {
		// Setting the field to null makes the later cancel calls in handleMessage skip the
		// dismissed dialog.
		if( progressDialog != null ){
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}
	
	private ListView listView;
	private JListAdapterDownload listAdapter;
	/**
	 * The Handler is created during construction on the UI thread, so its callback, this
	 * activity's handleMessage, runs on the main looper.
	 */
	private Handler mainHandler = new Handler(this);
}
