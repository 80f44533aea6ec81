/*
 * Applies the price option picked in a list dialog to the results activity. A changed choice
 * clears the current results, updates the filter label and records the query-and-price pair in the
 * search history. It then refreshes the favourite flag and the options menu, and starts a new
 * search with an animation. Picking the option already in force does nothing beyond cancelling the
 * dialog.
 */
package com.lorvivel;

import android.content.Context;
import android.content.DialogInterface;

final class PriceFilterClickListener implements DialogInterface.OnClickListener {

  final searchResultsActivity activity;
  final CharSequence[] priceOptions;

  PriceFilterClickListener(final searchResultsActivity activity,
      final CharSequence[] priceOptions) {
    this.activity = activity;
    this.priceOptions = priceOptions;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int item) {

    CharSequence price = this.priceOptions[item];

    // Two-character options whose second character is '0' (for example "$0") are treated as no
    // filter and become an empty string.
    if (price.length() == 2 && price.charAt(1) == '0') {
      // a zero price option clears the filter
      price = "";
    }

    // Comparing first avoids re-running an identical search; a null current filter never equals an
    // option, so the first pick always triggers a search.
    if (!price.toString().equals(this.activity.priceFilter)) {
      // a change has been made
      this.activity.resetResults();
      this.activity.priceFilter = price.toString();

      if (this.activity.priceFilter != null && this.activity.priceFilter.length() > 0) {
        this.activity.priceFilterTitle
            .setText(this.activity.getString(R.string.filter_price) + " " + this.activity.priceFilter);
      }
      else {
        this.activity.priceFilterTitle.setText("");
      }

      // Paging restarts from this key=value token, which fetchResults later splits into a form
      // field named spos with value 16.
      this.activity.position = "spos=16";
      final SearchHistoryStore historyStore = SearchHistoryStore.getInstance(this.activity.getSharedPreferences(
          "lorviVel.prefs", Context.MODE_PRIVATE));

      if (historyStore != null) {
        // The history entry pairs the query with the new filter, so the same query under two
        // prices gives two entries, and the favourite flag is looked up for that exact pair.
        final SearchItem searchItem = new SearchItem(this.activity.searchQuery, this.activity.priceFilter);
        historyStore.addSearchHistory(searchItem);
        this.activity.isFavourite = historyStore.containsFavourite(searchItem);
        historyStore.resetFavourites();
        historyStore.resetSearchHistory();
      }
      
      this.activity.invalidateOptionsMenu();
      this.activity.startSearch(this.activity.searchQuery, this.activity.region, this.activity.priceFilter);
      this.activity.startAnimation();      
    }

    dialog.cancel();
  }
}
