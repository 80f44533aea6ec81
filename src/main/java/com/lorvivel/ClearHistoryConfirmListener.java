package com.lorvivel;

import android.content.DialogInterface;

/*
 * Custom implementation of OnCLickListener to process clear history
 * confirmation events in SearchView fragment
 *
 */
final class ClearHistoryConfirmListener implements DialogInterface.OnClickListener
{
	/**
	 * Runs only after the user confirms clearing history.
	 */
	final SearchFragment fragment;
	
	ClearHistoryConfirmListener(final SearchFragment pFragment)
	{
		fragment = pFragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id)
    {
		// Clear the search history array and refresh ListView
		fragment.historyStore.clearSearchHistory ();
		
		// Invalidating rather than just notifying forces the list to rebuild from the emptied
		// history.
		if (fragment.historyAdapter != null)
			fragment.historyAdapter.notifyDataSetInvalidated();
    }
}
