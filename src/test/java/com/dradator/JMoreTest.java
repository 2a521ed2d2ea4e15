/*
 * Tests the More tab's four entries from the launcher: the about screen, font size setting, author
 * apps list and ad removal by points. The font test checks that a size chosen on the font screen
 * carries over to a reading screen opened afterwards. The ad tests check that enough points remove
 * the banner from the reading screen, even after the app is started again. The author apps tests
 * route the app's plain HTTP requests through a local proxy set by system properties, so the list
 * and icons come from local servers.
 */
package com.dradator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.admogo.AdMogoLayout;
import com.dradator.author.apps.JAuthorAppsActivity;
import com.dradator.bookreader.gsh.JAboutActivity;
import com.dradator.bookreader.gsh.JFontSettingActivity;
import com.dradator.bookreader.libs.R;
import com.dradator.clearad.JClearAdActivity;
import com.dradator.clearad.JMyAdView;
import com.dradator.ui.JTextView;
import com.waps.AppConnect;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class JMoreTest extends JAppTestCase {

  /**
   * Opens the More tab, checks its four rows in order, and returns the screen started by tapping
   * the row at position.
   */
  private Activity moreRow(int position) throws Exception {
    Activity more = openTab(R.id.tab_more);
    assertEquals(Arrays.asList("更多建议", "设置字体大小", "作者相关应用", "扩展功能"), rows(listOf(more), R.id.item_title));
    tap(listOf(more), position);
    return next(more);
  }

  /** The first article of the first bundled class, opened from the review tab. */
  private Activity reviewReader() throws Exception {
    // startApp lands on the review tab, whose list holds the bundled classes. Tapping class 0
    // opens its article list, and tapping article 0 opens the reader.
    Activity review = startApp();
    tap(listOf(review), 0);
    Activity articles = next(review);
    tap(listOf(articles), 0);
    return next(articles);
  }

  /**
   * A banner counts only when the ad frame holds exactly one child and that child is the banner
   * layout; an empty frame means the ads were removed.
   */
  private static boolean hasBanner(Activity activity) {
    FrameLayout frame = (FrameLayout) activity.findViewById(R.id.adFrameLayout);
    return frame.getChildCount() == 1 && frame.getChildAt(0) instanceof AdMogoLayout;
  }

  @Test
  public void aboutOpensAndCloses() throws Exception {
    Activity about = moreRow(0);
    assertEquals(JAboutActivity.class, about.getClass());
    about.findViewById(R.id.top_bar_navigate).performClick();
    assertTrue(about.isFinishing());
  }

  @Test
  public void fontSizeSetOnTheFontScreenIsKeptForTheReadingScreens() throws Exception {
    Activity font = moreRow(1);
    assertEquals(JFontSettingActivity.class, font.getClass());
    JTextView sample = (JTextView) font.findViewById(R.id.textViewSimple);
    // getTextSize returns pixels, so the checks compare sizes with each other rather than with the
    // sp values.
    float fStart = sample.getTextSize();
    font.findViewById(R.id.bottom_bar_zoomin).performClick();
    font.findViewById(R.id.bottom_bar_zoomin).performClick();
    float fZoomed = sample.getTextSize();
    assertTrue(fZoomed > fStart);
    // Twenty more steps of 2 go past any size in the 12 to 32 range, so fLargest is the capped
    // maximum.
    for (int i = 0; i < 20; i++) {
      font.findViewById(R.id.bottom_bar_zoomin).performClick();
    }
    float fLargest = sample.getTextSize();
    font.findViewById(R.id.bottom_bar_zoomout).performClick();
    assertTrue(sample.getTextSize() < fLargest);
    // Zooming back in restores the maximum before the screen is destroyed. The size kept is
    // therefore fLargest, which the reader's content view must then start with.
    font.findViewById(R.id.bottom_bar_zoomin).performClick();
    destroy(font);

    JTextView content = (JTextView) reviewReader().findViewById(R.id.textViewContent);
    assertEquals(fLargest, content.getTextSize(), 0.01);
  }

  @Test
  public void authorAppsListWithIconsAndOpenTheirLinks() throws Exception {
    // The regex keeps only the digits between the last colon and the closing slash, which are the
    // test server's port.
    String szPort = serverUrl().replaceAll(".*:(\\d+)/", "$1");
    // With these properties set, HttpURLConnection sends plain http requests to this host and
    // port. The app list and the icons and links on other hosts are therefore all served by the
    // local server.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", szPort);
    try {
      Activity apps = moreRow(2);
      assertEquals(JAuthorAppsActivity.class, apps.getClass());
      ListView listView = listOf(apps);
      waitFor(() -> listView.getAdapter().getCount() == 2);
      assertEquals(Arrays.asList("天气小助手", "单词卡片"), rows(listView, R.id.item_title));
      ImageView icon = (ImageView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.apps_icon);
      android.graphics.drawable.Drawable placeholder = icon.getDrawable();
      // The row first shows a placeholder icon, which changes once the icon has been fetched.
      waitFor(() -> icon.getDrawable() != placeholder);

      tap(listView, 0);
      // Row 0 links to a web page and row 1 to a market link, and each tap starts an activity with
      // that link as its data.
      Intent web = shadowOf(apps).getNextStartedActivity();
      assertEquals("http://apps.example/weather.html", web.getDataString());
      tap(listView, 1);
      assertEquals("market://details?id=com.example.words", shadowOf(apps).getNextStartedActivity().getDataString());
    } finally {
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
    }
  }

  @Test
  public void authorAppsListIsKeptWhenTheServerSendsNoLength() throws Exception {
    byte[] list = Files.readAllBytes(new File("stubs/data/android_apps/app_list.json").toPath());
    HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    chunked.createContext("/", exchange -> {
      // A length of 0 makes the JDK server send the body chunked, with no Content-Length header;
      // every path gets the same app list body.
      exchange.sendResponseHeaders(200, 0);
      exchange.getResponseBody().write(list);
      exchange.close();
    });
    chunked.start();
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(chunked.getAddress().getPort()));
    try {
      ListView listView = listOf(moreRow(2));
      // The list must still reach two rows when the response length is unknown.
      waitFor(() -> listView.getAdapter().getCount() == 2);
    } finally {
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
      chunked.stop(0);
    }
  }

  @Test
  public void adRemovalWithTooFewPointsOffersTheOfferWall() throws Exception {
    // A one-element array lets the anonymous callback change the count. It counts the
    // JClearAdActivity instances created, to show the tap starts exactly one.
    int[] nCreated = {0};
    ((Application) RuntimeEnvironment.getApplication()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      public void onActivityCreated(Activity activity, Bundle state) { nCreated[0] += (activity instanceof JClearAdActivity) ? 1 : 0; }
      public void onActivityStarted(Activity activity) {}
      public void onActivityResumed(Activity activity) {}
      public void onActivityPaused(Activity activity) {}
      public void onActivityStopped(Activity activity) {}
      public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
      public void onActivityDestroyed(Activity activity) {}
    });
    Activity clearAd = moreRow(3);
    assertEquals(JClearAdActivity.class, clearAd.getClass());
    assertEquals(1, nCreated[0]);
    assertEquals("0分", text(clearAd, R.id.tvJiFen));
    assertEquals("500分", text(clearAd, R.id.tvClearSearchAd));
    assertEquals("600分", text(clearAd, R.id.tvClearExplainAd));
    assertEquals("1000分", text(clearAd, R.id.tvClearAllAd));

    clearAd.findViewById(R.id.btnClearAllAd).performClick();
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    // 0 points fall short of the 1000 that clearing all ads costs, so a dialog with the balance
    // appears. Its positive button leads to JMyAdView once the main looper runs.
    assertTrue(shadowOf(dialog).getMessage().toString().startsWith("你的积分为0，余额不足"));
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(JMyAdView.class, next(clearAd).getClass());
  }

  @Test
  public void bannerShowsUntilPointsClearTheReadingScreenAdsAlsoAfterARestart() throws Exception {
    assertTrue(hasBanner(reviewReader()));

    // 600 points exactly cover the 600-point price of clearing the reading-screen ads, leaving 0
    // after the purchase.
    AppConnect.awardPoints(600);
    Activity clearAd = moreRow(3);
    assertEquals("600分", text(clearAd, R.id.tvJiFen));
    Button btnClear = (Button) clearAd.findViewById(R.id.btnClearExplainAd);
    btnClear.performClick();
    // Lets the main looper deliver the purchase result before the button and the balance are
    // checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("清除成功", btnClear.getText().toString());
    assertFalse(btnClear.isEnabled());
    assertEquals("0分", text(clearAd, R.id.tvJiFen));

    // Starting again from the launcher checks that the removal is kept across a restart. The
    // article list still shows the banner; only the reader loses it.
    Activity review = startApp();
    tap(listOf(review), 0);
    Activity articles = next(review);
    assertTrue(hasBanner(articles));
    tap(listOf(articles), 0);
    assertFalse(hasBanner(next(articles)));
  }
}
