/*
 * Shows a list of apps read from a JSON file that is fetched from a fixed address and cached in
 * the app's files directory. onCreate attaches an empty JAppsListAdapter and starts a worker
 * thread. There, loadJsonData refreshes the cache through downloadJsonData, parses the cached file
 * from readJsonFile and posts the outcome to mainHandler. handleMessage then fills the adapter and
 * hides the progress bar. Tapping a row opens either its web address or a market page for its
 * package name.
 */
package com.dradator.author.apps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dradator.bookreader.libs.R;
import com.dradator.ui.JListAdapterBase;
import com.dradator.websearch.JItem;
import com.dradator.websearch.JItemInf;
import com.dradator.websearch.JItemList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JAuthorAppsActivity extends Activity implements
		AdapterView.OnItemClickListener, Handler.Callback {
	private ListView listView;
	private JListAdapterBase listAdapter;
	/**
	 * Base address taken from the JSON main_url; each entry's icon_url is appended to it.
	 */
	private String szMainUrl = null;
	private final int LOAD_JSON_INFO_SUCCESS = 1;
	private final int LOAD_JSON_INFO_FAILED = 2;
	/**
	 * Built while the activity is constructed, so it is bound to that thread's looper and
	 * handleMessage runs there, never on the worker thread.
	 */
	private Handler mainHandler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.widget_author_apps);

		Button btnTopBar = (Button) findViewById(R.id.top_bar_navigate);
		btnTopBar.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				JAuthorAppsActivity.this.finish();
			}

		});

		// Stays visible until handleMessage receives the first success or failure message.
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		listView = (ListView) findViewById(R.id.listView);
		listAdapter = new JAppsListAdapter(this);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);

		listAdapter.notifyDataSetChanged();

		new Thread(new Runnable() {

			@Override
			public void run() {
				loadJsonData();
			}

		}).start();

		super.onCreate(savedInstanceState);
	}

	/**
	 * Touches the cache only on a 200 OK answer. A cached file whose size differs from the
	 * reported content length is deleted, and a missing file is then written from the response in
	 * 10 KB chunks. Connection errors propagate as IOException.
	 */
	private void downloadJsonData() throws IOException {
		URL url = new URL("http://apps.example/android_apps/app_list.json");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5 * 1000);

		int filelength;
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			filelength = conn.getContentLength();
			// -1 is a list sent without a length; the cached file then counts as stale.
			if (filelength != 0) {
				String szFilesDir = getFilesDir().getAbsolutePath();
				File appsDir = new File(szFilesDir + "/author_apps");
				if (!appsDir.isDirectory())
					appsDir.mkdir();

				File jsonFile = new File(szFilesDir + "/author_apps/"
						+ "app_list.json");
				// Example: a cached file of 2048 bytes with a reported length of 2100 is deleted
				// and fetched again; a reported length of 2048 keeps it.
				if (jsonFile.isFile() && jsonFile.length() != filelength) {
					Log.i("FIL_MESSAGE", "delete json file - app_list.json");
					jsonFile.delete();
				}

				if (!jsonFile.isFile()) {
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(jsonFile);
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

	}

	/**
	 * Expects an android_app object holding main_url and an app_list array whose entries carry
	 * title, version, size, icon_url, pname, type, url and desc as strings. Any missing key throws
	 * JSONException and drops the whole list.
	 */
	private void loadJsonData() {

		try {
			downloadJsonData();
		} catch (IOException e) {
			Log.e("FIL_MESSAGE", "download Json file failed." + e.toString());
			// A failed download posts a failure message, but parsing still follows, so a usable
			// cache can then post a success message that fills the list.
			Message message = new Message();
			message.what = LOAD_JSON_INFO_FAILED;
			message.obj = "服务器繁忙稍后再试。";
			sendMessage(message);
			Log.e("FIL_MESSAGE", e.toString());
		}

		// The locally cached file is parsed even if the download failed.
		try {
			JItemList list = new JItemList();
			JSONObject jsonObject = new JSONObject(readJsonFile())
					.getJSONObject("android_app");
			szMainUrl = jsonObject.getString("main_url");
			JSONArray array = jsonObject.getJSONArray("app_list");

			for (int i = 0; i < array.length(); i++) {
				JItem item = new JItem();
				JSONObject jsonObj = (JSONObject) array.opt(i);

				item.setData("title", jsonObj.getString("title"));
				item.setData("version", jsonObj.getString("version"));
				item.setData("size", jsonObj.getString("size"));
				item.setData("icon_url", szMainUrl + jsonObj.getString("icon_url"));
				item.setData("pname", jsonObj.getString("pname"));
				item.setData("type", jsonObj.getString("type"));
				item.setData("url", jsonObj.getString("url"));
				item.setData("desc", jsonObj.getString("desc"));

				list.add(item);
			}

			Message message = new Message();
			message.what = LOAD_JSON_INFO_SUCCESS;
			message.obj = list;
			sendMessage(message);
		} catch (IOException e) {
			Log.e("FIL_MESSAGE", "josn file read failed. " + e.toString());
			Message message = new Message();
			message.what = LOAD_JSON_INFO_FAILED;
			message.obj = "没有找到本地JOSN文件。";
			sendMessage(message);
		} catch (JSONException e) {
			Log.e("FIL_MESSAGE", "josn file format error. " + e.toString());
			Message message = new Message();
			message.what = LOAD_JSON_INFO_FAILED;
			message.obj = "本地JSON文件格式错误。";
			sendMessage(message);
			// Removing the malformed cache makes the next downloadJsonData find no file and fetch
			// a fresh copy, whatever its size.
			String szFilesDir = getFilesDir().getAbsolutePath();
			File jsonFile = new File(szFilesDir + "/author_apps/"
					+ "app_list.json");
			jsonFile.delete();
		}
	}

	/**
	 * Concatenates the cached file's lines without separators and throws IOException if the file
	 * is absent.
	 */
	private String readJsonFile() throws IOException {
		StringBuilder builder = new StringBuilder();
		String szFilesDir = getFilesDir().getAbsolutePath();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(szFilesDir + "/author_apps/"
						+ "app_list.json")));
		String text;
		try {
			while ((text = reader.readLine()) != null) {
				builder.append(text);
			}
		} finally {
			reader.close();
		}

		return builder.toString();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		JItemInf item = listAdapter.getItem(position);
		String szType = (String) item.getData("type");

		if (szType.equalsIgnoreCase("web")) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setData(Uri.parse((String) item.getData("url")));
			startActivity(install);
		}

		if (szType.equalsIgnoreCase("market")) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setData(Uri.parse("market://details?id="
					+ item.getData("pname")));
			startActivity(install);
		}

		if (szType.equalsIgnoreCase("userdef")) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setData(Uri.parse("market://details?id="
					+ item.getData("pname")));
			startActivity(install);
		}
	}

	private void sendMessage(Message msg) {
		mainHandler.sendMessage(msg);
	}

	/**
	 * A success message with a null or empty list keeps the current rows, and a non-empty one
	 * replaces them all. Both outcomes hide the progress bar; the text a failure message carries
	 * is not shown. Unknown codes return false so the Handler can handle them itself.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		boolean bProcessed = true;
		switch (msg.what) {
		case LOAD_JSON_INFO_SUCCESS:
			JItemList list = (JItemList) msg.obj;
			if (list != null && !list.isEmpty()) {
				listAdapter.clearAllItem();
				for (JItemInf iter : list.getList()) {
					listAdapter.addItem(iter);
				}
				listAdapter.notifyDataSetChanged();
			}
			ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
			progressBar.setVisibility(View.INVISIBLE);
			break;
		case LOAD_JSON_INFO_FAILED:
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			progressBar.setVisibility(View.INVISIBLE);
			break;
		default:
			bProcessed = false;
		}

		return bProcessed;
	}
}
