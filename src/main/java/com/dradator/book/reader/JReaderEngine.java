/*
 * Serves the bundled articles from the app's assets as JItem lists for the reading screens. The
 * constructor parses the class list once. getClassList turns each class into a row, getChapterList
 * reads every article of one class to show its title, and getBookContent splits one article into
 * title and content. Rows carry the indexes and paths that later calls need: class_id goes back
 * into getChapterList, and class_path with file_id goes into getPrevBookContent and
 * getNextBookContent. All asset text passes through readAsset.
 */
package com.dradator.book.reader;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.dradator.websearch.JItem;
import com.dradator.websearch.JItemInf;
import com.dradator.websearch.JItemList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the past issues bundled in the app's assets. CLASS_LIST names the issue and its classes,
 * each class a folder of articles listed under "files"; an article's first line is its title and
 * the rest its content.
 */
public class JReaderEngine {
	private static final String CLASS_LIST = "review/class_list.json";
	/**
	 * Kept for the life of the process, so the class list is parsed only once.
	 */
	private static JReaderEngine _instance = null;

	private AssetManager assets;
	private String szIssueTitle = "";
	private JSONArray arrayClass = new JSONArray();

	/**
	 * An unreadable or malformed class list is only logged. The title stays empty and arrayClass
	 * stays an empty array, so getClassList then returns no rows. If "title" parses but "list"
	 * fails, the title is still kept.
	 */
	protected JReaderEngine(Context context) {
		// Uses the application context's assets, so the shared instance holds no reference to the
		// calling screen.
		assets = context.getApplicationContext().getAssets();
		try {
			JSONObject obj = new JSONObject(readAsset(CLASS_LIST));
			szIssueTitle = obj.getString("title");
			arrayClass = obj.getJSONArray("list");
		} catch (IOException e) {
			Log.e("FIL_MESSAGE", "read class list error: " + e.toString());
		} catch (JSONException e) {
			Log.e("FIL_MESSAGE", "read class list json error: " + e.toString());
		}
	}

	/**
	 * The context is used only on the first call; later calls return the same instance whatever
	 * context they pass.
	 */
	public static JReaderEngine instance(Context context) {
		if (_instance == null) {
			_instance = new JReaderEngine(context);
		}
		return _instance;
	}

	public JItemList getClassList() {
		JItemList list = new JItemList();
		for (int i = 0; i < arrayClass.length(); i++) {
			JSONObject obj = arrayClass.optJSONObject(i);
			JItem item = new JItem();
			// "id" is 1-based, while "class_id" is the 0-based index into arrayClass that
			// getChapterList expects; the third class gets id 3 and class_id 2.
			item.setData("id", i + 1);
			item.setData("class_id", i);
			item.setData("title", obj.optString("title"));
			item.setData("top_bar_title", obj.optString("title"));
			item.setData("top_bar_sub_title", szIssueTitle);
			list.add(item);
		}
		return list;
	}

	public JItemList getChapterList(int classId) {
		JItemList list = new JItemList();
		// optJSONObject gives null for an index outside the array, so an unknown classId yields an
		// empty list.
		JSONObject obj = arrayClass.optJSONObject(classId);
		if (obj == null) {
			return list;
		}
		String szClassPath = obj.optString("path");
		JSONArray arrayFiles = obj.optJSONArray("files");
		for (int i = 0; i < arrayFiles.length(); i++) {
			String szFileName = szClassPath + "/" + arrayFiles.optString(i);
			// Each article is read in full only to take its first line, so building the list costs
			// one asset read per file. An unreadable file shows its path as the title.
			JItemInf content = getBookContent(szFileName);
			JItem item = new JItem();
			item.setData("title", content != null ? content.getData("title") : szFileName);
			item.setData("id", i + 1);
			// file_id is the 0-based position that getPrevBookContent and getNextBookContent step
			// from; file_num is the class's article count.
			item.setData("file_id", i);
			item.setData("file_num", arrayFiles.length());
			item.setData("class_path", szClassPath);
			item.setData("file_name", szFileName);
			list.add(item);
		}
		return list;
	}

	/**
	 * Returns the article's "title" and "content", or null when there is no such file.
	 */
	public JItemInf getBookContent(String szFileName) {
		try {
			String szText = readAsset(szFileName);
			// readAsset joins lines with '\n', so the first '\n' ends the title. "Autumn\nLine
			// one\nLine two" gives title "Autumn" and content "Line one\nLine two". A one-line
			// file gives content "", and an empty file gives "" for both.
			int nSplit = szText.indexOf('\n');
			JItemInf item = new JItem();
			item.setData("title", nSplit < 0 ? szText : szText.substring(0, nSplit));
			item.setData("content", nSplit < 0 ? "" : szText.substring(nSplit + 1));
			return item;
		} catch (IOException e) {
			Log.e("FIL_MESSAGE", "read book content error: " + e.toString());
			return null;
		}
	}

	public JItemInf getPrevBookContent(String szClassPath, int nFileId) {
		// Steps back one article within the same class; from file_id 0 the index becomes -1 and
		// the result is null.
		return getClassBookContent(szClassPath, nFileId - 1);
	}

	public JItemInf getNextBookContent(String szClassPath, int nFileId) {
		return getClassBookContent(szClassPath, nFileId + 1);
	}

	/**
	 * Finds a class whose "path" equals szClassPath and reads the article at nFileId there.
	 * Returns null when no class with that path has that index, for example one past its last
	 * article.
	 */
	private JItemInf getClassBookContent(String szClassPath, int nFileId) {
		for (int i = 0; i < arrayClass.length(); i++) {
			JSONObject obj = arrayClass.optJSONObject(i);
			JSONArray arrayFiles = obj.optJSONArray("files");
			if (szClassPath.equals(obj.optString("path")) && nFileId >= 0
					&& nFileId < arrayFiles.length()) {
				return getBookContent(szClassPath + "/" + arrayFiles.optString(nFileId));
			}
		}
		return null;
	}

	private String readAsset(String szFileName) throws IOException {
		// Throws IOException when the asset does not exist, which getBookContent turns into null.
		InputStream stream = assets.open(szFileName);
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "utf-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		// readLine strips "\n", "\r" and "\r\n", and separators are added only between lines. The
		// text therefore ends without a trailing newline, and every line ending comes out as '\n'.
		while ((line = reader.readLine()) != null) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(line);
		}
		reader.close();
		return sb.toString();
	}
}
