package com.lorvivel;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards list taps to the fragment, which tells the clear row apart from a favourite.
 */
final class FavouritesItemClickListener implements AdapterView.OnItemClickListener
{
	final FavouritesFragment fragment;
	
	FavouritesItemClickListener(FavouritesFragment fragment)
	{
		this.fragment = fragment;
	}
    
	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) 
	{
		fragment.handleItemClick(view, position);
	}
}
