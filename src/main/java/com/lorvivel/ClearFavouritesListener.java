package com.lorvivel;

import android.content.DialogInterface;

/**
 * Yes button of the clear-favourites dialog. It empties the shared list in place, then redraws the
 * now-empty adapter.
 */
final class ClearFavouritesListener implements DialogInterface.OnClickListener
{
	final FavouritesFragment fragment;
	
	ClearFavouritesListener(FavouritesFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int id) 
	{
		fragment.store.clearFavourites();
				
		if (fragment.adapter != null)
			fragment.adapter.notifyDataSetInvalidated();
	}
}
