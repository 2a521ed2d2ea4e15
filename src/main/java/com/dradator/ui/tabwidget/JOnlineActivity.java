/*
 * Runs the online reading tab. onCreate starts a worker that fetches the full list from the web
 * server with searchAllBooksList and posts the outcome to mainHandler, and handleMessage then
 * fills the ListView on the UI thread. Tapping a row starts a second worker that fetches both that
 * entry's class list and its reference list. A non-empty class list opens
 * JOnlineBooksExpandListActivity; otherwise JOnlineBooksListActivity opens. The progress bar's
 * visibility acts as a busy flag between taps, and searchEngine, progressDialog and listAdapter
 * are shared by onCreate, the handler and the click handler.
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

import com.dradator.bookreader.gsh.JOnlineBooksExpandListActivity;
import com.dradator.bookreader.gsh.JOnlineBooksListActivity;
import com.dradator.bookreader.libs.R;
import com.dradator.ui.JListAdapterOnline;
import com.dradator.websearch.JFillStatus;
import com.dradator.websearch.JItemInf;
import com.dradator.websearch.JItemList;
import com.dradator.websearch.WebSearchEngine;
import com.dradator.websearch.WebSearchParams;

public class JOnlineActivity extends JActivity implements AdapterView.OnItemClickListener, Handler.Callback {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.widget_sample);
		
		Bundle bundle = this.getIntent().getExtras();
		
		// Without extras, for example when this activity is the launch screen, the online tab
		// R.id.tab_online is marked as checked instead of the tab named by "tab_id".
		if( null != bundle ){
			int nTabId = bundle.getInt( "tab_id" );
			JTabViewManage tabView = (JTabViewManage)findViewById(R.id.tab_widget);
			if( null != tabView ){
				tabView.setInitItemChecked( nTabId );
			}
		}else{
			JTabViewManage tabView = (JTabViewManage)findViewById(R.id.tab_widget);
			if( null != tabView ){
				tabView.setInitItemChecked( R.id.tab_online );
			}
		}
		
		TextView txtView = (TextView)findViewById(R.id.top_bar_title);
		txtView.setText( "在线阅读" );
		
		searchEngine = new WebSearchEngine( WebSearchParams.WebServerUrl );
		
		// handleMessage cancels the dialog when either full-list result arrives, and onDestroy
		// dismisses it if the screen closes first.
		progressDialog = ProgressDialog.show(this, null, "正在加载在线资源，请稍候...", true, true);
		
		// Fetch the full book list in the background
		Runnable r = new Runnable() {
			public void run() {
				JItemList listBook = new JItemList();
				// Guarded because getExtras returns null when the intent carries no extras.
				if( null != bundle ){
					bundle.putParcelable("book_list", listBook);
				}
				Message msg = new Message();
				// The network call stays on this worker, and its result crosses back to the UI
				// thread only through mainHandler.
				JFillStatus result =  searchEngine.searchAllBooksList( listBook );
				if( JFillStatus.fill_sucess == result ){
					msg.what = RECEIVE_CLASS_LIST_SUCCESS;
					Bundle bundle = new Bundle(); 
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
	 * and 4 to 5 to the initial list load. Any other code falls through to super.handleMessage.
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
			// A visible bar means a row fetch is running, so taps are ignored until a book-list
			// result hides the bar again.
			if( progressBar.getVisibility() != View.VISIBLE ){
				mainHandler.sendEmptyMessage( RECEIVE_STARTING );
				Runnable r = new Runnable(){
					@Override
					public void run() {
						JItemList listClass = new JItemList();
						WebSearchEngine searchEngine = new WebSearchEngine( WebSearchParams.WebServerUrl );
						// Both fetches run one after the other on this worker, using the row's
						// "dir". Only the reference list decides success; a failed class fetch
						// simply leaves "class_list" out of the bundle.
						JFillStatus resultRefClass = searchEngine.searchRefClassList( (String)listAdapter.getData( position, "dir" ), listClass );
						JItemList listBook = new JItemList();
						JFillStatus result = searchEngine.searchRefList( (String)listAdapter.getData( position, "dir" ), listBook );
						if( JFillStatus.fill_sucess == result ){
							Message msg = new Message();
							msg.what = RECEIVE_BOOK_LIST_SUCCESS;
							Bundle bundle = new Bundle();
							if( JFillStatus.fill_sucess == resultRefClass ){
								bundle.putParcelable( "class_list", listClass );
							}
							bundle.putString( "title", (String)listAdapter.getData( position, "title" ) );
							bundle.putString( "dir", (String)listAdapter.getData( position, "dir" ) );
							bundle.putParcelable("book_list", listBook);
							msg.setData(bundle);
							mainHandler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what = RECEIVE_BOOK_LIST_FAILED;
							Bundle bundle = new Bundle(); 
							// On failure only the row title travels back, for the toast text.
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
				Bundle bundle = msg.getData();
				JItemList listClass = bundle.getParcelable("class_list");
				
				Intent intent;
				// For example, a missing "class_list" or one with count 0 opens the plain list
				// screen, while a count of 1 or more opens the expandable one.
				if( null != listClass && listClass.getCount() > 0 ){
					intent = new Intent( this, JOnlineBooksExpandListActivity.class);
				}else{
					intent = new Intent( this, JOnlineBooksListActivity.class);
				}
				
				// The extras hold title, dir and book_list, plus class_list only when that fetch
				// succeeded. The bar is hidden after the screen starts, so taps work again on
				// return.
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
				// The adapter and the click listener are set only here, so onItemClick, which
				// reads listAdapter, cannot run before the list has loaded.
				listAdapter = new JListAdapterOnline( this, searchEngine );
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
				Bundle bundle = msg.getData();
				String szInfo = String.format("获取期刊文件列表失败。", bundle.getString( "msg_info" ));
				Toast.makeText(this, szInfo, Toast.LENGTH_SHORT).show();				
			}
			bProcessed = true;
			break;
		default:
			// Unknown codes go to JActivity's handler, and its return value is reported as the
			// result.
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
		// Nulling the field makes the later cancel calls in handleMessage skip a dialog that is
		// already gone.
		if( progressDialog != null ){
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}
	
	private ListView listView;
	private JListAdapterOnline listAdapter;
	/**
	 * Created during construction on the UI thread, so handleMessage runs on the main looper and
	 * may update views.
	 */
	private Handler mainHandler = new Handler(this);
}
