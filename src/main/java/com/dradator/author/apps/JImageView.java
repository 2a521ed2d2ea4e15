/*
 * Shows an app icon that is downloaded in the background and cached per package name in the
 * author_apps folder of the files directory. setImageSource shows a default drawable, bumps
 * nLoadCount and starts a LoadImageThread. That thread refreshes the cache through downloadBitmap,
 * decodes the cached file and posts the bitmap, tagged with its load number, to mainHandler.
 * handleMessage runs on the thread that built the view and shows the bitmap only while that number
 * is still current.
 */
package com.dradator.author.apps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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

public class JImageView extends ImageView implements Handler.Callback {
	public Handler mainHandler = new Handler(this);
	private Drawable defaultDrawable;
	private String szFilesDir;
	private final int LOAD_IMAGE_SUCCESS = 1;
	private final int LOAD_IMAGE_FAILED = 2;
	/**
	 * Counts the setImageSource calls, so only the newest load's bitmap is shown.
	 */
	private int nLoadCount = 0;
	
	public JImageView(Context context) {
		super(context);
		init(context);
	}

	public JImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public JImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		defaultDrawable = context.getResources().getDrawable(
				R.drawable.icon_apps_default);
		szFilesDir = context.getFilesDir().getAbsolutePath();
	}

	public void setImageSource(String pname, String url) {
		setImageDrawable(defaultDrawable);
		// Example: a list row requests icon A (count 1) and, once recycled, icon B (count 2); if
		// A's bitmap arrives last, its arg1 of 1 no longer matches and it is dropped.
		++nLoadCount;
		new Thread(new LoadImageThread(pname,url)).start();
	}

	class LoadImageThread implements Runnable {
		String pname;
		String url;
		// The load this thread answers for; a later setImageSource makes its bitmap stale.
		int nLoad = nLoadCount;
		public LoadImageThread(String pname, String url) {
			this.pname = pname;
			this.url = url;
		}

		@Override
		public void run() {
			try {
				Bitmap bitmap = returnBitMap(pname, url);
				Message message = new Message();
				message.what = LOAD_IMAGE_SUCCESS;
				message.obj = bitmap;
				message.arg1 = nLoad;
				sendMessage(message);
			} catch (IOException e) {
				Log.e("FIL_MESSAGE",e.toString());
				Message message = new Message();
				message.what = LOAD_IMAGE_FAILED;
				sendMessage(message);
			}
		}
		
	}

	/**
	 * On a 200 OK answer, a cached icon whose size differs from the content length is deleted and
	 * fetched again in 10 KB chunks. A matching size keeps the cached file.
	 */
	private void downloadBitmap(String pname, String szUrl) throws IOException {
		URL url = new URL(szUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5 * 1000);

		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			int filelength = conn.getContentLength();
			File appsDir = new File(szFilesDir + "/author_apps");
			if (!appsDir.isDirectory())
				appsDir.mkdir();

			File iconFile = getIconFile(pname);
			if (iconFile.isFile() && iconFile.length() != filelength) {
				Log.i("FIL_MESSAGE", "delete icon file - " + pname);
				iconFile.delete();
			}

			if (!iconFile.isFile()) {
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(iconFile);
				byte[] buffer = new byte[10240];
				int bytesRead = 0;

				try {
					while ((bytesRead = is.read(buffer, 0, 10240)) != -1) {
						fos.write(buffer, 0, bytesRead);
					}
					fos.flush();
				} finally {
					is.close();
					fos.close();
				}

			}
		}
	}

	/**
	 * Icons are named icon_ plus pname. The canonical-path check throws IOException for any pname
	 * that resolves outside author_apps, for example one containing "/../", before any file is
	 * read or written.
	 */
	private File getIconFile(String pname) throws IOException {
		File appsDir = new File(szFilesDir + "/author_apps");
		File iconFile = new File(szFilesDir + "/author_apps/" + "icon_" + pname);
		if (!iconFile.getCanonicalPath().startsWith(
				appsDir.getCanonicalPath() + File.separator)) {
			throw new IOException("invalid icon name: " + pname);
		}
		return iconFile;
	}

	/**
	 * The path check runs before any network access. Download errors are only logged, so an icon
	 * cached earlier is still decoded when the network is down.
	 */
	private Bitmap returnBitMap(String pname, String url) throws IOException {
		File iconFile = getIconFile(pname);
		try {
			downloadBitmap(pname, url);
		} catch (IOException e) {
			Log.e("FIL_MESSAGE", "download bitmap failed." + e.toString());
		}

		FileInputStream fis = new FileInputStream(iconFile);
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(fis);

			return bitmap;
		} finally {
			fis.close();
		}
	}

	private void sendMessage(Message msg) {
		mainHandler.sendMessage(msg);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		boolean bProcessed = true;
		switch (msg.what) {
		case LOAD_IMAGE_SUCCESS:
			Bitmap bm = (Bitmap) msg.obj;
			if (msg.arg1 == nLoadCount)
				setImageBitmap(bm);
			break;
		// Nothing changes, so the default drawable set by setImageSource remains.
		case LOAD_IMAGE_FAILED:
			break;
		default:
			bProcessed = false;
		}
		return bProcessed;
	}
}
