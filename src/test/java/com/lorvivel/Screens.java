/*
 * Shares set-up code among the screen tests. newProcess resets the app's statics by reflection so
 * that each test starts as a fresh process would. await runs the main looper inside a bounded
 * wait. results opens the results screen and blocks until its label shows the first answer.
 */
package com.lorvivel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests share: a fresh process's statics, bounded waits, and the results screen as SearchFragment opens it. */
final class Screens {

  /**
   * These fields are private, so they are written by reflection. 12 is the history limit that a
   * fresh start has, and the null region sends mainActivity back to the saved preference.
   */
  static void newProcess() throws Exception {
    set(SearchHistoryStore.class, "instance", null);
    set(SearchHistoryStore.class, "maxHistorySize", 12);
    set(mainActivity.class, "selectedTabIndex", 0);
    mainActivity.selectedRegion = null;
  }

  private static void set(Class<?> type, String name, Object value) throws Exception {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, value);
  }

  static void await(BooleanSupplier done) throws InterruptedException {
    // 400 rounds of 25 ms allow about ten seconds. Each round runs the looper, so results posted
    // from background work get handled.
    for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(25);
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  static AlertDialog dialog() {
    return (AlertDialog) ShadowAlertDialog.getLatestDialog();
  }

  static String label(searchResultsActivity activity) {
    return ((TextView) activity.findViewById(R.id.textViewSearchResultsLabel)).getText().toString();
  }

  /** Opens the results screen with SearchFragment's extras and waits for the first answer. */
  static searchResultsActivity results(String region, String price, String query) throws InterruptedException {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), searchResultsActivity.class)
        .putExtra("SA_REGION", region).putExtra("SA_PRICE", price).putExtra("SA_QUERY", query)
        .putExtra("SA_POS", "spos=15");
    searchResultsActivity activity = Robolectric.buildActivity(searchResultsActivity.class, intent).setup().get();
    // An empty label means the first reply has not been shown yet.
    await(() -> label(activity).length() > 0);
    return activity;
  }
}
