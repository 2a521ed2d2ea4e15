/*
 * Tests the download tab end to end from the launcher. It covers the issue list and its
 * downloaded-chapter counts, and per-chapter and whole-issue downloads into the issue folder under
 * WebDownloadEngine.DOWNLOAD_PATH. It also covers closing the loading dialog when the tab closes
 * mid-request, and the engine's handling of repeated URLs, retries and missing chapters. Each test
 * runs against the local test server and a fresh SD card folder set up by JAppTestCase.
 */
package com.dradator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradator.book.downloadengine.OnDownloadListener;
import com.dradator.book.downloadengine.WebDownloadEngine;
import com.dradator.bookreader.gsh.JDownloadBooksListActivity;
import com.dradator.bookreader.gsh.JOnlineBooksContentActivity;
import com.dradator.bookreader.libs.R;
import com.dradator.ui.JListAdapterTitlesDownload;
import com.dradator.websearch.WebSearchEngine;
import com.dradator.websearch.WebSearchParams;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class JDownloadTest extends JAppTestCase {

  @After
  public void releaseEngine() {
    // Releases the shared WebDownloadEngine after every test, since the tests add listeners and
    // tasks to the same instance.
    WebDownloadEngine.release();
  }

  private Activity downloadTab() throws Exception {
    Activity download = openTab(R.id.tab_download);
    // The issue list arrives from a worker thread, so the adapter is set only after the main
    // looper runs its answer.
    waitFor(() -> listOf(download).getAdapter() != null);
    return download;
  }

  private static String status(ListView listView, int position) {
    // A fresh row is built from the adapter on each call, so the status reflects the adapter's
    // state at that moment rather than a cached view.
    View row = listView.getAdapter().getView(position, null, listView);
    return ((TextView) row.findViewById(R.id.item_download_status)).getText().toString();
  }

  @Test
  public void downloadTabSavesTheListAndCountsDownloadedChapters() throws Exception {
    Activity download = downloadTab();
    assertEquals(Arrays.asList("读者 2012年第11期"), rows(listOf(download), R.id.tvTitle));
    assertEquals(Arrays.asList("0"), rows(listOf(download), R.id.tvDownloadNum));
    // list.json under DOWNLOAD_PATH shows that the fetched issue list was saved to the SD card.
    assertTrue(new File(WebDownloadEngine.DOWNLOAD_PATH, "list.json").isFile());

    File issue = new File(WebDownloadEngine.DOWNLOAD_PATH, "dz201211");
    issue.mkdirs();
    new File(issue, "1.txt").createNewFile();
    // Only 1.txt counts as a downloaded chapter: list.txt sits in the same folder, yet the count
    // goes from 0 to 1, not 2.
    new File(issue, "list.txt").createNewFile();
    assertEquals(Arrays.asList("1"), rows(listOf(download), R.id.tvDownloadNum));
  }

  @Test
  public void chaptersDownloadOneByTapAndAllByTheTopBarButton() throws Exception {
    Activity download = downloadTab();
    tap(listOf(download), 0);
    waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
    Activity chapters = next(download);
    assertEquals(JDownloadBooksListActivity.class, chapters.getClass());
    ListView listView = listOf(chapters);
    assertEquals(Arrays.asList("秋天的路", "秋日漫步"), rows(listView, R.id.item_title));
    assertEquals("未下载", status(listView, 1));

    File issue = new File(WebDownloadEngine.DOWNLOAD_PATH, "dz201211");
    // Chapter files are named by 1-based position, so tapping position 1 writes 2.txt while the
    // first chapter stays not downloaded.
    tap(listView, 1);
    waitFor(() -> "下载完成".equals(status(listView, 1)));
    assertTrue(new File(issue, "2.txt").isFile());
    assertEquals("未下载", status(listView, 0));

    // The top-bar button downloads every chapter, including the one not yet fetched, and 1.txt
    // must then be non-empty.
    chapters.findViewById(R.id.top_bar_download).performClick();
    waitFor(() -> "下载完成".equals(status(listView, 0)));
    assertTrue(new File(issue, "1.txt").length() > 0);

    // A long click opens the reader for that chapter, passing "charpter_id" as the 1-based chapter
    // number: 2 for position 1.
    assertTrue(listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 1));
    Intent intent = shadowOf(chapters).getNextStartedActivity();
    assertEquals(JOnlineBooksContentActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals(2, intent.getIntExtra("charpter_id", 0));

    ((JListAdapterTitlesDownload) listView.getAdapter()).deleteItem(0);
    assertEquals(Arrays.asList("秋日漫步"), rows(listView, R.id.item_title));
  }

  @Test
  public void closingTheTabWhileItsListLoadsClosesTheDialog() throws Exception {
    Activity review = startApp();
    // A server socket with backlog 1 that never accepts keeps the list request waiting. The
    // loading dialog therefore stays up while the tab is destroyed.
    try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      WebSearchParams.DownloadServerUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
      ((RadioButton) review.findViewById(R.id.tab_download)).performClick();
      Activity download = next(review);
      Dialog dialog = ShadowDialog.getLatestDialog();
      assertTrue(dialog.isShowing());
      destroy(download);
      assertFalse(dialog.isShowing());
    }
    // Once the socket closes, the request fails, and the failure toast is still expected after the
    // tab is gone.
    waitFor(() -> "获取期刊文件列表失败。".equals(ShadowToast.getTextOfLatestToast()));
  }

  private static WebDownloadEngine engineReporting(List<String> events) {
    WebDownloadEngine engine = WebDownloadEngine.instance();
    engine.setOnDownloadListener(new OnDownloadListener() {
      public void onWaitingDownloadTask(int position) { events.add("waiting"); }
      public void onStartedDownloadTask(int position) { events.add("started"); }
      public void onFinishedDownloadTask(int position) { events.add("finished"); }
      public void onFailedDownloadTask(int position) { events.add("failed"); }
    });
    return engine;
  }

  @Test
  public void engineRefusesARepeatedUrlAndReportsFailureAfterItsRetries() throws Exception {
    startApp();
    List<String> events = new ArrayList<>();
    WebDownloadEngine engine = engineReporting(events);
    assertTrue(engine.addTask(0, "http://127.0.0.1:1/dz/1.txt", "dz", "1.txt"));
    // Refused because it matches the first URL apart from letter case, so the engine compares URLs
    // case-insensitively.
    assertFalse(engine.addTask(1, "HTTP://127.0.0.1:1/DZ/1.TXT", "dz", "1.txt"));
    waitFor(() -> events.contains("failed"));
    // One "waiting", then three "started" (the first try and two retries), then one "failed"; the
    // refused task adds no events.
    assertEquals(Arrays.asList("waiting", "started", "started", "started", "failed"), events);
  }

  @Test
  public void aChapterTheServerLacksFailsAndLeavesNoFile() throws Exception {
    startApp();
    List<String> events = new ArrayList<>();
    // contentUrl builds the URL of a chapter that the test server's issue folder does not have.
    String szUrl = new WebSearchEngine(WebSearchParams.DownloadServerUrl).contentUrl("dz201211", "9.txt");
    assertTrue(engineReporting(events).addTask(0, szUrl, "dz201211", "9.txt"));
    waitFor(() -> events.contains("failed") || events.contains("finished"));
    assertFalse(events.contains("finished"));
    // A failed download must leave no file behind, partial or empty.
    assertFalse(new File(WebDownloadEngine.DOWNLOAD_PATH, "dz201211/9.txt").exists());
  }
}
