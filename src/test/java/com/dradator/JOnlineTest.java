/*
 * Tests the online tab against the server the app is pointed at when it starts, over real HTTP.
 * Lists, covers and articles load off the test thread, so every step waits on a condition with
 * waitFor instead of checking at once. onlineTab and open bring the test to the publication list
 * and to a publication's chapter screen. Setting WebSearchParams.WebServerUrl to DEAD_URL makes
 * later requests fail, and the tests then check the toasts shown. One test starts its own
 * HttpServer that holds back a reply until a latch opens, to control the order in which two cover
 * loads finish.
 */
package com.dradator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dradator.bookreader.gsh.JOnlineBooksExpandListActivity;
import com.dradator.bookreader.gsh.JOnlineBooksListActivity;
import com.dradator.bookreader.libs.R;
import com.dradator.ui.JExpandableListAdapter;
import com.dradator.ui.JImageView;
import com.dradator.websearch.JItemInf;
import com.dradator.websearch.WebSearchParams;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class JOnlineTest extends JAppTestCase {
  /**
   * Loopback address on port 1, where the tests expect the connection to fail.
   */
  private static final String DEAD_URL = "http://127.0.0.1:1/";

  private Activity onlineTab() throws Exception {
    Activity online = openTab(R.id.tab_online);
    // The publication list is fetched in the background, so the adapter stays null until the fetch
    // is done.
    waitFor(() -> listOf(online).getAdapter() != null);
    return online;
  }

  private Activity open(Activity online, int position) {
    tap(listOf(online), position);
    // A tap fetches the publication's file list first and only then starts the chapter screen, so
    // the test waits for that start before next.
    waitFor(() -> shadowOf(online).peekNextStartedActivity() != null);
    return next(online);
  }

  @Test
  public void onlineTabListsPublicationsWithCovers() throws Exception {
    Activity online = onlineTab();
    assertEquals(Arrays.asList("读者 2012年第12期", "读者 2012年第11期"), rows(listOf(online), R.id.item_title));
    ImageView cover = (ImageView) listOf(online).getAdapter().getView(0, null, listOf(online)).findViewById(R.id.item_icon);
    android.graphics.drawable.Drawable placeholder = cover.getDrawable();
    // The cover starts as a placeholder drawable; a different drawable means the downloaded image
    // has replaced it.
    waitFor(() -> cover.getDrawable() != placeholder);
    assertNotSame(placeholder, cover.getDrawable());
  }

  @Test
  public void aRecycledRowKeepsItsNewestCoverWhenAnOlderLoadEndsLast() throws Exception {
    ListView listView = listOf(onlineTab());
    View row = listView.getAdapter().getView(0, null, listView);
    JImageView cover = (JImageView) row.findViewById(R.id.item_icon);
    Drawable first = cover.getDrawable();
    // Waits for the first cover to load, so that this load cannot finish late and affect the race
    // below.
    waitFor(() -> cover.getDrawable() != first);
    CountDownLatch release = new CountDownLatch(1);
    byte[] png = Files.readAllBytes(new File("stubs/data/cover.png").toPath());
    // Port 0 lets the system pick a free port, which is read back when the URL is built.
    HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    slow.createContext("/", exchange -> {
      try {
        // Each request blocks here until the latch is released, which keeps the late.png load
        // pending.
        release.await();
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
      exchange.sendResponseHeaders(200, png.length);
      exchange.getResponseBody().write(png);
      exchange.close();
    });
    slow.start();
    try {
      // Starts a load on this view that cannot finish yet; this is the older load.
      cover.setImageSource("late.png", "http://127.0.0.1:" + slow.getAddress().getPort() + "/late.png");
      Drawable placeholder = cover.getDrawable();
      // Reuses the same row for position 1, which gives its cover a new source; waiting for the
      // drawable to change means the newer load has finished first.
      listView.getAdapter().getView(1, row, listView);
      waitFor(() -> cover.getDrawable() != placeholder);
      Drawable newest = cover.getDrawable();
      // Freeing the held reply now makes the older load end after the newer one.
      release.countDown();
      File late = new File(listView.getContext().getFilesDir(), "author_apps/img_late.png");
      // The older image is complete once its cache file has the full length of the PNG that was
      // served.
      waitFor(() -> late.length() == png.length);
      // Runs the main looper 25 times with 20 ms sleeps, about half a second in all, so any result
      // the older load posts gets applied before the check.
      for (int i = 0; i < 25; i++) {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
      }
      // The view must still show the newer image; the late result of the older load must not
      // replace it.
      assertSame(newest, cover.getDrawable());
    } finally {
      // Counting down again frees the server thread if an assertion failed before the first
      // countDown; on a latch already at zero it does nothing.
      release.countDown();
      slow.stop(0);
    }
  }

  @Test
  public void publicationWithClassListOpensGroupedAndSplitsChaptersAmongClasses() throws Exception {
    // Publication 0 has a class list, so tapping it opens the grouped screen.
    Activity chapters = open(onlineTab(), 0);
    assertEquals(JOnlineBooksExpandListActivity.class, chapters.getClass());
    ExpandableListView listView = (ExpandableListView) listOf(chapters);
    JExpandableListAdapter adapter = (JExpandableListAdapter) listView.getExpandableListAdapter();
    assertEquals(2, adapter.getGroupCount());
    assertEquals(2, adapter.getChildrenCount(0));
    // Chapters are split among the classes in order: two chapters under the first class and one
    // under the second.
    assertEquals(1, adapter.getChildrenCount(1));
    assertEquals("雪夜读书", ((JItemInf) adapter.getChild(1, 0)).getData("title"));
    assertTrue(listView.isGroupExpanded(1));

    // tap takes a flat list position, so group 1, child 0 is converted to its flat position first.
    tap(listView, listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)));
    Activity reader = next(chapters);
    // The chapter id runs across groups: two chapters in group 0 make group 1's first child
    // chapter 3 of 3.
    assertEquals(3, reader.getIntent().getIntExtra("charpter_id", 0));
    assertEquals(3, reader.getIntent().getIntExtra("charpter_sum", 0));
    waitFor(() -> "雪夜读书".equals(text(reader, R.id.textViewTitle)));
    // With no author line the author stays empty here, while the offline file list shows a default
    // name.
    assertEquals("", text(reader, R.id.textViewAuthor));
  }

  @Test
  public void publicationWithoutClassListOpensFlatAndChaptersReadWithPaging() throws Exception {
    Activity chapters = open(onlineTab(), 1);
    assertEquals(JOnlineBooksListActivity.class, chapters.getClass());
    assertEquals(Arrays.asList("秋天的路", "秋日漫步"), rows(listOf(chapters), R.id.item_title));

    tap(listOf(chapters), 0);
    Activity reader = next(chapters);
    // The article text is fetched after the reader opens, so the title appears later.
    waitFor(() -> "秋天的路".equals(text(reader, R.id.textViewTitle)));
    assertEquals("陈明", text(reader, R.id.textViewAuthor));
    assertEquals(" [1 / 2 篇]", text(reader, R.id.top_bar_location));
    reader.findViewById(R.id.bottom_bar_prev).performClick();
    JStartAndReviewTest.assertDialog(reader, R.string.is_first_page);

    reader.findViewById(R.id.bottom_bar_next).performClick();
    waitFor(() -> "秋日漫步".equals(text(reader, R.id.textViewTitle)));
    assertEquals(" [2 / 2 篇]", text(reader, R.id.bottom_bar_location));
    reader.findViewById(R.id.bottom_bar_next).performClick();
    JStartAndReviewTest.assertDialog(reader, R.string.is_last_page);

    // Chapter 1 is not loaded yet, so once the server address is dead its reader opens but its
    // content fetch fails with a toast.
    WebSearchParams.WebServerUrl = DEAD_URL;
    tap(listOf(chapters), 1);
    next(chapters);
    waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("获取文章内容失败，请稍候再试。", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void unreachableServerGivesToasts() throws Exception {
    Activity online = onlineTab();
    WebSearchParams.WebServerUrl = DEAD_URL;
    // Tapping a publication now fails while its file list is fetched, and the toast names the
    // publication.
    tap(listOf(online), 1);
    waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("下载《读者 2012年第11期》文件列表失败，检查网络连接，并稍后再试。", ShadowToast.getTextOfLatestToast());

    // Clears the toast so the next wait only sees a toast shown after this point.
    ShadowToast.reset();
    ((RadioButton) online.findViewById(R.id.tab_review)).performClick();
    Activity review = next(online);
    ((RadioButton) review.findViewById(R.id.tab_online)).performClick();
    Activity again = next(review);
    waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("获取期刊文件列表失败。", ShadowToast.getTextOfLatestToast());
    // After the failed fetch no adapter is set, so the list stays empty.
    assertEquals(null, listOf(again).getAdapter());
  }
}
