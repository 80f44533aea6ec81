package com.lorvivel;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/*
 * Custom implementation of OnEditorActionListener to implement
 * handling of 'Search' softkey action for the search text box
 * 
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener 
{
	/**
	 * Routes the keyboard's Search key to the fragment's search button, so both paths share the
	 * same validation.
	 */
	final SearchFragment fragment;
	
	SearchEditorActionListener(final SearchFragment pFragment)
	{
		fragment = pFragment;
	}
	
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
		boolean bHandled = false;
		
        // Only IME_ACTION_SEARCH is consumed, even when the button is null. Other actions return
        // false for default handling.
        if(actionId == EditorInfo.IME_ACTION_SEARCH)
        {
        	if (fragment.searchButton != null)
        		fragment.searchButton.performClick ();
        	bHandled = true;
        }
        return bHandled;
    }
}
