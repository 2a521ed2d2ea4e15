package com.dradator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.dradator.bookreader.gsh.JOnlineBooksExpandListActivity;
import com.dradator.bookreader.gsh.JOnlineBooksListActivity;
import com.dradator.bookreader.libs.R;
import com.dradator.ui.JExpandableListAdapter;
import com.dradator.websearch.JItemInf;
import com.dradator.websearch.WebSearchParams;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class JOnlineTest extends JAppTestCase {
  private static final String DEAD_URL = "http://127.0.0.1:1/";

  private Activity onlineTab() throws Exception {
    Activity online = openTab(R.id.tab_online);
    waitFor(() -> listOf(online).getAdapter() != null);
    return online;
  }

  private Activity open(Activity online, int position) {
    tap(listOf(online), position);
    waitFor(() -> shadowOf(online).peekNextStartedActivity() != null);
    return next(online);
  }

  @Test
  public void onlineTabListsPublicationsWithCovers() throws Exception {
    Activity online = onlineTab();
    assertEquals(Arrays.asList("读者 2012年第12期", "读者 2012年第11期"), rows(listOf(online), R.id.item_title));
    ImageView cover = (ImageView) listOf(online).getAdapter().getView(0, null, listOf(online)).findViewById(R.id.item_icon);
    android.graphics.drawable.Drawable placeholder = cover.getDrawable();
    waitFor(() -> cover.getDrawable() != placeholder);
    assertNotSame(placeholder, cover.getDrawable());
  }

  @Test
  public void publicationWithClassListOpensGroupedAndSplitsChaptersAmongClasses() throws Exception {
    Activity chapters = open(onlineTab(), 0);
    assertEquals(JOnlineBooksExpandListActivity.class, chapters.getClass());
    ExpandableListView listView = (ExpandableListView) listOf(chapters);
    JExpandableListAdapter adapter = (JExpandableListAdapter) listView.getExpandableListAdapter();
    assertEquals(2, adapter.getGroupCount());
    assertEquals(2, adapter.getChildrenCount(0));
    assertEquals(1, adapter.getChildrenCount(1));
    assertEquals("雪夜读书", ((JItemInf) adapter.getChild(1, 0)).getData("title"));
    assertTrue(listView.isGroupExpanded(1));

    tap(listView, listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)));
    Activity reader = next(chapters);
    assertEquals(3, reader.getIntent().getIntExtra("charpter_id", 0));
    assertEquals(3, reader.getIntent().getIntExtra("charpter_sum", 0));
    waitFor(() -> "雪夜读书".equals(text(reader, R.id.textViewTitle)));
    assertEquals("", text(reader, R.id.textViewAuthor));
  }

  @Test
  public void publicationWithoutClassListOpensFlatAndChaptersReadWithPaging() throws Exception {
    Activity chapters = open(onlineTab(), 1);
    assertEquals(JOnlineBooksListActivity.class, chapters.getClass());
    assertEquals(Arrays.asList("秋天的路", "秋日漫步"), rows(listOf(chapters), R.id.item_title));

    tap(listOf(chapters), 0);
    Activity reader = next(chapters);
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
    tap(listOf(online), 1);
    waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("下载《读者 2012年第11期》文件列表失败，检查网络连接，并稍后再试。", ShadowToast.getTextOfLatestToast());

    ShadowToast.reset();
    ((RadioButton) online.findViewById(R.id.tab_review)).performClick();
    Activity review = next(online);
    ((RadioButton) review.findViewById(R.id.tab_online)).performClick();
    Activity again = next(review);
    waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("获取期刊文件列表失败。", ShadowToast.getTextOfLatestToast());
    assertEquals(null, listOf(again).getAdapter());
  }
}
