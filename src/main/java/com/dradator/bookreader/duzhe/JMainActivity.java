/*
 * Prepares the app at launch, then opens JReviewActivity and finishes itself. It sets up and
 * merges the download folders, sets up the ad-removal configuration, and loads server addresses
 * and feature switches from the bundled configure.json into static fields. Each step only logs its
 * own failure, and the launch goes on.
 */
package com.dradator.bookreader.duzhe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dradator.configure.JAdClearConfigure;
import com.dradator.configure.json.JConfigureJson;
import com.dradator.merge.dirs.JAutoMergeDirs;
import com.dradator.ui.tabwidget.JReviewActivity;
import com.dradator.websearch.WebSearchParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: readies the app's folders and settings, then opens the first tab.
 */
public class JMainActivity extends Activity {
	/** Ties the ad-removal status file to this app. */
	private static final long CLEAR_AD_UUID = 0x64757a6865L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before anything loads WebDownloadEngine, whose DOWNLOAD_PATH is fixed then.
		JAutoMergeDirs.initialStatic("/duzhe", "/dradator", "/duzhe", "/download");
		// A failed merge is only logged, and startup continues.
		try {
			new JAutoMergeDirs().merge();
		} catch (IOException e) {
			Log.e("FIL_MESSAGE", "merge download dirs error: " + e.toString());
		}
		JAdClearConfigure.initialStatic(CLEAR_AD_UUID, "/configure", "/clear_ad.dat", "/spended.dat");
		// Creates the configuration folder.
		new JAdClearConfigure(this);

		try {
			// Lines are concatenated without separators, which JSON parsing tolerates because
			// newlines outside strings are only whitespace.
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("configure.json"), "utf-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			JSONObject obj = new JSONObject(sb.toString());
			// Keys are read in order, so a missing or mistyped key throws after the earlier ones
			// are already assigned, and the later fields keep their previous values.
			WebSearchParams.WebServerUrl = obj.getString("WebServerUrl");
			WebSearchParams.DownloadServerUrl = obj.getString("DownloadServerUrl");
			JConfigureJson.isOpenAutherApps = obj.getBoolean("isOpenAutherApps");
			JConfigureJson.isOpenClearAd = obj.getBoolean("isOpenClearAd");
		} catch (IOException e) {
			Log.e("FIL_MESSAGE", "read configure error: " + e.toString());
		} catch (JSONException e) {
			Log.e("FIL_MESSAGE", "read configure json error: " + e.toString());
		}

		startActivity(new Intent(this, JReviewActivity.class));
		// The launcher finishes itself, so Back from the first tab does not return to it.
		finish();
	}
}
