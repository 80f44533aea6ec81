/*
 * Forwards a tap on a row of the results list to the activity's openResult, passing the tapped row
 * view and its list position.
 */
package com.lorvivel;

import android.view.View;
import android.widget.AdapterView;

final class ResultItemClickListener implements AdapterView.OnItemClickListener {

  final searchResultsActivity activity;

  ResultItemClickListener(searchResultsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view, final int position, 
      final long id) {
    this.activity.openResult(view, position);
  }
}
