/*
 * Exercises mainActivity under Robolectric: the Search and Favourites tabs, the region dialog,
 * query checks, and the history and favourites lists with their clear rows and checked-row
 * deletion. Each test first resets the app's statics through Screens.newProcess. It then seeds
 * lists through the same SearchHistoryStore and preferences file the activity uses, launches the
 * activity, and reads back started intents, dialogs, toasts and saved preference strings. Rows are
 * built straight from the adapters. Work the activity posts, such as tab switches and dialog
 * clicks, is flushed by idling the main looper.
 */
package com.lorvivel;

import static com.lorvivel.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

  @Before
  public void freshProcess() throws Exception {
    // Static fields outlive a single test in the same JVM, so the store singleton, history limit,
    // selected tab and region would otherwise carry over from the previous test.
    newProcess();
  }

  private static SharedPreferences prefs() {
    // Uses the file name and private mode (0) that the app's store is read from, so the tests see
    // exactly what the app wrote.
    return RuntimeEnvironment.getApplication().getSharedPreferences("lorviVel.prefs", 0);
  }

  private static SearchHistoryStore store() {
    // Returns the store on the app's preferences, so tests can seed or read back the lists the
    // screens show.
    return SearchHistoryStore.getInstance(prefs());
  }

  private static mainActivity launch() {
    return Robolectric.setupActivity(mainActivity.class);
  }

  private static void idle() {
    // Runs everything queued on the main looper, such as fragment changes after a tab switch and
    // dialog button handling.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Answers Yes to the confirmation dialog that shows message. */
  private static void confirm(String message) {
    assertEquals(message, shadowOf(dialog()).getMessage());
    // The Yes click is handled through the looper, so idle() runs it before the caller checks the
    // lists.
    dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  private static EditText searchBox(mainActivity activity) {
    return (EditText) activity.findViewById(R.id.editTextSearch);
  }

  private static ListView list(mainActivity activity, int id) {
    return (ListView) activity.findViewById(id);
  }

  private static View row(ListView list, int position) {
    // Builds a fresh row from the adapter instead of reading a laid-out child, so any position can
    // be inspected, whether or not the list has drawn it.
    return list.getAdapter().getView(position, null, list);
  }

  private static void tap(ListView list, int position) {
    // The position doubles as the row id, and the click goes through the list's item-click
    // listener.
    list.performItemClick(row(list, position), position, position);
  }

  private static boolean menuHas(mainActivity activity, int id) {
    // A new menu is built and prepared on every call, so the answer reflects the activity's
    // current state. Presence, not visibility, is what is tested: the delete item is expected only
    // while some row is checked.
    RoboMenu menu = new RoboMenu(activity);
    activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
    activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
    return menu.findItem(id) != null;
  }

  private static Intent search(mainActivity activity, String query) {
    searchBox(activity).setText(query);
    activity.findViewById(R.id.buttonSearch).performClick();
    // Takes the oldest started intent that has not been read yet off the shadow's queue, so each
    // search reads its own start.
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void tabsSwapAndSurviveRecreation() {
    // Keeps the controller so that the same activity can be recreated later with its saved state.
    ActivityController<mainActivity> controller = Robolectric.buildActivity(mainActivity.class).setup();
    ActionBar bar = controller.get().getSupportActionBar();
    assertEquals(2, bar.getTabCount());
    assertEquals("Search", bar.getTabAt(0).getText());
    assertEquals("Favourites", bar.getTabAt(1).getText());
    assertEquals(0, bar.getSelectedTab().getPosition());
    assertNotNull(controller.get().findViewById(R.id.listViewSearchHistory));
    bar.selectTab(bar.getTabAt(1));
    idle();
    assertNotNull(controller.get().findViewById(R.id.listViewFavourites));
    assertNull(controller.get().findViewById(R.id.editTextSearch));
    // Recreation goes through saving and restoring state, and the Favourites tab (index 1) must
    // still be selected afterwards.
    controller.recreate();
    idle();
    assertEquals(1, controller.get().getSupportActionBar().getSelectedTab().getPosition());
    assertNotNull(controller.get().findViewById(R.id.listViewFavourites));
  }

  @Test
  public void regionPickIsSavedAndSearched() throws Exception {
    mainActivity activity = launch();
    shadowOf(activity).clickMenuItem(R.id.menu_settings);
    assertEquals("Region Selection:", shadowOf(dialog()).getTitle());
    // With nothing saved, the region list opens with its first entry checked.
    assertEquals(0, dialog().getListView().getCheckedItemPosition());
    shadowOf(dialog()).clickOnItem(2);
    // The item at index 2 is stored as region id "3", so ids are list positions plus one.
    assertEquals("3", prefs().getString("RegionId", ""));
    assertEquals("3", search(activity, "led tv").getStringExtra("SA_REGION"));
    // After a simulated new process, the region comes back from the preferences, because the
    // static field has been cleared.
    newProcess();
    launch();
    assertEquals("3", mainActivity.getSelectedRegion());
  }

  @Test
  public void validSearchOpensResultsAndIsRemembered() {
    mainActivity activity = launch();
    // Leading and trailing spaces are trimmed before the query is sent and remembered.
    Intent intent = search(activity, "  led tv ");
    assertEquals(searchResultsActivity.class.getName(), intent.getComponent().getClassName());
    // These are the defaults: region "1" when none was chosen, an empty price, and the fixed page
    // position spos=15.
    assertEquals("1", intent.getStringExtra("SA_REGION"));
    assertEquals("", intent.getStringExtra("SA_PRICE"));
    assertEquals("led tv", intent.getStringExtra("SA_QUERY"));
    assertEquals("spos=15", intent.getStringExtra("SA_POS"));
    // The new search goes to the front of the history.
    assertEquals(new SearchItem("led tv", ""), store().getSearchHistory().get(0));
  }

  @Test
  public void keyboardSearchValidatesQuery() {
    mainActivity activity = launch();
    EditText box = searchBox(activity);
    box.setText("   ");
    // The text is empty once trimmed, so neither a dialog nor a search follows.
    box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    assertNull(ShadowAlertDialog.getLatestDialog());
    // " ab " trims to 2 characters, one short of the minimum of 3.
    box.setText(" ab ");
    box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    assertEquals("Search must be at least 3 characters long", shadowOf(dialog()).getMessage());
    // 101 characters is one over the limit of 100.
    box.setText("x".repeat(101));
    box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    assertEquals("Search can not exceed 100 characters", shadowOf(dialog()).getMessage());
    // None of the three refused queries started an activity.
    assertNull(shadowOf(activity).getNextStartedActivity());
    box.setText("led tv");
    box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    assertEquals("led tv", shadowOf(activity).getNextStartedActivity().getStringExtra("SA_QUERY"));
  }

  @Test
  public void clearButtonAndSearchKeyFocusTheBox() {
    mainActivity activity = launch();
    EditText box = searchBox(activity);
    box.setText("led tv");
    ((ViewGroup) box.getParent()).getChildAt(1).performClick();
    // The view at index 1 of the box's parent acts as the clear button: it empties the text and
    // moves focus to the box.
    assertEquals("", box.getText().toString());
    assertTrue(box.hasFocus());
    list(activity, R.id.listViewSearchHistory).requestFocus();
    // The search key opens no search UI and returns false; instead, focus moves back to the box.
    assertFalse(activity.onSearchRequested());
    assertTrue(box.hasFocus());
  }

  @Test
  public void historyRowsRerunAndClear() {
    // The null price is expected to come back as no price: the recycled row below hides the filter
    // line for it.
    store().addSearchHistory(new SearchItem("led tv", null));
    store().addSearchHistory(new SearchItem("coffee machine", "$150"));
    mainActivity activity = launch();
    ListView history = list(activity, R.id.listViewSearchHistory);
    // Two searches plus the clear row, which always sits at the end.
    assertEquals(3, history.getAdapter().getCount());
    View first = row(history, 0);
    // The newest entry is shown first, so row 0 is the second search added.
    assertEquals("coffee machine", ((TextView) first.findViewById(R.id.textViewSearchQuery)).getText().toString());
    // The filter line is a bullet, "Price from", then the stored price.
    assertEquals("\u2022 Price from $150", ((TextView) first.findViewById(R.id.textViewPriceFilter)).getText().toString());
    // The row recycled for an entry without a price hides the filter line.
    View recycled = history.getAdapter().getView(1, first, history);
    // Passing the priced row back as convertView checks that the adapter resets the filter line's
    // visibility, not only its text.
    assertEquals(View.GONE, recycled.findViewById(R.id.textViewPriceFilter).getVisibility());
    assertEquals("Clear search history...", ((TextView) row(history, 2).findViewById(R.id.textViewSearchQuery)).getText().toString());
    tap(history, 0);
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals("coffee machine", intent.getStringExtra("SA_QUERY"));
    assertEquals("$150", intent.getStringExtra("SA_PRICE"));
    // The last row is the clear action. It asks first, and Yes empties both the adapter and the
    // saved list.
    tap(history, 2);
    confirm("Are you sure you wish to clear your search history?");
    assertEquals(0, history.getAdapter().getCount());
    // A cleared history is saved as an empty string rather than removed from the preferences.
    assertEquals("", prefs().getString("SearchHistory", null));
  }

  @Test
  @Config(qualifiers = "h800dp")
  public void tallScreenKeepsSeventeen() {
    // The activity is launched before the entries go in, so the store's limit is already set for
    // this screen height.
    launch();
    for (int i = 0; i < 20; i++) {
      store().addSearchHistory(new SearchItem("query " + i, ""));
    }
    // 18 is 17 kept searches plus the clear row: on an 800dp-tall screen the limit ends above the
    // 12 that newProcess sets.
    assertEquals(18, store().getSearchHistory().size());
  }

  @Test
  public void checkedHistoryRowsAreDeleted() {
    // Added oldest first, so the rows show coffee machine, laptop, led tv, then the clear row.
    for (String query : new String[] { "led tv", "laptop", "coffee machine" }) {
      store().addSearchHistory(new SearchItem(query, ""));
    }
    mainActivity activity = launch();
    assertFalse(menuHas(activity, R.id.menu_delete));
    ListView history = list(activity, R.id.listViewSearchHistory);
    row(history, 0).findViewById(R.id.chkbox).performClick();
    row(history, 1).findViewById(R.id.chkbox).performClick();
    // Checking any row makes the delete item appear.
    assertTrue(menuHas(activity, R.id.menu_delete));
    shadowOf(activity).clickMenuItem(R.id.menu_delete);
    // The toast counts the deleted entries and uses the plural form for two.
    assertEquals("2 items deleted", ShadowToast.getTextOfLatestToast());
    // 3 searches plus the clear row, minus the 2 deleted, leaves 2 rows.
    assertEquals(2, history.getAdapter().getCount());
    // With nothing checked any more, the delete item is gone again.
    assertFalse(menuHas(activity, R.id.menu_delete));
  }

  private static mainActivity favouritesTab() {
    store().addFavourite(new SearchItem("led tv", "$500"));
    store().addFavourite(new SearchItem("laptop", ""));
    mainActivity activity = launch();
    // Selecting tab 1 swaps in the favourites list, which idle() then commits.
    activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(1));
    idle();
    return activity;
  }

  @Test
  public void favouritesOpenResultsAndClear() {
    mainActivity activity = favouritesTab();
    ListView favourites = list(activity, R.id.listViewFavourites);
    // Two favourites plus the clear row. Row 0 is led tv, the first one added, and row 2 is the
    // clear row.
    assertEquals(3, favourites.getAdapter().getCount());
    tap(favourites, 0);
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(searchResultsActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals("led tv", intent.getStringExtra("SA_QUERY"));
    assertEquals("$500", intent.getStringExtra("SA_PRICE"));
    // Favourites open results with the same fixed spos=15 as a typed search.
    assertEquals("spos=15", intent.getStringExtra("SA_POS"));
    tap(favourites, 2);
    confirm("Are you sure you wish to clear your favourites?");
    assertEquals(0, favourites.getAdapter().getCount());
    // Clearing saves an empty string, as it does for the history.
    assertEquals("", prefs().getString("FavouriteList", null));
  }

  @Test
  public void checkedFavouritesAreDeleted() {
    mainActivity activity = favouritesTab();
    assertFalse(menuHas(activity, R.id.menu_delete));
    ListView favourites = list(activity, R.id.listViewFavourites);
    // Row 1 is laptop.
    row(favourites, 1).findViewById(R.id.chkbox).performClick();
    assertTrue(menuHas(activity, R.id.menu_delete));
    shadowOf(activity).clickMenuItem(R.id.menu_delete);
    // One deletion uses the singular wording.
    assertEquals("1 item deleted", ShadowToast.getTextOfLatestToast());
    // 2 favourites plus the clear row, minus 1, leaves 2 rows.
    assertEquals(2, favourites.getAdapter().getCount());
  }
}
