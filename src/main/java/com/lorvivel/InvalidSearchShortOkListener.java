package com.lorvivel;

import android.content.DialogInterface;

/*
 * Custom implementation of OnClickListener to process 'OK'
 * dialog response from short invalid search events in SearchView fragment
 *
 */
final class InvalidSearchShortOkListener implements DialogInterface.OnClickListener
{
	/**
	 * Shown for trimmed queries under 3 characters.
	 */
	final SearchFragment fragment;
	
	InvalidSearchShortOkListener(final SearchFragment pFragment)
	{
		fragment = pFragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id)
    {
		// No OP
		return;
    }
}
