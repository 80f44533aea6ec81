package com.lorvivel;

import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;

public final class SearchHistoryStore
{
	
	/**
	 * Created by the first getInstance call; later calls ignore their preferences argument and
	 * return this same object.
	 */
	private static SearchHistoryStore instance = null;
	
	/**
	 * Count of real history entries kept, not counting the clear placeholder; enlargeHistoryLimit
	 * raises it from 12 to 17 for every caller.
	 */
	private static int maxHistorySize = 12;
	private SharedPreferences preferences = null;
	private ArrayList searchHistory = null;
	private ArrayList favourites = null;
	
	private SearchHistoryStore(SharedPreferences preferences)
	{
		this.preferences = preferences;
		searchHistory = null;
		favourites = null;
	}
	
	public static synchronized SearchHistoryStore getInstance(SharedPreferences preferences)
	{
		if (SearchHistoryStore.instance == null)
		{
			instance = new SearchHistoryStore(preferences);
		}
		
		return instance;
	}
	  
	/**
	 * Appends one SearchItem per inner JSON array, with null elements turned into "". A missing or
	 * empty stored value makes the JSONArray constructor throw; the exception is caught and the
	 * list is left unchanged. A bad entry stops parsing but keeps the items read before it. Inner
	 * arrays shorter than two leave that item's query and price null.
	 */
	private void loadList(String key, ArrayList list)
	{
		String strJSON = "";
		
		if (preferences != null)
			strJSON = preferences.getString(key, "");
		
		if (strJSON != null)
		{
			try
			{
				JSONArray array = new JSONArray(strJSON);
				
				if (array.length() > 0)
				{
					for (int i = 0, n = array.length(); i < n; i++)  
					{
						ArrayList searchHistoryItem = new ArrayList();
						
						JSONArray innerArray = array.getJSONArray(i);
						
						for (int ii = 0; ii < innerArray.length(); ii++)  
						{
							if (!innerArray.isNull(ii))
								searchHistoryItem.add(innerArray.getString(ii));
							else
								searchHistoryItem.add("");
						}
						
						list.add(new SearchItem(searchHistoryItem));
					} 
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes each item as a two-element [query, price] array, with null fields stored as "", and
	 * commits synchronously; preferences must be set.
	 */
	private void saveList(ArrayList list, String key)
	{
		ArrayList arrayList = new ArrayList();
		
		for (Object obj : list) 
		{
			SearchItem item = (SearchItem)obj;
			
			ArrayList arrayObject = new ArrayList();
			
			arrayObject.add((item.query == null ? "" : item.query));
			arrayObject.add((item.price == null ? "" : item.price));
			
			arrayList.add(new JSONArray(arrayObject));
		}
		
		SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, new JSONArray(arrayList).toString());
       	editor.commit();		
	}

	public static void enlargeHistoryLimit()
	{
		maxHistorySize = 17;
	}

	/**
	 * Returns the stored RegionId, or "1" when preferences are missing or the value is empty.
	 */
	public final String getRegionId()
	{
		String regionId = null;

		if (preferences != null)
			regionId = preferences.getString("RegionId", "");
		
		if (regionId == null
				|| regionId.length() <= 0)
			regionId = null;
		
		return (regionId == null ?
			"1" :
				regionId);
	}	
			
	public final void addSearchHistory(SearchItem item)
	{
		if (searchHistory == null)
			loadSearchHistory();
		
		// Placeholder items are never stored as real entries.
		if (item == null
				|| searchHistory == null
				|| item.query.equalsIgnoreCase("Clear search history...")
				|| item.query.equalsIgnoreCase("Clear favourites list..."))
			return;
    	
		// Load the search history off of disk if it hasn't been loaded already.				
		if (searchHistory == null)
			loadSearchHistory();
		
		if (searchHistory != null
				&& item != null)
		{
			// Scan through the search history list and remove any duplicate subject matches.
			// Make sure any duplicate matches also have a matching price.
			for (int iSubject = 0; iSubject < searchHistory.size(); iSubject++) 
			{
				SearchItem subjectItem = (SearchItem)searchHistory.get(iSubject);
				
				if (!subjectItem.query.equalsIgnoreCase(item.query))
					continue;
				
				// Counts as a duplicate only when the query matches and both entries are priced or
				// both are unpriced. For example, "bike" priced 100 replaces "bike" priced 50, but
				// not a plain "bike". Only the first match is removed.
				if (item.price != null
						&& item.price.length() > 0
						&& subjectItem.price != null
						&& subjectItem.price.length() > 0)
				{
					searchHistory.remove(iSubject);
					break;
				}
				else if ((
						item.price == null
						|| item.price.length() == 0)
						&& (subjectItem.price == null
						|| subjectItem.price.length() == 0))
				{
					searchHistory.remove(iSubject);
					break;
				}
			}				
		}
		
		// Add the clear search history option to the list if it's not in there.
		if (searchHistory.size() == 0)
			searchHistory.add(new SearchItem("Clear search history...", ""));
			
		// Add this search item to the top of the SearchHistory list.
		searchHistory.add(0, item);
		
		// Enforce the max search history size, keeping the clear option at the end.
		while (searchHistory.size() > SearchHistoryStore.maxHistorySize + (searchHistory.size() > 1 ? 1 : 0))
			searchHistory.remove(searchHistory.size() - 1 - (searchHistory.size() > 1 ? 1 : 0));
		
		// At this point the list holds at most maxHistorySize real items plus the placeholder.
		// With a limit of 12, a 14th entry makes the loop remove index 12, the oldest real item,
		// leaving 13. Every addition rewrites the whole list.
		saveList(searchHistory, "SearchHistory");
	}
	
	/**
	 * Builds the cache only once; call resetSearchHistory first to force a re-read.
	 */
	public final void loadSearchHistory()
	{
		if (searchHistory == null)
		{
			searchHistory = new ArrayList();	
			loadList("SearchHistory", searchHistory);
		}
	}
			
	/**
	 * Matches through SearchItem.equals, so both query and price must be equal, case-sensitively.
	 */
	public final boolean containsFavourite(SearchItem item)
	{
		if (favourites == null)
			loadFavourites();
		
		if (favourites != null)
			for (Object obj : favourites) 
			{
				if (((SearchItem)obj).equals(item))
					return true;
			}		
		
		return false;
	}
		
	public final void clearSearchHistory()
	{
		if (searchHistory == null)
			loadSearchHistory();
		
		if (searchHistory != null)
		{	
			searchHistory.clear();
			
			// Stores "" rather than removing the key; loadList reads that back as an empty list.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("SearchHistory", "");
			editor.commit();		
		}
	}
	
	public final void addFavourite(SearchItem item)
	{
		if (favourites == null)
			loadFavourites();

		if (item == null
				|| favourites == null
				|| item.query.equalsIgnoreCase("Clear search history...")
				|| item.query.equalsIgnoreCase("Clear favourites list..."))
			return;
    	
		// Remove the trailing clear favourites option; it is re-added after the new item.
		if (favourites.size() != 0)
			favourites.remove(favourites.size() - 1);
		
		// Example: [a, clear] becomes [a, b, clear] after adding b, and an empty list becomes [b,
		// clear]. Duplicates are not filtered here.
		favourites.add(item);
		favourites.add(new SearchItem("Clear favourites list...", ""));
					
		saveList(favourites, "FavouriteList");
	}
	
	/**
	 * Walks backwards so that removals do not shift indices still to be visited. Returns the
	 * number of checked rows removed, not counting the placeholder dropped afterwards, and saves
	 * only when that number is above zero.
	 */
	public final int removeCheckedHistory()
	{
		int nDeleteCount = 0;
		
		if (searchHistory == null)
			loadSearchHistory();
		
		if (searchHistory != null)
		{
			if (searchHistory.size() != 0)
			{
				for (int iHistory = searchHistory.size() - 1; iHistory >= 0; iHistory--)
				{
					SearchItem historyItem = (SearchItem)searchHistory.get(iHistory); 
					
					if (historyItem.checked)
					{
						searchHistory.remove(iHistory);
						nDeleteCount++;					
					}
				}
			
				// Only the clear search history option is left, so delete it as well.
				if (searchHistory.size() == 1)
					searchHistory.clear();
				
				if (nDeleteCount > 0)
					saveList(searchHistory, "SearchHistory");
			}
		}
		
		return nDeleteCount;
	}
	
	/**
	 * Removes only the first entry equal by query and price, and saves only when such an entry was
	 * found.
	 */
	public final void removeFavourite(SearchItem item)
	{
		if (favourites == null)
			loadFavourites();
		
		if (favourites == null
				|| item == null)
			return;
    	
		for (int iFavourite = 0; iFavourite < favourites.size(); iFavourite++)
		{
			SearchItem favouriteItem = (SearchItem)favourites.get(iFavourite); 

			if (favouriteItem.equals(item))
			{
				favourites.remove(iFavourite);
				
				// Only the clear favourites option is left, so delete it as well.
				if (favourites.size() == 1)
					favourites.clear();
				
				saveList(favourites, "FavouriteList");
				return;
			}
		}
	}

	/**
	 * Returns the live cached list, so changes made by callers, such as checked flags, change the
	 * store's state directly.
	 */
	public final ArrayList getSearchHistory()
	{
		if (searchHistory == null)
			loadSearchHistory();
		
		return searchHistory;
	}
	
	public final void loadFavourites()
	{
		// Load the favourites off of disk if it hasn't been loaded already. 
		if (favourites == null)
		{
			favourites = new ArrayList();	
			loadList("FavouriteList", favourites);
		}
	}
			
	public final void clearFavourites()
	{
		if (favourites == null)
			loadFavourites();
		
		if (favourites != null)
		{
			favourites.clear();

			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("FavouriteList", "");
			editor.commit();
		}
	}
	
	/**
	 * Returns the live cached list; the favourites adapter displays this same object.
	 */
	public final ArrayList getFavourites()
	{
		 if (favourites == null)
			loadFavourites();
		 
		return favourites;
	}
	
	public final int removeCheckedFavourites()
	{
		int nDeleteCount = 0;
		
		if (favourites == null)
			loadFavourites();
		
		if (favourites != null)
		{
			if (favourites.size() != 0)
			{
				for (int iFavourite = favourites.size() - 1; iFavourite >= 0; iFavourite--)
				{
					SearchItem favouriteItem = (SearchItem)favourites.get(iFavourite); 
					
					if (favouriteItem.checked)
					{
						favourites.remove(iFavourite);
						nDeleteCount++;					
					}
				}
				
				// Only the clear favourites option is left, so delete it as well.
				if (favourites.size() == 1)
					favourites.clear();
						
				if (nDeleteCount > 0)
					saveList(favourites, "FavouriteList");
			}
		}
		
		return nDeleteCount;
	}
	
	/**
	 * Forgets the cached list without saving it, so the next access re-reads preferences.
	 */
	public final void resetSearchHistory()
	{
		this.searchHistory = null;
	}
	
	public final void resetFavourites()
	{
		this.favourites = null;
	}
}
