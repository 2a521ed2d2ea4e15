/*
 * Runs one background worker that downloads queued URLs into files under DOWNLOAD_PATH and reports
 * progress to an OnDownloadListener. Callers get the shared engine through instance(), queue work
 * with addTask, and that call wakes the worker. The worker loop takes the first runnable task from
 * taskList and streams it to disk in download_handler. On success the task moves to
 * taskFinishedList; on failure its failure count goes up. Status changes travel as Messages
 * carrying the task position to mainHandler and reach the listener in handleMessage, so the
 * listener runs on the thread whose Looper that Handler uses.
 */
package com.dradator.book.downloadengine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dradator.merge.dirs.JAutoMergeDirs;
import com.dradator.websearch.JItem;
import com.dradator.websearch.JItemInf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WebDownloadEngine implements Runnable, Handler.Callback {
	
	private static final int WAITING_DOWNLOAD_TASK = 0x001;
	private static final int STARTED_DOWNLOAD_TASK = 0x002;
	private static final int FINISHED_DOWNLOAD_TASK = 0x003;
	private static final int FAILED_DOWNLOAD_TASK = 0x004;
	
	/**
	 * Computed once, when the class is first loaded; every task path is built from this base.
	 */
	public final static String DOWNLOAD_PATH = JAutoMergeDirs.getDownloadDir();
	public static WebDownloadEngine _instance = null;
	/**
	 * Created during construction, so it binds to the Looper of the thread that first calls
	 * instance(), and that thread receives every listener callback.
	 */
	private Handler mainHandler = new Handler(this);
	private List<JItemInf> taskList;
	List<JItemInf> taskFinishedList;
	private int nDownloaded;
	OnDownloadListener  downloadListener = null;
	/**
	 * The worker loop checks this only between passes, so after release() the thread ends once its
	 * current download, sleep or wait returns.
	 */
	boolean isRunning = true;
	Thread downloadThread;
	private int nMaxAllowTimes = 3;//最大允许失败次数，防止超过次数不断反复下载
	private int timeoutConnection = 2000;//连接2秒超时
	private int timeoutSocket = 5000;//读取5秒超时
	
	public static void validDirectory(){//验证本地是否存在，没有就创建
		File dirFile = new File(DOWNLOAD_PATH);
		if(!dirFile.isDirectory())
			dirFile.mkdir();
	}	
	/**
	 * The worker thread starts here, so the first call to instance() already has a thread polling
	 * an empty list.
	 */
	protected WebDownloadEngine(){
		validDirectory();
		taskList = new ArrayList<JItemInf>();
		taskFinishedList = new ArrayList<JItemInf>();		
		nDownloaded = 0;
		downloadThread = new Thread(this);
		downloadThread.start();
	}
	public static WebDownloadEngine instance(){
		if(_instance == null){
			_instance = new WebDownloadEngine();
		}
		return _instance;
	}
	/**
	 * Marks every task stopped, then empties both lists. Later calls to instance() build a new
	 * engine with a new worker thread.
	 */
	public static void release(){
		if(_instance != null){
			_instance.isRunning = false;
			_instance.clearAllTask();
		}
		_instance = null;
	}
	public static boolean isDownloading(){
		return (_instance != null);
	}
	public int remainingTasks(){//获取剩余任务
		int nRemain = 0;
		// Finished tasks are removed from taskList by download_handler, so its size counts only
		// tasks still held there.
		synchronized(taskList){
			nRemain = taskList.size() - nDownloaded;
		}
		return nRemain;
	}
	public void setOnDownloadListener(OnDownloadListener listener){
		this.downloadListener = listener;
	}
	/**
	 * Returns false without adding anything when a task with the same URL, ignoring case, is
	 * already in taskList. Because the worker holds taskList for a whole transfer, this call
	 * blocks until any running download ends.
	 */
	public boolean addTask(int position, String szUrl, String szDir, String szLocalFileName){
		boolean bSuc = false;
		JItemInf itemTask = new JItem();
		synchronized(taskList){
			for(JItemInf iter : taskList){
				String szIterUrl = (String)iter.getData("url");
				if(szUrl.compareToIgnoreCase(szIterUrl) == 0){
					Log.w("FIL_MESSAGE", "add task falied. task is repeat!");
					return bSuc;
				}
			}

			// mkdir creates only the last directory level, so this depends on validDirectory
			// having created DOWNLOAD_PATH.
			File dirFile = new File(DOWNLOAD_PATH + "/" + szDir); //不存在创建
			if(!dirFile.isDirectory())
				dirFile.mkdir();	
			
			itemTask.setData("url", szUrl);// 下载的路径
			// For example, szDir "book1" and szLocalFileName "ch1.txt" give DOWNLOAD_PATH +
			// "/book1/ch1.txt".
			itemTask.setData("local_path", DOWNLOAD_PATH + "/" + szDir + "/" + szLocalFileName);
			itemTask.setData("status", DownloadStatus.waiting_started); 						
			itemTask.setData("times", 0);
			itemTask.setData("position", position);			
			taskList.add(itemTask);
			// Queued while the lock is held, so it comes before the worker's own reports.
			sendMessage(WAITING_DOWNLOAD_TASK,(Integer)itemTask.getData("position"));
		}
		Log.w("FIL_MESSAGE", "add task success.");
		bSuc = true;
		// Called after taskList is released, because notifyDownload and waitForNotify lock the
		// engine itself, not taskList.
		notifyDownload();
		return bSuc;
	}

	/**
	 * Stopped tasks stay in the list, but getNeedStartTask skips them, so they are never
	 * downloaded again.
	 */
	public void stopTask(){
		synchronized(taskList){
			for(JItemInf iter : taskList){
				iter.setData("status", DownloadStatus.stoped);
			}
		}
	}
	public void clearAllTask(){
		stopTask();
		synchronized(taskList){
			taskList.clear();					
		}
		clearFinishedTask();
	}
	public void clearFinishedTask(){
		synchronized(taskFinishedList){
			taskFinishedList.clear();
		}
	}

	@Override
	public void run() {//下载线程
		JItemInf itemTask;
		// Each pass scans and downloads under the taskList lock. After a download it pauses 500 ms
		// before scanning again. After an empty scan it waits up to 5 s or until addTask notifies.
		while(isRunning){
			Log.w("FIL_MESSAGE", "run downloading....");
			synchronized(taskList){
				itemTask = getNeedStartTask();
				if(itemTask != null){
					download_handler(itemTask);
				}			
			}
			if(itemTask == null){
				waitForNotify(5000);
			}else{
				sleep(500);
			}
		}		
	}
	void sleep(long time){
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			Log.e("FIL_MESSAGE", e.toString());
		}		
	}
	/**
	 * A notify that arrives while the worker is not waiting is lost, so a newly added task can
	 * wait up to the full timeout.
	 */
	private synchronized void waitForNotify(long time){
		try {
			wait(time);
		} catch (InterruptedException e) {
			Log.e("FIL_MESSAGE", e.toString());
		}		
	}
	private synchronized void notifyDownload(){
		notify();
	}
	/**
	 * Returns the first task in list order that is waiting, downloading or failed with retries
	 * left. A task that has used up its retries stays in the list and is reported failed again on
	 * every scan. The caller must already hold the taskList lock.
	 */
	private JItemInf getNeedStartTask(){
		JItemInf itemTask = null;
		for(JItemInf iter : taskList){
			Object objStatus = iter.getData("status");
			if(objStatus == null)
				continue;
			DownloadStatus nStatus = (DownloadStatus)objStatus;
			if (DownloadStatus.finished == nStatus){
				continue;
			}
			else if(DownloadStatus.stoped == nStatus){
				continue;
			}
			else if(DownloadStatus.suspend == nStatus){
				continue;
			}
			else if(DownloadStatus.failed == nStatus){
				// With nMaxAllowTimes at 3, a task whose attempts fail at counts 0, 1 and 2
				// reaches 3 and is skipped. That makes at most three attempts.
				int nTimes = (Integer)iter.getData("times");
				if(nTimes >= nMaxAllowTimes)
					{
					sendMessage(FAILED_DOWNLOAD_TASK,(Integer)iter.getData("position"));
					continue;// 失败超过3次则不再下载
					}
			}
			itemTask = iter; //找到一个目标下载
			break;
		}
		return itemTask;
	}
	private DownloadStatus download_handler(JItemInf itemTask){
		sendMessage(STARTED_DOWNLOAD_TASK,(Integer)itemTask.getData("position"));
		
		String szUrl = (String)itemTask.getData("url");
		
		try {
			InputStream istream = http_get(szUrl);
			String localPath = (String)itemTask.getData("local_path");
			File file = new File(localPath);
			
			// Any earlier file at the path is replaced, but only after http_get has succeeded.
			if(file.exists())//已存在则先删除
				file.delete();

			FileOutputStream fos = null;
			byte[] buff = new byte[1024*8];
			int ret;
			try {
				fos = new FileOutputStream(localPath);
			    // Copies in 8 KB chunks until read returns -1, the end of stream.
			    while ((ret = istream.read(buff)) > 0) {
			    	fos.write(buff, 0, ret);
			    }
			} finally {
			    if(fos != null)
			    	fos.close();
			    istream.close();
			}
		    
		    itemTask.setData("status", DownloadStatus.finished);
		    synchronized(taskFinishedList){
		    	taskFinishedList.add(itemTask);
		    }
		    // Removing the task here is possible because getNeedStartTask has already finished
		    // iterating and the caller still holds the taskList lock.
		    taskList.remove(itemTask);
		    
			sendMessage(FINISHED_DOWNLOAD_TASK,(Integer)itemTask.getData("position"));
		    return DownloadStatus.finished;
		} catch (IOException e) {
			int nTimes = (Integer)itemTask.getData("times");//失败次数递增
			itemTask.setData("times", nTimes + 1);
			Log.e("FIL_MESSAGE", e.toString());
			itemTask.setData("status", DownloadStatus.failed);
			return DownloadStatus.failed;
		}
	}
	
	/**
	 * The message is posted only if a listener is set at send time. The position goes into a
	 * Bundle so handleMessage can read it back.
	 */
	void sendMessage(int what,int position){
		if(downloadListener != null && mainHandler != null){
			Message msg = new Message();
	        msg.what = what;
	        Bundle data = new Bundle();
	        data.putInt("position", position);
	        msg.setData(data);
	        mainHandler.sendMessage(msg);
		}
	}
    @Override
	public boolean handleMessage(Message msg) {//响应主线程消息，用于更新ui线程
		boolean bSuc = true;
		Bundle data;
        int position;
		switch(msg.what) {
		case WAITING_DOWNLOAD_TASK :
			if(downloadListener != null){
				data = msg.getData();
	            if(data != null) {
	                position = data.getInt("position");
	                downloadListener.onWaitingDownloadTask(position);
	            }
			}
            break;
		case STARTED_DOWNLOAD_TASK :
			if(downloadListener != null){
				data = msg.getData();
	            if(data != null) {
	                position = data.getInt("position");
	                downloadListener.onStartedDownloadTask(position);
	            }
			}
			break;
		case FINISHED_DOWNLOAD_TASK :
			if(downloadListener != null){
				data = msg.getData();
	            if(data != null) {
	                position = data.getInt("position");
	                downloadListener.onFinishedDownloadTask(position);
	            }
			}
			break;
		case FAILED_DOWNLOAD_TASK :
			if(downloadListener != null){
				data = msg.getData();
	            if(data != null) {
	                position = data.getInt("position");
	                downloadListener.onFailedDownloadTask(position);
	            }
			}
			break;
		default:
			bSuc = false;
			break;
		}	
		return bSuc;
	}

    /**
     * Allows 2 s to connect and 5 s per read. A new client is built for every request, and the
     * caller must close the returned stream. An answer other than 200 throws IOException.
     */
    protected InputStream http_get(String url) throws IOException{
    	HttpParams httpParameters = new BasicHttpParams();
    	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
    	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
    	
        HttpClient httpclient = new DefaultHttpClient(httpParameters); 
        HttpGet httpGet = new HttpGet(url);
       
        HttpResponse response = httpclient.execute(httpGet);
        // The status line goes into the exception text, which download_handler logs.
        if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
        	throw new IOException("http status - " + response.getStatusLine());
        HttpEntity entity = response.getEntity();
        return entity.getContent();
    }	 
}
