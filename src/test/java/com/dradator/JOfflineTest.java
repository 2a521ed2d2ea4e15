/*
 * Tests the offline screens and the local reader engine against text files written on the test's
 * SD card. offlineTab starts the app, fills the download folder with a list.json that names two
 * issues but gives a folder to only one, then switches to the offline tab; the first two tests
 * begin from that screen. The field issue keeps that folder so the edit-mode test can check when
 * it disappears. The third test writes its own folder and calls JLocalFileUtils and
 * JLocalReaderEngine directly, with no screen between them.
 */
package com.dradator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dradator.book.downloadengine.WebDownloadEngine;
import com.dradator.book.localreaderengine.JLocalReaderEngine;
import com.dradator.bookreader.libs.R;
import com.dradator.localfile.utils.JLocalFileUtils;
import com.dradator.websearch.JItemInf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class JOfflineTest extends JAppTestCase {
  /**
   * Folder of the one issue that offlineTab writes to disk; it is null until offlineTab has run.
   */
  private File issue;

  /**
   * Makes the parent folders first, because neither the download folder nor the SD card book
   * folder holds these files yet; the text is written as UTF-8 so the Chinese lines read back
   * unchanged.
   */
  private static void write(File file, String szText) throws IOException {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), szText.getBytes("UTF-8"));
  }

  /** The offline tab over a downloaded issue, and a list.json entry whose folder is gone. */
  private Activity offlineTab() throws Exception {
    // The app has to start before DOWNLOAD_PATH is read, since the start test shows that start-up
    // is what points that path at the SD card.
    Activity review = startApp();
    issue = new File(WebDownloadEngine.DOWNLOAD_PATH, "dz201211");
    // Only dz201211 gets a folder below, so the entry for dz201210 names an issue with nothing on
    // disk; its num of 4 would show if the screen listed it.
    write(new File(WebDownloadEngine.DOWNLOAD_PATH, "list.json"), "{\"list\":["
        + "{\"title\":\"读者 2012年第10期\",\"dir\":\"dz201210\",\"num\":\"4\",\"pub\":\"2012-10-01\",\"img\":\"cover.png\"},"
        + "{\"title\":\"读者 2012年第11期\",\"dir\":\"dz201211\",\"num\":\"2\",\"pub\":\"2012-11-01\",\"img\":\"cover.png\"}]}");
    // The first file has a title, an author line with a full-width colon and a body; the second
    // has no author line, so the file list falls back to its default name for it.
    write(new File(issue, "1.txt"), "秋天的路\n作者：陈明\n　　落叶铺满了小路。\n");
    write(new File(issue, "2.txt"), "秋日漫步\n　　傍晚的风有些凉。\n");
    ((RadioButton) review.findViewById(R.id.tab_offline)).performClick();
    return next(review);
  }

  @Test
  public void offlineTabListsDownloadedIssuesWithCountsAndDates() throws Exception {
    Activity offline = offlineTab();
    // One row, although list.json has two entries: the issue without a folder is left out.
    assertEquals(Arrays.asList("读者 2012年第11期"), rows(listOf(offline), R.id.tvTitle));
    // The count shown is the num field of the entry, here 2.
    assertEquals(Arrays.asList("2"), rows(listOf(offline), R.id.tvDownloadNum));
    // Only the form of the date is checked: four digits, a dash, two digits, a dash, two digits.
    assertTrue(rows(listOf(offline), R.id.tvDownloadDate).get(0).matches("\\d{4}-\\d\\d-\\d\\d"));
  }

  @Test
  public void issueFilesReadWithPagingAndEditModeDeletesThemAndTheEmptiedFolder() throws Exception {
    Activity offline = offlineTab();
    tap(listOf(offline), 0);
    Activity files = next(offline);
    ListView listView = listOf(files);
    // Titles are the first line of each file, in the order 1.txt then 2.txt.
    assertEquals(Arrays.asList("秋天的路", "秋日漫步"), rows(listView, R.id.item_title));
    assertEquals(Arrays.asList("陈明", "匿名"), rows(listView, R.id.item_auther));

    tap(listView, 0);
    Activity reader = next(files);
    assertEquals("陈明", text(reader, R.id.textViewAuthor));
    // The location is 1-based as position over total, 1 of 2 here; it appears in both bars, and
    // the test reads the top one now and the bottom one later.
    assertEquals(" [1 / 2 篇]", text(reader, R.id.top_bar_location));
    // Going back from the first article shows a dialog instead of moving. assertDialog dismisses
    // it, so the next click reaches the reader.
    reader.findViewById(R.id.bottom_bar_prev).performClick();
    JStartAndReviewTest.assertDialog(reader, R.string.is_first_page);
    reader.findViewById(R.id.bottom_bar_next).performClick();
    assertEquals("秋日漫步", text(reader, R.id.textViewTitle));
    assertEquals(" [2 / 2 篇]", text(reader, R.id.bottom_bar_location));
    reader.findViewById(R.id.bottom_bar_next).performClick();
    JStartAndReviewTest.assertDialog(reader, R.string.is_last_page);

    // A row built with a null convertView is new, so its remove button shows the adapter's current
    // mode.
    View row = listView.getAdapter().getView(0, null, listView);
    assertEquals(View.INVISIBLE, row.findViewById(R.id.btn_remove_file).getVisibility());
    // The modify button turns on edit mode, which makes each row's remove button visible.
    files.findViewById(R.id.top_bar_modify).performClick();
    // Row 0 is clicked twice: once the first file is removed, the second one moves up to position
    // 0.
    for (int i = 0; i < 2; i++) {
      row = listView.getAdapter().getView(0, null, listView);
      assertEquals(View.VISIBLE, row.findViewById(R.id.btn_remove_file).getVisibility());
      row.findViewById(R.id.btn_remove_file).performClick();
    }
    assertEquals(0, listView.getAdapter().getCount());
    // The list is empty, yet the issue folder is still there; it goes only when the file screen is
    // destroyed.
    assertTrue(issue.isDirectory());
    destroy(files);
    assertFalse(issue.exists());
  }

  @Test
  public void localReaderTakesTheAuthorLineFlagsAOneLineFileAndRefusesAnIndexOutOfRange() throws Exception {
    startApp();
    File dir = new File(SDCARD, "book");
    // Files are written in the order 10, 2, 1 so that the sort is tested: listFile must give 1, 2,
    // 10 by number, not 1, 10, 2 by name. The author line here uses an ASCII colon and a space.
    write(new File(dir, "10.txt"), "第十篇\n作者: 李四\n正文\n");
    // A file that has only a title line, which the engine treats as not fully downloaded.
    write(new File(dir, "2.txt"), "第二篇\n");
    write(new File(dir, "1.txt"), "第一篇\n第一行\n第二行\n");
    List<String> names = new ArrayList<>();
    for (File file : JLocalFileUtils.listFile(dir)) {
      names.add(file.getName());
    }
    assertEquals(Arrays.asList("1.txt", "2.txt", "10.txt"), names);

    JLocalReaderEngine engine = JLocalReaderEngine.instance();
    // readBookList has to come first; the indexes passed to getLocalBookContent follow the
    // listFile order, so 0 is 1.txt, 1 is 2.txt and 2 is 10.txt.
    engine.readBookList(dir.getPath());
    JItemInf first = engine.getLocalBookContent(0);
    assertEquals("", first.getData("author"));
    // With no author line, the second line counts as body text. Each body line gets a blank line
    // after it: the lines 第一行 and 第二行 become 第一行\n\n第二行\n\n.
    assertEquals("第一行\n\n第二行\n\n", first.getData("content"));
    assertEquals("无内容，本文章未下载完全，请重新下载。", engine.getLocalBookContent(1).getData("content"));
    assertEquals("李四", engine.getLocalBookContent(2).getData("author"));
    // Index 3 equals the count of three files, so it is out of range and an IOException is
    // expected.
    try {
      engine.getLocalBookContent(3);
      fail();
    } catch (IOException e) {
      // out of range
    }
    JLocalReaderEngine.release();
  }
}
