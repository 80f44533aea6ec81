package com.lorvivel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public final class FavouritesFragment extends SherlockFragment 
	implements Updatable
{
	/**
	 * Set in onResume and cleared in onPause; while it is null, onPrepareOptionsMenu hides the
	 * delete item.
	 */
	ArrayAdapter adapter;
	private SharedPreferences preferences;
	private ListView listView;
	/**
	 * Set to null on pause so that onResume fetches the singleton again and reloads the
	 * favourites.
	 */
	SearchHistoryStore store;
	
	@Override
	public final void onUpdate() 
	{
		// Called by CheckBoxClickListener after a toggle, so that onPrepareOptionsMenu runs again
		// and shows or hides delete.
		getSherlockActivity().invalidateOptionsMenu();
	}	
	
	public final void handleItemClick(View view, int position)
	{
		// position indexes the store's favourites list, which is the same list the adapter
		// displays.
		SearchItem listItem = (SearchItem)this.store.getFavourites().get(position);
		
		// The last row is a placeholder item with this query, which addFavourite keeps at the end
		// of the list.
		if (listItem.query.equalsIgnoreCase("Clear favourites list..."))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getSherlockActivity());
	        builder.setMessage("Are you sure you wish to clear your favourites?")
	         	   .setTitle("")
	         	   .setCancelable(true)
	         	   .setNegativeButton("No", null)
	         	   .setPositiveButton("Yes", new ClearFavouritesListener(this));
	        
	        AlertDialog dialog = builder.create();
	        dialog.show();
		}
		else
		{
			// Navigate to the search results activity for the selected favourite.
			Intent intent = new Intent(view.getContext(), searchResultsActivity.class);
			
			// The region comes from mainActivity's static field, not from the favourite, so the
			// search uses whichever region is currently selected.
			intent.putExtra("SA_REGION", mainActivity.getSelectedRegion());
			intent.putExtra("SA_PRICE", listItem.price);
			intent.putExtra("SA_QUERY", listItem.query);
			intent.putExtra("SA_POS", "spos=15");
			
			startActivityForResult(intent, 0); 
		}		
	}
			
	@Override	
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
        inflater.inflate(R.layout.menusearchselection, menu);
    }	
	
	@Override
	public final View onCreateView(LayoutInflater inflater, 
										ViewGroup container, 
										Bundle savedInstanceState) 
	{
	    super.onCreateView(inflater, container, savedInstanceState);

	    SherlockFragmentActivity activity = getSherlockActivity();
	    
	    View view = inflater.inflate(R.layout.favourites, container, false);

		// If the activity is not attached yet, preferences stay null and the store reads an empty
		// list.
		if (preferences == null
				&& activity != null)
			preferences = activity.getSharedPreferences("lorviVel.prefs", Context.MODE_PRIVATE);

		if (store == null)
		{
			store = SearchHistoryStore.getInstance(preferences);
			store.loadFavourites();
		}
					
		// Populate the list with the favourites.
		listView = (ListView)view.findViewById(R.id.listViewFavourites);
	
		// Without this call, this fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not
		// invoked.
		setHasOptionsMenu(true);
		
	    return view;
	}
		
	@Override
	public final boolean onOptionsItemSelected(MenuItem menuItem) 
	{
		boolean bReturnValue = true;
		
		switch (menuItem.getItemId())
		{
		case R.id.menu_delete:
			
			if (store != null)
			{
				// Delete the selected favourites list items.
				int nItemsDeleted = store.removeCheckedFavourites();
				
				// Example: 1 deleted row gives "1 item deleted"; 3 give "3 items deleted".
				Toast.makeText(getSherlockActivity(),
							nItemsDeleted + " item" + (nItemsDeleted == 1 ? "" : "s") + " deleted",
							Toast.LENGTH_SHORT).show();        				
				
				if (adapter != null)
					adapter.notifyDataSetInvalidated();
				
				// Rebuilding the menu hides delete again now that no rows are checked.
				if (getSherlockActivity() != null)
					getSherlockActivity().invalidateOptionsMenu();
			}
			
			break;

			
		default:
			bReturnValue = super.onOptionsItemSelected(menuItem);
			break;
		}
		
		return bReturnValue;
	}
	
	@Override
	public final void onPause() 
	{
		super.onPause();
		
		if (this.store != null)
		{
			// Dropping the cached list makes the next loadFavourites re-read preferences; the
			// checked flags are lost.
			this.store.resetFavourites();
			this.store = null;
		}
		
		adapter = null;
	}
	
	@Override
	public final void onPrepareOptionsMenu (Menu menu) 
	{
		super.onPrepareOptionsMenu(menu);
		
		// If there are any checked items to delete, display the delete option.
		if (adapter != null)
		{            			
			// Delete is shown only when at least one row is checked.
			if (!((SearchQueryAdapter)adapter).hasCheckedItems())
				menu.removeItem(R.id.menu_delete);            			
		}
		else
		{
			menu.removeItem(R.id.menu_delete);            			
		}
	}
	
	@Override
	public final void onResume() 
	{
		super.onResume();
		
		if (this.store == null)
		{
			this.store = SearchHistoryStore.getInstance(preferences);
			this.store.loadFavourites();
		}
		
		// A new adapter on each resume binds to the freshly loaded favourites list instance.
		adapter = new SearchQueryAdapter(this.getSherlockActivity(), 
				this,
				this.store.getFavourites());
											
		// listView is null until onCreateView has run.
		if (this.listView != null)
		{
			listView.setAdapter(adapter);
	
	    	listView.setOnItemClickListener(new FavouritesItemClickListener(this));
		}
		
		if (getSherlockActivity() != null)
			getSherlockActivity().invalidateOptionsMenu();
			
		if (adapter != null)
			adapter.notifyDataSetInvalidated();
	}
	
}
