/*
 * Exercises searchResultsActivity against the local search server, which is started before each
 * test. The tests cover result rows and logos, currency per region, connection and version errors,
 * paging, the price filter, favourites, opening a row and emailing the search. Screens.results
 * opens the screen with the extras the search tab sends and waits until the label shows the first
 * answer. Later answers arrive asynchronously, so checks that follow a new request poll with
 * await. Statics are reset before the server starts, and the server is stopped after each test
 * unless the test stopped it itself.
 */
package com.lorvivel;

import static com.lorvivel.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;

import searchservice.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

  private SearchServer server;

  @Before
  public void start() throws Exception {
    newProcess();
    server = SearchServer.start();
  }

  @After
  public void stop() {
    // A test that stops the server itself sets the field to null, so the server is not stopped
    // twice.
    if (server != null) {
      server.stop();
    }
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void showsResultRowsWithLogos() throws Exception {
    searchResultsActivity activity = results("1", "", "led tv");
    // The server answers pages of 10 rows, so only 10 of the 13 matches show. The trailing space
    // is part of the label text.
    assertEquals("Showing 10 of 13 results ", label(activity));
    ListView list = (ListView) activity.findViewById(R.id.listViewSearchResults);
    View row = list.getAdapter().getView(0, null, list);
    // The server sends bare numbers, sorted by price, so the dollar sign comes from the app and
    // row 0 is the cheapest match.
    assertEquals("$159.00", text(row, R.id.textViewPrice));
    assertEquals("Sharp 22 inch LED TV", text(row, R.id.textViewDesc));
    assertEquals("ZapStore", text(row, R.id.textViewStore));
    assertEquals("In stock | upd 06/12/2026", text(row, R.id.textViewUpdated));
    ImageView logo = (ImageView) row.findViewById(R.id.imageViewCoLogo);
    // The logo loads in the background, so the test polls until the image is set and its bitmap is
    // 24 pixels high.
    await(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap().getHeight() == 24);
  }

  @Test
  public void noMatchesSaysSorry() throws Exception {
    // A query that matches nothing shows the sorry label instead of a count.
    assertEquals("Sorry, no matches found", label(results("1", "", "zzzz")));
  }

  @Test
  public void currencyFollowsRegion() throws Exception {
    searchResultsActivity activity = results("3", "", "led tv");
    ListView list = (ListView) activity.findViewById(R.id.listViewSearchResults);
    assertEquals("\u00A3219.00", text(list.getAdapter().getView(0, null, list), R.id.textViewPrice));
  }

  @Test
  public void serviceDownGivesConnectionError() throws Exception {
    // With the server stopped, the request cannot connect, and the null keeps stop() from stopping
    // it again.
    server.stop();
    server = null;
    results("1", "", "led tv");
    assertEquals("Connection error", shadowOf(dialog()).getTitle());
    assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("An error occurred communicating"));
  }

  @Test
  public void unsupportedVersionIsTold() throws Exception {
    server.stop();
    // This server supports only json version 1.0. It answers 0 in the SIMETA row's supported field
    // for the version the app sends, and the app reports that as an unsupported version.
    server = new SearchServer(Path.of("stubs", "searchservice"), 80, "1.0");
    results("1", "", "led tv");
    assertEquals("Unsupported version", shadowOf(dialog()).getTitle());
  }

  @Test
  public void metaRowCountsOnlyWhenLast() throws Exception {
    searchResultsActivity activity = results("1", "", "zzzz");
    // Here the SIMETA row comes first. It is not taken as metadata: both rows land in the results
    // and the reply is reported as an unexpected error.
    new SearchTask(activity.resultsLoader).onPostExecute("[[\"SIMETA\",\"\",\"\",\"1\",\"\",\"0\",\"\",\"1\"],"
        + "[\"9.00\",\"Lamp\",\"Shop\",\"\",\"http://shop.example/\",\"d\",\"u\"]]");
    assertEquals(2, activity.resultsLoader.results.size());
    assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("An unexpected error"));
  }

  @Test
  public void showMoreAppendsNextPage() throws Exception {
    searchResultsActivity activity = results("1", "", "led tv");
    View more = activity.findViewById(R.id.buttonShowMoreResults);
    assertEquals(View.VISIBLE, more.getVisibility());
    // 13 matches at 10 per page leave 3 more; the button fetches them and then hides, since
    // nothing remains.
    more.performClick();
    await(() -> label(activity).startsWith("Showing 13 of 13"));
    assertEquals(View.GONE, more.getVisibility());
    // Index 10 is the first row of the second page, which is the cheapest of the 3 dearest matches
    // because the server sorts by price.
    assertEquals("$1299.00", ((ResultItem) activity.resultsLoader.results.get(10)).price);
  }

  @Test
  public void priceFilterReruns() throws Exception {
    searchResultsActivity activity = results("1", "", "led tv");
    shadowOf(activity).clickMenuItem(R.id.menu_filter);
    assertEquals("Filter price from:", shadowOf(dialog()).getTitle());
    assertEquals(0, dialog().getListView().getCheckedItemPosition());
    // Position 9 of the price list is the $500 step, as the title check below confirms.
    shadowOf(dialog()).clickOnItem(9);
    await(() -> label(activity).startsWith("Showing 7 of 7"));
    assertEquals("Price from $500", ((TextView) activity.findViewById(R.id.textViewPriceFilterTitle)).getText().toString());
    // The filtered rerun is recorded in the history with its price. getInstance(null) finds the
    // store the activity already created.
    assertEquals(new SearchItem("led tv", "$500"), SearchHistoryStore.getInstance(null).getSearchHistory().get(0));
    // The current filter is checked, and picking it again changes nothing.
    shadowOf(activity).clickMenuItem(R.id.menu_filter);
    assertEquals(9, dialog().getListView().getCheckedItemPosition());
    shadowOf(dialog()).clickOnItem(9);
    // Picking the filter that is already checked starts no new search, so the 7 rows stay.
    assertEquals(7, activity.resultsLoader.results.size());
    // A second new pick clears the rows again.
    shadowOf(activity).clickMenuItem(R.id.menu_filter);
    // Position 12 is a higher step and leaves 4 of the matches.
    shadowOf(dialog()).clickOnItem(12);
    await(() -> label(activity).startsWith("Showing 4 of 4"));
  }

  @Test
  public void filterOpensWithoutPriceExtra() throws Exception {
    // A missing price extra must behave like an empty one, so the list opens on its first entry.
    searchResultsActivity activity = results("1", null, "led tv");
    shadowOf(activity).clickMenuItem(R.id.menu_filter);
    assertEquals(0, dialog().getListView().getCheckedItemPosition());
  }

  @Test
  public void starTogglesFavourite() throws Exception {
    searchResultsActivity activity = results("1", "", "led tv");
    shadowOf(activity).clickMenuItem(R.id.menu_favourites);
    // The star saves the current query together with its price.
    assertEquals("Search query saved to Favourites", ShadowToast.getTextOfLatestToast());
    RoboMenu menu = new RoboMenu(activity);
    activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
    activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
    // The rebuilt menu shows the item switched to removing, with the filled star icon.
    assertEquals("Remove from favourites", menu.findItem(R.id.menu_favourites).getTitle());
    assertEquals(R.drawable.ic_action_star_10, shadowOf(menu.findItem(R.id.menu_favourites).getIcon()).getCreatedFromResId());
    shadowOf(activity).clickMenuItem(R.id.menu_favourites);
    assertEquals("Search query removed from Favourites", ShadowToast.getTextOfLatestToast());
    assertFalse(SearchHistoryStore.getInstance(null).containsFavourite(new SearchItem("led tv", "")));
  }

  @Test
  public void twentyFavouritesRefuseMore() throws Exception {
    searchResultsActivity activity = results("1", "", "led tv");
    // 19 others plus led tv make 20. The second click removes led tv, query 19 brings the count
    // back to 20, and the third click is refused with a dialog.
    for (int i = 0; i < 19; i++) {
      SearchHistoryStore.getInstance(null).addFavourite(new SearchItem("query " + i, ""));
    }
    shadowOf(activity).clickMenuItem(R.id.menu_favourites);
    assertEquals("Search query saved to Favourites", ShadowToast.getTextOfLatestToast());
    shadowOf(activity).clickMenuItem(R.id.menu_favourites);
    SearchHistoryStore.getInstance(null).addFavourite(new SearchItem("query 19", ""));
    shadowOf(activity).clickMenuItem(R.id.menu_favourites);
    assertEquals("Maximum favourites limit reached", shadowOf(dialog()).getTitle());
  }

  @Test
  public void tappingRowOpensBrowser() throws Exception {
    searchResultsActivity activity = results("1", "", "led tv");
    ListView list = (ListView) activity.findViewById(R.id.listViewSearchResults);
    // Row 0's extras carry its product URL and store, the query, and the host for region 1.
    list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(browserViewActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals("http://zapstore.example/sharp-22", intent.getStringExtra("SR_URL"));
    assertEquals("ZapStore", intent.getStringExtra("SR_STORE"));
    assertEquals("led tv", intent.getStringExtra("SR_QUERY"));
    assertEquals("pricefinder-au.example", intent.getStringExtra("SR_DOMAIN"));
  }

  @Test
  public void emailLinksTheSearch() throws Exception {
    searchResultsActivity activity = results("1", "$500", "led tv");
    shadowOf(activity).clickMenuItem(R.id.menu_email);
    Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("You might be interested in this item", send.getStringExtra(Intent.EXTRA_SUBJECT));
    assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
        .contains("http://pricefinder-au.example/cgi-bin/search.cgi?q=led+tv&spos=18&price-min=$500"));
    // The link in the email uses spos=18, not the spos=15 of the extras. Region 3 maps to the uk
    // host, and an empty price adds no price-min.
    assertEquals("http://pricefinder-uk.example/cgi-bin/search.cgi?q=led+tv&spos=18", SearchClient.buildSearchUrl(3, "led tv", ""));
  }
}
