/*
 * Shows a search box above a list of past searches and sends each valid query to
 * searchResultsActivity. The history store is loaded in onCreateView or onResume and released in
 * onPause, and the adapter over it is rebuilt on every resume. The listener classes read
 * searchButton, historyStore and historyAdapter directly. Typed searches, the keyboard's search
 * key and history taps all end in a click on searchButton. The options menu offers delete only
 * while the adapter reports checked rows.
 */
package com.lorvivel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

public final class SearchFragment extends SherlockFragment implements Updatable
{
	private SharedPreferences prefs;
	/**
	 * Holds the price of a history item picked for the next search; it is emptied in onCreateView
	 * and after each launched search, so a typed search carries no filter.
	 */
	private String priceFilter;
	private EditText searchBox;
	/**
	 * Package-private so SearchEditorActionListener and ClearHistoryConfirmListener can reach
	 * these three fields.
	 */
	Button searchButton;
	SearchHistoryStore historyStore;
	ArrayAdapter historyAdapter;
	private ListView historyList;	
	
	@Override
	public final void onUpdate()
	{
		// Invalidating the menu makes onPrepareOptionsMenu check the adapter for checked rows
		// again.
		getSherlockActivity().invalidateOptionsMenu();
	}
	
	public final void onHistoryItemSelected (int nPosition) {
		// Set the current SearchBox value as selected History item, then perform click
		// on the search button
		SearchItem item = (SearchItem) historyStore.getSearchHistory().get(nPosition);
		
		// A row whose query equals "Clear search history..." (ignoring case) acts as a command and
		// opens a confirm dialog instead of searching.
		if (item.query.equalsIgnoreCase("Clear search history..."))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
			builder.setMessage("Are you sure you wish to clear your search history?")
				.setTitle("")
				.setCancelable(true)
				.setNegativeButton("No", null)
				.setPositiveButton("Yes", new ClearHistoryConfirmListener(this));
	        AlertDialog alert = builder.create();
	        alert.show();
		}
		else
		{
			searchBox.setText (item.query, TextView.BufferType.EDITABLE);
			// The filter is set before the click because handleSearchButtonClicked reads
			// priceFilter when it builds the intent and the history entry.
			priceFilter = item.price;
			searchButton.performClick ();
		}
	}
	
	public final boolean focusSearchBox()
	{
		if (searchBox != null && getSherlockActivity() != null)
		{
			searchBox.requestFocus();
			
			InputMethodManager inputMethodManager = (InputMethodManager) getSherlockActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput (searchBox, InputMethodManager.SHOW_IMPLICIT);
		}	
		
		// Returns false in every case, whether or not focus was given.
		return false;
	}

	/**
	 * Empties the box, refocuses it and asks for the soft keyboard; it does nothing before the
	 * view exists or while detached.
	 */
	public final void handleClearSearchButtonClicked(View v)
	{
		if (searchBox != null && getSherlockActivity() != null)
		{
			searchBox.setText("", TextView.BufferType.EDITABLE);
			searchBox.requestFocus();
		
			InputMethodManager inputMethodManager = (InputMethodManager) getSherlockActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput (searchBox, InputMethodManager.SHOW_IMPLICIT);
		}
		
	}
	
	public final void handleSearchButtonClicked (View v)
	{
		if (searchBox != null)
		{
			// Trimming means a query of only spaces has length 0 and is ignored with no dialog.
			String searchQuery = searchBox.getText().toString().trim ();
			if (searchQuery != null && searchQuery.length () != 0 && getSherlockActivity() != null)
			{
				
				// Validate input
				if (searchQuery.length() < 3)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
					builder.setMessage("Search must be at least 3 characters long")
						.setTitle("Invalid search")
						.setCancelable(false)
						.setPositiveButton("OK", new InvalidSearchShortOkListener(this));  // No OP
			        AlertDialog alert = builder.create();
			        alert.show();
				}
				else if (searchQuery.length() > 100)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
					builder.setMessage("Search can not exceed 100 characters")
						.setTitle("Invalid search")
						.setCancelable(false)
						.setPositiveButton("OK", new InvalidSearchLongOkListener(this));  // No OP
			        AlertDialog alert = builder.create();
			        alert.show();
				}
				else
				{
		        
			        InputMethodManager imm = (InputMethodManager)getSherlockActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				    // The keyboard is hidden before the results screen opens.
				    imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
			
			        Intent searchResultsIntent = new Intent(v.getContext (), searchResultsActivity.class); 
			        // searchResultsActivity reads these four keys in onCreate and parses SA_REGION
			        // with Integer.valueOf.
			        searchResultsIntent.putExtra("SA_REGION", mainActivity.getSelectedRegion()); 
			        searchResultsIntent.putExtra("SA_PRICE", priceFilter); 
			        searchResultsIntent.putExtra("SA_QUERY", searchQuery); 
			        searchResultsIntent.putExtra("SA_POS", "spos=15");
			        
			        // Save the current search to search history
			        historyStore.addSearchHistory(new SearchItem (searchQuery, priceFilter));
			        // The entry is saved with the filter first; clearing it afterwards keeps the
			        // next typed search unfiltered.
			        priceFilter = "";
			        
			        startActivityForResult (searchResultsIntent, 0);
				}
			}
		}
		
	}

	@Override
    public final void onCreateOptionsMenu (com.actionbarsherlock.view.Menu menu, com.actionbarsherlock.view.MenuInflater inflater)
    {	    
		 inflater.inflate (R.layout.menusearchselection, menu);
	 }	
	
    @Override
    public final View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView (inflater, container, savedInstanceState);
        SherlockFragmentActivity activity = getSherlockActivity();
        
 	    // attachToRoot is false because the fragment manager adds the returned view to the
 	    // container.
 	    View view = inflater.inflate(R.layout.search, container, false);

 	    // Set the focus to clicking off the search edit. This stops it automatically
	    // popping up the keyboard on Activity start
	    if (activity != null)
	    	activity.getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);    	
	    
	    priceFilter = "";
	    	    	    
    	// Load preferences
    	if (prefs == null && activity != null)
    		prefs = activity.getSharedPreferences("lorviVel.prefs", Activity.MODE_PRIVATE);
        
    	// The store is loaded here only when no store is held; onResume does the same after
    	// onPause has released it.
    	if (historyStore == null)
    	{
    		historyStore = SearchHistoryStore.getInstance(prefs);
    		historyStore.loadSearchHistory();
    	}
    	
        if (activity != null)
        {
	    	// Check screen size and enlarge search history limit if appropriate
	    	int screenHeightPixels = activity.getWindowManager().getDefaultDisplay().getHeight();
	        // A display at least 700 pixels tall raises the history limit, a static setting on
	        // SearchHistoryStore.
	        if (screenHeightPixels >= 700)
	        	SearchHistoryStore.enlargeHistoryLimit();
        }
        
    	// Restore saved region
    	if (prefs != null && activity != null)
    		mainActivity.setSelectedRegion(historyStore.getRegionId());

		searchButton = (Button) view.findViewById(R.id.buttonSearch);
		searchBox = (EditText) view.findViewById(R.id.editTextSearch);
		historyList = (ListView) view.findViewById(R.id.listViewSearchHistory);
    	
     	// Handle search when 'enter' is pressed on keyboard if search field is active
     	searchBox.setOnEditorActionListener(new SearchEditorActionListener(this));
    	
	    // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not be
	    // called.
	    setHasOptionsMenu(true);
		 
        return view;

    }
    
	@Override
    public final boolean onOptionsItemSelected (com.actionbarsherlock.view.MenuItem item)
    {
        boolean bHandled = false;
        
        switch (item.getItemId ())
        {
            case R.id.menu_delete:
            {
            	// Delete all checked history items
            	if (historyStore != null)
            	{
            		// The toast pluralises on the count: 1 gives "1 item deleted", 3 or 0 give "3
            		// items deleted" or "0 items deleted".
            		int nDeleted = historyStore.removeCheckedHistory();
            		Toast.makeText(getSherlockActivity(), nDeleted + " item" + (nDeleted == 1 ? "" : "s") + " deleted", Toast.LENGTH_SHORT).show();
            		if (historyAdapter != null)
            			historyAdapter.notifyDataSetInvalidated();
            		
            		if (getSherlockActivity() != null)
            		{
            			// Invalidating after the delete lets onPrepareOptionsMenu hide the delete
            			// action once no rows stay checked.
            			getSherlockActivity().invalidateOptionsMenu();
            		}
            	}
                bHandled = true;
                break;
            }
        }
        
        // Call default menu options handler
        if (!bHandled)
        	bHandled = super.onOptionsItemSelected (item);
        	
        return bHandled;
    }
    
    @Override
    public final void onPause()
    {
    	super.onPause();
	    		    	
		// Free search history resources
		if (historyStore != null)
		{
			// The store and adapter are released here and rebuilt in onResume. Callbacks that read
			// historyStore therefore expect the fragment to be resumed.
			historyStore.resetSearchHistory();
			historyStore = null;
		}
		
		// With no adapter, onPrepareOptionsMenu removes the delete action until onResume builds a
		// new one.
		historyAdapter = null;
    }
    
    @Override
    public final void onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu)
    {
    	super.onPrepareOptionsMenu(menu);
    	
    	// Check if there are any checked items    	
    	if (historyAdapter != null)
    	{
    		// The cast holds because onResume, the only place that sets historyAdapter to an
    		// object, always makes a SearchQueryAdapter.
    		SearchQueryAdapter checkAdapter = (SearchQueryAdapter) historyAdapter;
    		if (!checkAdapter.hasCheckedItems())
    			menu.removeItem(R.id.menu_delete);
    	}
    	else
    	{
    		// No adapter means no rows can be checked, so delete is hidden.
    		menu.removeItem(R.id.menu_delete);
    	}
    }

    @Override
    public final void onResume()
    {
    	super.onResume();
    	    	
    	// Reload search history if required
    	if (historyStore == null)
    	{
    		historyStore = SearchHistoryStore.getInstance(prefs);
    		historyStore.loadSearchHistory();
    	}    	
     	  
	    // Populate history view
		historyAdapter = new SearchQueryAdapter (getSherlockActivity (), this, historyStore.getSearchHistory());
		if (historyList != null)
		{
			historyList.setAdapter (historyAdapter);
			HistoryItemClickListener itemListener = new HistoryItemClickListener(this);
			historyList.setOnItemClickListener (itemListener);
		}
		
		// Update the CAB
		if (getSherlockActivity() != null)
			getSherlockActivity().invalidateOptionsMenu();
		
		// Trigger history view redraw
		if (historyAdapter != null && historyStore != null)
			if (historyStore.getSearchHistory().size() > 0)
				historyAdapter.notifyDataSetInvalidated();
					
		// Move the cursor to the end of the search field
		if (searchBox != null)
			if (searchBox.getText() != null)
			{
				// Putting the cursor after the last character lets typing continue a restored
				// query.
				searchBox.setSelection(searchBox.getText().length());
			}
		
		// Set dummy focus on history so that the keyboard doesn't
		// popup immediately on Activity invoke
		historyList.requestFocus();
    }
}
