package com.lorvivel;

import java.util.ArrayList;

public final class SearchItem
{
	String query;
	String price;
	boolean checked;
	
	public SearchItem()
	{
		this.query = "";
		this.price = "";
		checked = false;
	}
	
	public SearchItem(String query, String price)
	{
		this.query = query;
		this.price = price;
		checked = false;
	}
	
	/**
	 * Builds an item from a [query, price] list; with fewer than two elements, both fields stay
	 * null.
	 */
	public SearchItem(ArrayList arrayItems)
	{
		if (arrayItems != null
				&& arrayItems.size() >= 2)
		{
			query = (String)arrayItems.get(0); 
			price = (String)arrayItems.get(1);
			checked = false;
		}
	}
	
	@Override	
	public final boolean equals(Object object)
	{
		if (object instanceof SearchItem)
		{
			SearchItem item = (SearchItem)object;
	
			if (this.query.equals(item.query) 
					&& this.price.equals(item.price))
				return true;
		
		}
		
		return false;
	}
	
}
