package com.lorvivel;

import android.content.DialogInterface;

/*
 * Custom implementation of OnClickListener to process 'OK'
 * dialog response from long invalid search events in SearchView fragment
 *
 */
final class InvalidSearchLongOkListener implements DialogInterface.OnClickListener
{
	/**
	 * Shown for trimmed queries over 100 characters.
	 */
	final SearchFragment fragment;
	
	InvalidSearchLongOkListener(final SearchFragment pFragment)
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
