/*
 * Tests the parsing rules of WebSearchEngine against a JMagazineServer that serves files written
 * by the test, and checks that JAdClearConfigure ties its stored flags to the device id.
 */
package com.dradator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.dradator.configure.JAdClearConfigure;
import com.dradator.stubs.JMagazineServer;
import com.dradator.websearch.JFillStatus;
import com.dradator.websearch.JItemInf;
import com.dradator.websearch.JItemList;
import com.dradator.websearch.WebSearchEngine;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class JRulesTest extends JAppTestCase {

  private static void write(File file, String szText) throws Exception {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), szText.getBytes("UTF-8"));
  }

  @Test
  public void webSearchEngineReadersKeepTheirRules() throws Exception {
    File root = new File("target/rules-data");
    // The class file begins with a byte order mark and lists a chapter count and a title per line.
    // Lines with a count of 0 or less and the blank line are dropped, so five lines give two
    // classes; the first title must still read intact after the mark.
    write(new File(root, "pub/0.txt"), "\uFEFF3 第一类\n0 空类\n-1 负类\n\n2 第二类\n");
    // Blank lines and lines with only spaces are skipped in the chapter list, but chapter ids
    // number the kept lines from 1: the third kept line gets id 3 and file name 3.txt.
    write(new File(root, "pub/list.txt"), "甲\n\n乙\n  \n丙\n");
    // The second entry lacks num, pub and img, so the book list reports fill_error but still keeps
    // the one complete entry.
    write(new File(root, "list.json"), "{\"list\":[{\"title\":\"a\",\"dir\":\"d\",\"num\":\"1\",\"pub\":\"p\",\"img\":\"i\"},"
        + "{\"title\":\"b\",\"dir\":\"d\"}]}");
    JMagazineServer server = new JMagazineServer(root, 0);
    try {
      WebSearchEngine engine = new WebSearchEngine("http://127.0.0.1:" + server.getPort() + "/");

      JItemList classes = new JItemList();
      assertEquals(JFillStatus.fill_sucess, engine.searchRefClassList("pub", classes));
      assertEquals(2, classes.getCount());
      assertEquals("第一类", classes.getList().get(0).getData("title"));
      // charpter_num comes from the number before the title.
      assertEquals(3, classes.getList().get(0).getData("charpter_num"));
      assertEquals("第二类", classes.getList().get(1).getData("title"));

      JItemList chapters = new JItemList();
      assertEquals(JFillStatus.fill_sucess, engine.searchRefList("pub", chapters));
      assertEquals(3, chapters.getCount());
      JItemInf third = chapters.getList().get(2);
      assertEquals("丙", third.getData("title"));
      assertEquals(3, third.getData("charpter_id"));
      assertEquals("3.txt", third.getData("file_name"));
      // A publication folder that does not exist answers 404, which is reported as
      // http_link_error, not fill_error.
      assertEquals(JFillStatus.http_link_error, engine.searchRefList("missing", new JItemList()));

      JItemList books = new JItemList();
      assertEquals(JFillStatus.fill_error, engine.searchAllBooksList(books));
      assertEquals(1, books.getCount());
    } finally {
      // Stops the server even when an assertion above fails.
      server.stop();
    }
    JItemList unreachable = new JItemList();
    // A server that cannot be reached gives http_link_error, while bad content gave fill_error.
    assertEquals(JFillStatus.http_link_error, new WebSearchEngine("http://127.0.0.1:1/").searchAllBooksList(unreachable));
  }

  @Test
  public void adClearFlagsAreKeptForTheSameDeviceAndNotTakenOverByAnother() throws Exception {
    Activity activity = startApp();
    TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    // The device id is set before the flag is saved, so the stored flag belongs to this device.
    shadowOf(telephony).setDeviceId("860000000000001");
    new JAdClearConfigure(activity).setClearExplainAd(true);

    // A new configure object reads the stored flags back: only the one that was set is true.
    JAdClearConfigure same = new JAdClearConfigure(activity);
    assertTrue(same.isClearExplainAd());
    assertFalse(same.isClearSearchAd());

    shadowOf(telephony).setDeviceId("860000000000002");
    // With another device id the stored flag is not honoured.
    assertFalse(new JAdClearConfigure(activity).isClearExplainAd());
  }
}
