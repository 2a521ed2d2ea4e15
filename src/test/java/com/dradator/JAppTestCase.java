package com.dradator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradator.bookreader.duzhe.JMainActivity;
import com.dradator.stubs.JMagazineServer;
import com.dradator.websearch.WebSearchParams;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs the app as a user would: from the launcher, with one SD card folder under target/ and the
 * stand-in server of stubs/ on a free port of 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JAppTestCase {
  protected static final File SDCARD = new File("target/sdcard").getAbsoluteFile();
  private static JMagazineServer server;
  protected final List<ActivityController<?>> controllers = new ArrayList<>();

  @Before
  public void setUpSdcard() throws IOException {
    if (SDCARD.exists()) {
      try (Stream<java.nio.file.Path> paths = Files.walk(SDCARD.toPath())) {
        paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
      }
    }
    SDCARD.mkdirs();
    ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
  }

  protected static String serverUrl() throws IOException {
    if (server == null) {
      server = new JMagazineServer(new File("stubs/data"), 0);
    }
    return "http://127.0.0.1:" + server.getPort() + "/";
  }

  /** Starts the launcher, points the app at the stand-in server and opens the first tab. */
  protected Activity startApp() throws IOException {
    Activity launcher = Robolectric.buildActivity(JMainActivity.class).setup().get();
    WebSearchParams.WebServerUrl = serverUrl();
    WebSearchParams.DownloadServerUrl = serverUrl() + "download/";
    return next(launcher);
  }

  /** Starts the app and switches to the given tab with the tab bar. */
  protected Activity openTab(int nTabId) throws IOException {
    Activity review = startApp();
    ((RadioButton) review.findViewById(nTabId)).performClick();
    return next(review);
  }

  /** Builds the activity that the given one started last. */
  protected Activity next(Activity from) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertTrue("no activity started", intent != null);
    try {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
      controllers.add(controller);
      return controller.get();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  protected void destroy(Activity activity) {
    for (ActivityController<?> controller : controllers) {
      if (controller.get() == activity) {
        controller.pause().stop().destroy();
      }
    }
  }

  /** Lets the main looper run until the condition holds, as the worker threads answer. */
  protected static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 15000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      assertTrue("timed out", System.currentTimeMillis() < end);
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  protected static ListView listOf(Activity activity) {
    return (ListView) activity.findViewById(com.dradator.bookreader.libs.R.id.listView);
  }

  /** The text of the given view in each row of the list. */
  protected static List<String> rows(ListView listView, int nViewId) {
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < listView.getAdapter().getCount(); i++) {
      View row = listView.getAdapter().getView(i, null, listView);
      texts.add(((TextView) row.findViewById(nViewId)).getText().toString());
    }
    return texts;
  }

  protected static void tap(AdapterView<?> listView, int position) {
    listView.performItemClick(null, position, position);
  }

  protected static String text(Activity activity, int nViewId) {
    return ((TextView) activity.findViewById(nViewId)).getText().toString();
  }
}
