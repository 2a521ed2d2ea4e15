package com.dradator;

import android.app.Activity;

import com.dradator.bookreader.libs.R;
import com.dradator.stubs.JMagazineServer;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import com.dradator.bookreader.duzhe.JMainActivity;

/**
 * The app's start on this machine (README): the stand-in server on 127.0.0.1:8765, as the shipped
 * configure.json names it, then the launcher under Robolectric; prints the first screen.
 */
public class JAppStart extends JAppTestCase {
  @Test
  public void start() throws Exception {
    JMagazineServer server = new JMagazineServer(new File("stubs/data"), 8765);
    try {
      Activity launcher = Robolectric.buildActivity(JMainActivity.class).setup().get();
      Activity screen = next(launcher);
      System.out.println("screen: " + screen.getClass().getSimpleName());
      System.out.println("title: " + text(screen, R.id.top_bar_title));
      for (String row : rows(listOf(screen), R.id.item_title)) {
        System.out.println("row: " + row);
      }
    } finally {
      server.stop();
    }
  }
}
