/*
 * Prints the visible view tree of the main screen while the search server runs, one line per view
 * with its id name and text, indented by depth. It asserts nothing.
 */
package com.lorvivel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import searchservice.SearchServer;

/**
 * Starts the app the way its host does: the search service stand-in, then the launcher activity
 * built and set up by Robolectric; prints the views that the screen shows. Run: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

  @Test
  public void start() throws Exception {
    SearchServer server = SearchServer.start();
    try {
      mainActivity activity = Robolectric.setupActivity(mainActivity.class);
      print(activity.getWindow().getDecorView(), "");
    }
    finally {
      // The finally block stops the server even when setup throws, freeing port 80 for the next
      // run.
      server.stop();
    }
  }

  private static void print(View view, String indent) {
    // Returning here skips a hidden group's children as well.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Views whose id is 0 or less have no id entry to print.
    String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
    String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
    System.out.println(indent + view.getClass().getSimpleName() + id + text);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i), indent + "  ");
      }
    }
  }
}
