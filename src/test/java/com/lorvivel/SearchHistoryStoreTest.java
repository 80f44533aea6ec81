/*
 * Tests SearchHistoryStore on the app's preferences, each on a fresh singleton: folding repeated
 * queries, trimming to the limit, refusing the clear-row texts, loading saved JSON that holds
 * nulls, and removing checked entries with the saved form that results.
 */
package com.lorvivel;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryStoreTest {

  private SharedPreferences prefs;
  private SearchHistoryStore store;

  @Before
  public void freshStore() throws Exception {
    Screens.newProcess();
    prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lorviVel.prefs", 0);
    store = SearchHistoryStore.getInstance(prefs);
  }

  @Test
  public void addFoldsByPriceAndTrimsAboveClearRow() {
    store.addSearchHistory(new SearchItem("tv", ""));
    store.addSearchHistory(new SearchItem("TV", "$50"));
    store.addSearchHistory(new SearchItem("tv", "$70"));
    store.addSearchHistory(new SearchItem("Tv", ""));
    List<?> history = store.getSearchHistory();
    // Four adds leave 2 entries: Tv replaced tv (both without a price) and tv $70 replaced TV $50.
    // The newest of each stays at the front, case is ignored, and the clear row sits last.
    assertEquals(List.of(new SearchItem("Tv", ""), new SearchItem("tv", "$70"), new SearchItem("Clear search history...", "")), history);
    for (int i = 0; i < 15; i++) {
      store.addSearchHistory(new SearchItem("query " + i, ""));
    }
    // The limit of 12 set by newProcess plus the clear row gives 13, and the oldest entries fell
    // off the end.
    assertEquals(13, history.size());
    assertEquals(new SearchItem("query 14", ""), history.get(0));
    assertEquals(new SearchItem("Clear search history...", ""), history.get(12));
  }

  @Test
  public void clearRowsAreNeverSavedAsSearches() {
    // The text of either clear row, in any letter case, is refused by both lists, so nothing was
    // stored.
    store.addSearchHistory(new SearchItem("Clear search history...", ""));
    store.addSearchHistory(new SearchItem("clear favourites list...", ""));
    store.addFavourite(new SearchItem("CLEAR FAVOURITES LIST...", ""));
    assertTrue(store.getSearchHistory().isEmpty());
    assertTrue(store.getFavourites().isEmpty());
  }

  @Test
  public void loadsSavedListWithNulls() {
    // A null price in the saved JSON loads as an empty string.
    prefs.edit().putString("SearchHistory", "[[\"tv\",null],[\"laptop\",\"$50\"]]").commit();
    assertEquals(List.of(new SearchItem("tv", ""), new SearchItem("laptop", "$50")), store.getSearchHistory());
  }

  @Test
  public void removingCheckedRowsDropsLoneClearRow() {
    store.addFavourite(new SearchItem("tv", ""));
    store.addFavourite(new SearchItem("laptop", "$50"));
    store.getFavourites().forEach(item -> ((SearchItem) item).checked = true);
    // Every row was checked, the clear row included, so 3 are counted and the list ends empty.
    assertEquals(3, store.removeCheckedFavourites());
    assertTrue(store.getFavourites().isEmpty());
    // Removing checked rows saves "[]", whereas clearing from the main screen saves an empty
    // string.
    assertEquals("[]", prefs.getString("FavouriteList", null));
  }
}
