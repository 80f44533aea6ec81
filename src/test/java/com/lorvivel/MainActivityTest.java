package com.lorvivel;

import static org.junit.Assert.*;

import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void launchShowsSearchAndFavouritesTabs() {
    mainActivity activity = Robolectric.setupActivity(mainActivity.class);
    ActionBar bar = activity.getSupportActionBar();
    assertEquals(2, bar.getTabCount());
    assertEquals("Search", bar.getTabAt(0).getText());
    assertEquals("Favourites", bar.getTabAt(1).getText());
    assertEquals(0, bar.getSelectedTab().getPosition());
    SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_search");
    assertTrue(search.isVisible());
    assertNotNull(activity.findViewById(R.id.editTextSearch));
    assertNotNull(activity.findViewById(R.id.buttonSearch));
    assertTrue(activity.findViewById(R.id.listViewSearchHistory) instanceof ListView);
  }
}
