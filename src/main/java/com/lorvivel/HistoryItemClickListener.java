package com.lorvivel;

import android.view.View;
import android.widget.AdapterView;

/*
 * Custom implementation of OnItemClickListener to process history item
 * click events in SearchView fragment
 *
 */
final class HistoryItemClickListener implements AdapterView.OnItemClickListener
{
	/**
	 * Forwards a tapped history row to the fragment.
	 */
	final SearchFragment fragment;
	
	HistoryItemClickListener(final SearchFragment pFragment)
	{
		fragment = pFragment;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id)
    {
    	// The adapter position is used unchanged as an index into the search history.
    	fragment.onHistoryItemSelected (position);
    }
}
