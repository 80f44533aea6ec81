package com.lorvivel;

import android.view.View;

/**
 * Toggles the checked flag of the row captured at bind time, then lets the host refresh, such as
 * its delete menu item.
 */
final class CheckBoxClickListener implements View.OnClickListener
{
	final SearchQueryAdapter adapter;
	final int position;
	
	CheckBoxClickListener(SearchQueryAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public final void onClick(View v) 
	{
		((SearchItem)adapter.items.get(position)).checked = 
			!((SearchItem)adapter.items.get(position)).checked;
	    	    
	    if (adapter.listener != null)
	    	adapter.listener.onUpdate();
	}
}
