package com.lorvivel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

public final class SearchQueryAdapter extends ArrayAdapter
{
	
	/**
	 * Notified through CheckBoxClickListener after each toggle; it may be null.
	 */
	Updatable listener;
	private Context context;
	/**
	 * The same list object passed to the superclass, so store changes show up after a notify call.
	 */
	ArrayList items;
	
	public SearchQueryAdapter(Context context, 
								Updatable listener, 
								ArrayList items)
	{
		super(context, R.layout.searchqueryrow, items);
		
		this.items = items;
		this.context = context;
		this.listener = listener;
	}
		
	/**
	 * Returns true as soon as any item is checked; returns false for a null or empty list.
	 */
	public final boolean hasCheckedItems()
	{
		if (this.items != null
				&& this.items.size() != 0)
		{
			for (int iItem = items.size() - 1; iItem >= 0; iItem--)
			{
				SearchItem listItem = (SearchItem)items.get(iItem); 
				
				if (listItem.checked)
					return true;
			}
		}
		
		return false;
	}
	    
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = convertView;

		ViewHolder holder;
		
		// On first use of a row view, inflate it and cache the child lookups; recycled views reuse
		// the holder from the tag.
		if (rowView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.searchqueryrow, null);
			
			holder = new ViewHolder();
			holder.queryView = (TextView)rowView.findViewById(R.id.textViewSearchQuery);
			holder.priceView = (TextView)rowView.findViewById(R.id.textViewPriceFilter);
			holder.checkBox = (CheckBox)rowView.findViewById(R.id.chkbox);
			
			rowView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)rowView.getTag();
		}
		
		TextView queryTextView = holder.queryView;
		TextView priceTextView = holder.priceView;
		
		final SearchItem listItem = (SearchItem)items.get(position);   
		
		String queryValue = listItem.query;
		String priceValue = listItem.price;
		
		if (queryValue != null
				&& queryTextView != null)
        {
			queryTextView.setText(queryValue);
			queryTextView.setVisibility(View.VISIBLE);
        }
		
        // A null price takes the same path as an empty one: the price line is hidden and the
        // bottom padding is 0.
        if (priceValue != null)
        {
        	// Show the price as delimited with a bullet to 
        	// distinguish it from the search query itself.
        	if (priceValue != null
        			&& priceValue.length() > 0)
	    	{
        		if (priceTextView != null)
	        	{    					
        			// Example: price "100" gives a bullet, the filter_price string, a space, then
        			// "100".
        			String strPriceFilter = "\u2022 " +
        									context.getText(R.string.filter_price) + " " +        									
        									priceValue;
        			
    				priceTextView.setText(strPriceFilter);
    				priceTextView.setVisibility(View.VISIBLE);				
	        	}

        		if (queryTextView != null)
	        	{
        			// Bottom padding 18 leaves room for the price line; the unpriced branches
        			// reset it to 0 so recycled rows do not keep it.
        			queryTextView.setPadding(queryTextView.getPaddingLeft(), 
    										queryTextView.getPaddingTop(),
	    									queryTextView.getPaddingRight(), 
	    									18);
	    		}        		
	    	}
	    	else 
	    	{
	    		if (priceTextView != null)
	    		{
	    			priceTextView.setText("");
	    			priceTextView.setVisibility(View.GONE);
	    		}
	    		
        		if (queryTextView != null)
	    		{
	    			queryTextView.setPadding(queryTextView.getPaddingLeft(), 
    										queryTextView.getPaddingTop(),
	    									queryTextView.getPaddingRight(), 
	    									0);
	    		}        		
	    	}		    	
		}
        else
        {
        	if (priceTextView != null)
    		{
    			priceTextView.setText("");
    			priceTextView.setVisibility(View.GONE);
    		}
    		
        	if (queryTextView != null)
    		{
    			queryTextView.setPadding(queryTextView.getPaddingLeft(), 
											queryTextView.getPaddingTop(),
    									queryTextView.getPaddingRight(), 
    									0);
    		}        	
        }
        
        CheckBox checkBox = holder.checkBox;

        if (checkBox != null)
        {
        	// Sets the state from the item so a recycled checkbox does not keep the previous row's
        	// tick.
        	checkBox.setChecked(listItem.checked);
    	        	
        	// A new listener on each bind ties the checkbox to this row's current position.
        	checkBox.setOnClickListener(new CheckBoxClickListener(this, position));
        	
        	if (queryValue != null)
        	{
            	// Placeholder rows hide the checkbox and get left padding 18, while normal rows
            	// get 0.
            	if (queryValue.equalsIgnoreCase("Clear favourites list...")
            			|| queryValue.equalsIgnoreCase("Clear search history..."))
            	{
        			checkBox.setVisibility(View.GONE);
        			queryTextView.setPadding(18,
											queryTextView.getPaddingTop(),
										queryTextView.getPaddingRight(),
										queryTextView.getPaddingBottom());                	        		
            	}
            	else
            	{
        			checkBox.setVisibility(View.VISIBLE);
        			queryTextView.setPadding(0, 
										queryTextView.getPaddingTop(),
        								queryTextView.getPaddingRight(),
        								queryTextView.getPaddingBottom());
            	}        		
        	}
        	else
        	{
    			checkBox.setVisibility(View.GONE);
    			queryTextView.setPadding(18,
										queryTextView.getPaddingTop(),
    									queryTextView.getPaddingRight(),
    									queryTextView.getPaddingBottom());                	        		
        	}
        }			
	        
		return rowView;
	}
	
}
