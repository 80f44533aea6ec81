package com.lorvivel;

import android.app.AlertDialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class mainActivity 
	extends SherlockFragmentActivity
	implements ActionBar.TabListener
{
    private SherlockFragment searchFragment;
	private SherlockFragment favouritesFragment;

	/**
	 * Static, so the value outlives a single activity instance; onCreate overwrites it from saved
	 * state when that is present.
	 */
	private static int selectedTabIndex = 0;
	
	/**
	 * regionNames and regionIds are parallel arrays: the name at index i belongs to the id at
	 * index i.
	 */
	static final CharSequence regionNames[] = { "Australia", "New Zealand", "United Kingdom" };
	
	static final int regionIds[] = { 1, 2, 3 };
	
	/**
	 * Kept as a string and parsed as an integer when the settings dialog looks up its index.
	 */
	static String selectedRegion;
	
	public static String getSelectedRegion()
	{
		return selectedRegion;
	}
	
	public static void setSelectedRegion(String newRegion)
	{
		selectedRegion = newRegion;
	}

	/**
	 * Forwards only when the search fragment is attached under its tag and visible, so a click
	 * while Favourites is showing does nothing.
	 */
	public void handleClearSearchButtonClicked(View v)
	{
		// Get a hold of the search fragment.
		if (getSupportFragmentManager() == null)
			return;
		
		SearchFragment searchFragment = (SearchFragment)getSupportFragmentManager().findFragmentByTag(getString(R.string.fragment_search));			
		
		if (searchFragment != null
				&& searchFragment.isVisible())
			searchFragment.handleClearSearchButtonClicked(v);
	}
	
	public void handleSearchButtonClicked(View v)
	{
		// Get a hold of the search fragment.
		if (getSupportFragmentManager() == null)
			return;
		
		SearchFragment searchFragment = (SearchFragment)getSupportFragmentManager().findFragmentByTag(getString(R.string.fragment_search));			
		
		if (searchFragment != null
				&& searchFragment.isVisible())
			searchFragment.handleSearchButtonClicked(v);
	}
		
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
        
        // Requests a 32-bit RGBA window surface.
        if (getWindow() != null)
        	getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);

        ActionBar actionBar = getSupportActionBar();
        
        if (actionBar != null)
        {
	        actionBar.setDisplayShowTitleEnabled(false);
	        actionBar.setLogo(R.drawable.logo);
	        actionBar.setHomeButtonEnabled(true);
	        
	        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	     
	        // A saved index arrives only on recreation; a fresh launch keeps the static value,
	        // which may come from an earlier instance.
	        if (savedInstanceState != null)
	        	selectedTabIndex = savedInstanceState.getInt("MAIN_SELTAB", 0);
	        
	        Tab tab = actionBar.newTab();
	    	
	        if (tab != null)
	        {
	        	tab.setText("Search");
	            tab.setTabListener(this);
	            // The third argument selects the tab as it is added, which calls onTabSelected and
	            // loads that tab's fragment.
	            actionBar.addTab(tab, 0, selectedTabIndex == 0);
	        }
	        
	        tab = actionBar.newTab();
	    	
	        if (tab != null)
	        {
	        	tab.setText("Favourites");
	            tab.setTabListener(this);
	            actionBar.addTab(tab, 1, selectedTabIndex == 1);
	        }
        }
    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.layout.menusearch, menu);
        return true;
    }
    
	@Override
    public boolean onOptionsItemSelected(MenuItem menuItem) 
    {
		boolean bReturnValue = false;
		
        switch (menuItem.getItemId()) 
        {
            case R.id.menu_settings:
            	
            	// Get the index of the current region to update the selected position.
            	int iRegionIndex = 0;
                // Finds the index of the current region id so the dialog can preselect it; if none
                // matches, index 0 stays selected. Example: selectedRegion "3" gives index 2,
                // "United Kingdom".
                for (int i = 0; i < regionIds.length; i++) 
                {
                	if (regionIds[i] == Integer.valueOf(selectedRegion))
                	{
                		iRegionIndex = i;
                		break;
                	}
                }

            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	builder.setTitle("Region Selection:");                    
            	builder.setSingleChoiceItems(regionNames, iRegionIndex, new RegionClickListener(this));
                AlertDialog regionAlert = builder.create();
                regionAlert.show();
        	
                bReturnValue = true;
                break;

            // The home logo tap is consumed and does nothing else.
            case android.R.id.home:
        		bReturnValue = true;
        		break;
        		
        	default:
                bReturnValue = super.onOptionsItemSelected(menuItem);
        }

        return bReturnValue;
    }
    
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
		
        ActionBar actionBar = getSupportActionBar();
        
        if (actionBar != null)
        {
        	// Saves the tab position so onCreate can reselect the same tab after recreation.
        	if (actionBar.getSelectedTab() != null)
        		savedInstanceState.putInt("MAIN_SELTAB", actionBar.getSelectedTab().getPosition());
        }
	}
	
	@Override
	public boolean onSearchRequested()
	{
		// Returns false unless a visible search fragment handles the request by focusing its
		// search box.
		boolean returnValue = false;
		
		// Get a hold of the search fragment.
		if (getSupportFragmentManager() == null)
			return returnValue;
		
		SearchFragment searchFragment = (SearchFragment)getSupportFragmentManager().findFragmentByTag(getString(R.string.fragment_search));			
		
		if (searchFragment != null
				&& searchFragment.isVisible())
			return searchFragment.focusSearchBox();
			
		return returnValue;
	}
	
	@Override
    public void onTabReselected(Tab tab, FragmentTransaction fragmentTransaction)
    {
    }
	
	@Override
    public void onTabSelected(Tab tab, FragmentTransaction fragmentTransaction)
    {
		// Position 0 is Search and any other position is Favourites. Each fragment is created once
		// per activity and reused, and replace tags it so the lookups above can find it.
		if (tab.getPosition() == 0)
		{
			if (fragmentTransaction != null)
			{
				if (this.searchFragment == null)
					this.searchFragment = new SearchFragment();
				
				fragmentTransaction.replace(R.id.contentFragment, this.searchFragment, getString(R.string.fragment_search));
			}
		}
		else
		{
			if (fragmentTransaction != null)
			{
				if (this.favouritesFragment == null)
					this.favouritesFragment = new FavouritesFragment();
				
				fragmentTransaction.replace(R.id.contentFragment, this.favouritesFragment, getString(R.string.fragment_favourites));
			}
		}
    }
 
	@Override
    public void onTabUnselected(Tab tab, FragmentTransaction fragmentTransaction)
    {
    }
    
		    	
	
}
