/*
 * Shows a placeholder drawable at once, then loads a named icon on a background thread and posts
 * the bitmap back through mainHandler. LoadImageThread calls returnBitMap. That decodes a cached
 * file in author_apps under the app's files directory while the file is under a week old.
 * Otherwise it first tries downloadBitmap to refresh that file. handleMessage runs on the looper
 * of the thread that built the view. It applies a bitmap only while its load number still equals
 * nLoadCount, so a reused view shows only the icon of its latest setImageSource call.
 */
package com.dradator.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.dradator.bookreader.libs.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JImageView extends ImageView implements Handler.Callback{
	public JImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public JImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public JImageView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Constructed inside setImageSource after the counter is incremented, so nLoad holds that
	 * call's number when run starts on the new thread.
	 */
	class LoadImageThread implements Runnable{
	    String name, url;
	    // The load this thread answers for; a later setImageSource makes its bitmap stale.
	    int nLoad = nLoadCount;
	    
	    public LoadImageThread(String name, String url){
	        this.name = name;
	        this.url = url;
	    }
		@Override
		public void run() {
			try {
				Bitmap bitmap = returnBitMap(name, url);
				
				// The bitmap may be null when the file holds data BitmapFactory cannot decode;
				// arg1 carries the load number for the check in handleMessage.
				Message message = new Message();
				message.what = LOAD_IMAGE_SUCCESS;
				message.obj = bitmap;
				message.arg1 = nLoad;
				sendMessage(message);
			} catch (IOException e) {
				
				Log.e("FIL_MESSAGE", e.toString());
				// No bitmap and no load number are sent, so the placeholder set by setImageSource
				// stays.
				Message message = new Message();
				message.what = LOAD_IMAGE_FAILED;
				
				sendMessage(message);
			}
		}
	}
	
	private void init(Context context) {
		defaultDrawable = context.getResources().getDrawable(R.drawable.img_2012_12);
		szFilesDir = context.getFilesDir().getAbsolutePath();
	}
	
	/**
	 * Example: two calls on a recycled row raise nLoadCount to 1, then 2; the first thread's
	 * message carries 1 and handleMessage drops it.
	 */
	public void setImageSource(String name, String url) {
		setImageDrawable(defaultDrawable);
		++nLoadCount;
		new Thread(new LoadImageThread(name, url)).start();


	}
	
	/**
	 * Only a 200 response touches the cache; any other status returns without writing, and
	 * returnBitMap then decodes whatever file is already there.
	 */
	private void downloadBitmap(String name, String szUrl) throws IOException {
		URL url=new URL(szUrl);        
        
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();        
        conn.setRequestMethod("GET");        
        conn.setConnectTimeout(5000);
        if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
            // getContentLength gives -1 when the server sends no length, which never equals an
            // existing file's size, so such a file is deleted and fetched again.
            int filelength = conn.getContentLength();
        	File appsDir = new File(szFilesDir + "/author_apps");
        	if (!appsDir.isDirectory()) {
        		appsDir.mkdirs();
        	}
        	
        	// a cached icon whose size differs from the server's is stale
        	File iconFile = iconFileFor(name);
        	if(iconFile.isFile() && iconFile.length() != filelength) {
        		Log.i("FIL_MESSAGE", "delete icon file - " + name);
        		iconFile.delete();
        	}
        	
        	if(!iconFile.isFile()) {

    		    InputStream is = conn.getInputStream();
    		    FileOutputStream fos = new FileOutputStream(iconFile);
    		    boolean bSuc = false;
    		    try {
    			    byte[] buffer = new byte[10 * 1024];
    			    int bytesRead;    
    			    while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1){
    			    	fos.write(buffer, 0, bytesRead);    
    			    }    
    			    fos.flush(); 
    			    bSuc = true;
    		    } finally {
    			    fos.close();
    			    // A transfer that broke off leaves no part of an icon to pass as cached.
    			    if(!bSuc)
    			    	iconFile.delete();
    			    is.close();
    			    conn.disconnect();
    		    }
        	}

        }
	}
	
	/**
	 * Canonical paths resolve segments such as ../, so a name like '../x' that would land outside
	 * author_apps is rejected with IOException. The trailing separator in basePath keeps a sibling
	 * folder such as author_apps2 from passing the prefix test.
	 */
	private File iconFileFor(String name) throws IOException {
		File appsDir = new File(szFilesDir + "/author_apps");
		File iconFile = new File(szFilesDir + "/author_apps/img_" + name);
		String basePath = appsDir.getCanonicalPath() + File.separator;
		if (!iconFile.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("invalid icon name - " + name);
		}
		return iconFile;
	}
	
	/**
	 * Cache lifetime is one week, measured from the file's last-modified time.
	 */
	private Bitmap returnBitMap(String name, String url) throws IOException {
		// The name check sits outside the try, so a rejected name reaches LoadImageThread and is
		// posted as a failure.
		File iconFile = iconFileFor(name);
		try {
			// use the cached icon while it is less than a week old
			if(iconFile.isFile() && System.currentTimeMillis() - iconFile.lastModified() < DateUtils.WEEK_IN_MILLIS) {
				return decodeIcon(iconFile);
			}
			downloadBitmap(name, url);
		} catch (IOException e) {			

			// A failed refresh is only logged. The file is decoded anyway, so an icon older than a
			// week is still shown, and a missing file ends in IOException.
			Log.e("FIL_MESSAGE", "download bitmap failed." + e.toString());
		}
		
		return  decodeIcon(iconFile);
	}
	
	/**
	 * A missing file throws IOException.
	 */
	private Bitmap decodeIcon(File iconFile) throws IOException {
		FileInputStream fis = new FileInputStream(iconFile);
		try {
			return BitmapFactory.decodeStream(fis);
		} finally {
			fis.close();
		}
	}
    
    private void sendMessage(Message message) {
    	mainHandler.sendMessage(message);
    }

    private Drawable defaultDrawable;
	private String szFilesDir;
	/**
	 * Counts the setImageSource calls, so only the newest load's bitmap is shown.
	 */
	private int nLoadCount = 0;
    
    private final int LOAD_IMAGE_SUCCESS = 1;
	private final int LOAD_IMAGE_FAILED = 2;
	public Handler mainHandler = new Handler(this);
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case LOAD_IMAGE_SUCCESS:
			Bitmap bm = (Bitmap) msg.obj;            	
			if(msg.arg1 == nLoadCount)
				setImageBitmap(bm);
			return true;   
		case LOAD_IMAGE_FAILED:
			return true; 		
			
		default:
			return false;
		}
	}

}
