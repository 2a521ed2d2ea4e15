/*
 * Tests start-up, the launcher's server settings, the tab bar and the paging reader for past
 * issues. Each test runs against the SD card of the test and the folders it prepares. assertDialog
 * is package-private and static so that the other tests can check and dismiss the first-page and
 * last-page dialogs the same way.
 */
package com.dradator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.RadioButton;

import com.dradator.book.downloadengine.WebDownloadEngine;
import com.dradator.bookreader.duzhe.JMainActivity;
import com.dradator.bookreader.libs.R;
import com.dradator.configure.json.JConfigureJson;
import com.dradator.ui.tabwidget.JDownloadActivity;
import com.dradator.ui.tabwidget.JMoreActivity;
import com.dradator.ui.tabwidget.JOfflineActivity;
import com.dradator.ui.tabwidget.JOnlineActivity;
import com.dradator.ui.tabwidget.JReviewActivity;
import com.dradator.websearch.WebSearchParams;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class JStartAndReviewTest extends JAppTestCase {

  @Test
  public void startReadiesFoldersAndSettingsAndMergesTheOldDownloadFolder() throws Exception {
    // An issue folder in the old download place; start-up must move its files into the new
    // download folder and delete the old folder.
    File oldIssue = new File(SDCARD, "duzhe/dz201211");
    oldIssue.mkdirs();
    Files.write(new File(oldIssue, "1.txt").toPath(), "秋天的路\n".getBytes("UTF-8"));

    Activity review = startApp();

    assertTrue(review instanceof JReviewActivity);
    assertEquals("往期回顾", text(review, R.id.top_bar_title));
    // The review screen lists two classes of the latest issue.
    assertEquals(Arrays.asList("卷首语", "文苑"), rows(listOf(review), R.id.item_title));
    // The download folder lies under the SD card, and the checks below depend on that.
    assertEquals(new File(SDCARD, "dradator/duzhe/download").getPath(), WebDownloadEngine.DOWNLOAD_PATH);
    assertTrue(new File(WebDownloadEngine.DOWNLOAD_PATH, "dz201211/1.txt").isFile());
    assertFalse(oldIssue.exists());
    assertTrue(new File(SDCARD, "dradator/duzhe/configure/spended.dat").isFile());
    // Start-up turns on both features.
    assertTrue(JConfigureJson.isOpenAutherApps && JConfigureJson.isOpenClearAd);
  }

  @Test
  public void launcherReadsTheShippedServerSettings() throws Exception {
    // Only the launcher: startApp would point the app at the test's own server afterwards.
    Robolectric.buildActivity(JMainActivity.class).setup();
    // The download address is the base address with download/ added to it.
    assertEquals("http://127.0.0.1:8765/", WebSearchParams.WebServerUrl);
    assertEquals("http://127.0.0.1:8765/download/", WebSearchParams.DownloadServerUrl);
  }

  @Test
  public void tabBarSwitchesAmongTheFiveScreens() throws Exception {
    Activity screen = startApp();
    // The expected classes match the tab ids index by index; the last tab goes back to the review
    // screen the app starts on.
    Class<?>[] expected = {JOnlineActivity.class, JOfflineActivity.class, JDownloadActivity.class,
        JMoreActivity.class, JReviewActivity.class};
    int[] tabs = {R.id.tab_online, R.id.tab_offline, R.id.tab_download, R.id.tab_more, R.id.tab_review};
    for (int i = 0; i < tabs.length; i++) {
      ((RadioButton) screen.findViewById(tabs[i])).performClick();
      // A tab switch finishes the current screen, so screens replace each other instead of piling
      // up.
      assertTrue(screen.isFinishing());
      screen = next(screen);
      assertEquals(expected[i], screen.getClass());
      // Each new screen has its own tab checked.
      assertTrue(((RadioButton) screen.findViewById(tabs[i])).isChecked());
    }
  }

  @Test
  public void pastIssuesPageThroughAClassWithDialogsAtBothEnds() throws Exception {
    Activity review = startApp();
    tap(listOf(review), 1);
    Activity articles = next(review);
    assertEquals("文苑", text(articles, R.id.top_bar_title));
    assertEquals(Arrays.asList("小城的冬天", "母亲的围巾", "远方的来信"), rows(listOf(articles), R.id.item_title));

    tap(listOf(articles), 1);
    Activity reader = next(articles);
    // The reader's top bar shows the issue, not the class name.
    assertEquals("2012年第12期", text(reader, R.id.top_bar_title));
    assertEquals("母亲的围巾", text(reader, R.id.textViewTitle));
    // Row 1 of three articles opens as position 2 of 3.
    assertEquals(" [2 / 3 篇]", text(reader, R.id.top_bar_location));
    // Paragraphs in the content are separated by a blank line.
    assertTrue(text(reader, R.id.textViewContent).contains("亲手织的。\n\n"));

    reader.findViewById(R.id.bottom_bar_prev).performClick();
    assertEquals("小城的冬天", text(reader, R.id.textViewTitle));
    reader.findViewById(R.id.bottom_bar_prev).performClick();
    assertDialog(reader, R.string.is_first_page);
    // The dialog leaves the reader where it was, so the location still reads 1 of 3.
    assertEquals(" [1 / 3 篇]", text(reader, R.id.bottom_bar_location));

    reader.findViewById(R.id.bottom_bar_next).performClick();
    reader.findViewById(R.id.bottom_bar_next).performClick();
    assertEquals("远方的来信", text(reader, R.id.textViewTitle));
    reader.findViewById(R.id.bottom_bar_next).performClick();
    assertDialog(reader, R.string.is_last_page);
    assertEquals(" [3 / 3 篇]", text(reader, R.id.top_bar_location));
  }

  /**
   * Casts the latest dialog to AlertDialog, so a missing or different dialog fails the test. It
   * checks that the dialog is showing and that its message matches the string resource, then
   * dismisses it; a later call that finds no new dialog then fails on isShowing instead of passing
   * on this one.
   */
  static void assertDialog(Activity activity, int nMessageId) {
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals(activity.getString(nMessageId), shadowOf(dialog).getMessage().toString());
    dialog.dismiss();
  }
}
