package com.lorvivel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows the results for one search. The query, region, price filter and position arrive as SA_*
 * intent extras, and the search itself starts in onResume.
 */
public class searchResultsActivity extends SherlockActivity {
	
	SearchClient resultsLoader;
	
	String searchQuery;	
	int region;
	String priceFilter;
	String position;
	
	private ListView resultsList;
	private SearchResultAdapter resultsAdapter;
	private TextView resultsLabel;
	TextView priceFilterTitle;
	private Button showMoreButton;
	private TextView titleView;
	private RelativeLayout titleBar;
	private ProgressDialog progressDialog;
	
	/**
	 * Set by resetResults and cleared by startSearch and at the end of every onResume, so a reset
	 * arms one search: a price filter's own, or else the first onResume's.
	 */
	boolean searching;
	boolean isFavourite;
	
	ImageLoader imageLoader;
	
	// Show progress and start a search with the given parameters
	final void startSearch(String searchQuery, int region, String priceFilter)
	{
		// progressDialog exists only between onResume and onPause, so outside that window a search
		// runs with no progress shown.
		if (progressDialog != null)
			progressDialog.show();
		
		// position is sent as a raw query fragment: "spos=15" from SearchFragment at first, then
		// "pos=5" after Show More.
		if (resultsLoader != null)
			resultsLoader.search(searchQuery, region, priceFilter, position);		
		searching = false;
	}
	
	/**
	 * Does nothing while searching is true. Otherwise it empties the shared result list and clears
	 * the labels, and setting searching makes the next onResume start the search unless startSearch
	 * runs first. A second call before that search starts is ignored.
	 */
	public final void resetResults()
	{
		// If a search isn't currently happening, reset all values and data
		// to undefined state
		if (!searching)
		{		
			if (resultsLoader != null)
			{
				// This is the same list instance the adapter was built with, so it is cleared in
				// place and never replaced.
				if (resultsLoader.results != null && resultsLoader.results.size() > 0)
					resultsLoader.results.clear();
				resultsLoader.moreResultsAvailable = false;
			}
			
			if (resultsAdapter != null)
				resultsAdapter.notifyDataSetChanged();
			
			if (resultsLabel != null)
				resultsLabel.setText("");
			
			if (priceFilterTitle != null)
				priceFilterTitle.setText("");
			
			if (showMoreButton != null)
				showMoreButton.setVisibility(View.GONE);

			searching = true;
		}
	}
	
	public final void openResult(View v, int position)
	{
		if (v != null)
		{
			// Open current result in new intent
			Intent browserIntent = new Intent(v.getContext (), browserViewActivity.class); 
			// position indexes resultsLoader.results directly, which is the list backing the
			// adapter.
			ResultItem r = (ResultItem) resultsLoader.results.get (position);
			browserIntent.putExtra("SR_URL", r.url); 
			browserIntent.putExtra("SR_STORE", r.storeName); 
			browserIntent.putExtra("SR_QUERY", searchQuery); 
			// The domain comes from the activity's region, not from the result item.
			browserIntent.putExtra("SR_DOMAIN", SearchClient.domainForRegion(region));
			startActivityForResult (browserIntent, 0);
		}
	}
	
	/**
	 * Refreshes the label, the Show More button and the list from the loader's current state. With
	 * no results the Show More button keeps whatever visibility it had.
	 */
	public final void updateResultsView()
	{
		// Repaint results view if resultsLoader successfully
		// obtained result set
		if (resultsLoader != null)
		{
			// Update results and button states
			if (resultsLoader.results.size () > 0)
			{
				if (resultsLabel != null)
					resultsLabel.setText("Showing " + resultsLoader.results.size () + " of " + resultsLoader.totalResults + " results ");

				// Show More is offered only when the loader reports moreResultsAvailable.
				if (resultsLoader.moreResultsAvailable)
				{
					if (showMoreButton != null)
						showMoreButton.setVisibility(View.VISIBLE);
				}
				else
				{
					if (showMoreButton != null)
						showMoreButton.setVisibility(View.GONE);						
				}
			}
			else
			{
				if (resultsLabel != null)
					resultsLabel.setText("Sorry, no matches found");
			}
			
			if (resultsAdapter != null)
				resultsAdapter.notifyDataSetChanged();
				
			// hide() rather than dismiss() keeps the dialog so the next startSearch can show it
			// again.
			if (progressDialog != null)
				if (progressDialog.isShowing())
					progressDialog.hide();
		}
	}
	
	/**
	 * Fades the results list in again while the search restarted by a filter change runs.
	 */
	final void startAnimation()
	{
		if (resultsList != null)
			resultsList.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
	}
	
	public void handleShowMoreResultsButtonClicked(View v)
	{
		// Replaces the position from SA_POS. Query, region and filter stay as they are.
		position = "pos=5";
		startSearch(searchQuery, region, priceFilter);		
	}
		
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	    // A 32-bit window format, together with dithering on the title bar background, avoids
	    // colour banding in gradients.
	    this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchresults);
		
		// Get view resources
		resultsLabel = (TextView) findViewById(R.id.textViewSearchResultsLabel);
		priceFilterTitle = (TextView) findViewById(R.id.textViewPriceFilterTitle);
		resultsList = (ListView) findViewById(R.id.listViewSearchResults);
		titleView = (TextView) findViewById(R.id.textViewSearchResultsTitle);
		titleBar = (RelativeLayout) findViewById(R.id.relativeLayoutTitleBar);
	
		// Initialise a SearchClient instance
		if (resultsLoader == null)
			resultsLoader = new SearchClient(this);
		
		// Initialize image loader for thumbnails
		imageLoader = ImageLoader.getInstance();
		
		// Images are kept in the memory cache; every other setting is the library's default.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
			.defaultDisplayImageOptions(defaultOptions)
			.build();
		imageLoader.init(config);
        
	    // Enable dithering on title bar
		titleBar.getBackground().setDither(true);
		
		// Add the 'loading results...' footer to the search ListView
		View aFooterView = View.inflate(this, R.layout.searchresultsfetchmorerow, null);
		// The footer is added before setAdapter. On older Android versions, addFooterView after
		// setAdapter throws IllegalStateException.
		resultsList.addFooterView(aFooterView);
				
		// Get handle to Show More Results button so we can toggle visibility
		showMoreButton = (Button) findViewById(R.id.buttonShowMoreResults);
		// Stays hidden until updateResultsView finds moreResultsAvailable.
		showMoreButton.setVisibility(View.GONE);
		
		// Setup the ListView
		resultsAdapter = new SearchResultAdapter(this, this, resultsLoader.results);
		resultsList.setAdapter (resultsAdapter);
		resultsList.setOnItemClickListener (new ResultItemClickListener(this));
		
		// Update the title text and ListView
		resultsLabel.setText ("");
		priceFilterTitle.setText("");
		// searching is false in a fresh activity, so this reset arms the search for the first
		// onResume.
		resetResults ();
		
		// Retrieve passed Intent extras
		Bundle extras = getIntent().getExtras(); 
		// Extras are assumed present. A missing or empty SA_REGION leaves region at 0, and a
		// non-numeric value makes Integer.valueOf throw.
		String searchRegion = extras.getString("SA_REGION");
		String searchPrice = extras.getString("SA_PRICE");
		String searchQuery = extras.getString("SA_QUERY");
		String searchPosition = extras.getString("SA_POS");
		
		// Set the search parameters
		if (searchRegion != null)
			if (searchRegion.length () > 0)
				region = Integer.valueOf (searchRegion);
		
		if (searchQuery != null)
		{
			this.searchQuery = searchQuery;
			
			// Set the title
			ActionBar bar = getSupportActionBar ();
			if (bar != null)
			{
				bar.setTitle(searchQuery);
	        	bar.setDisplayHomeAsUpEnabled(true);
	        	bar.setLogo (R.drawable.logo);
			}
		}
		
		if (searchPosition != null)
			position = searchPosition;
		
		// If SA_PRICE is absent, priceFilter stays null. onResume treats null like an empty filter
		// for the title.
		if (searchPrice != null)
			priceFilter = searchPrice;
	}

	@Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        super.onCreateOptionsMenu(menu);
        com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.layout.menusearchresults, menu);

        return true;
    }

	@Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
    {
        boolean bHandled = false;

        switch (item.getItemId ())
        {
        	case R.id.menu_favourites:
        	{
        		// Uses the same preferences file as SearchFragment and RegionClickListener. A
        		// favourite is keyed by query plus price filter, and every branch ends with
        		// resetFavourites.
        		SearchHistoryStore history = SearchHistoryStore.getInstance(this.getSharedPreferences("lorviVel.prefs", MODE_PRIVATE));
        		if (history != null)
        		{
        			// Toggle the favourited state
        			if (isFavourite)
        			{
        				history.removeFavourite(new SearchItem (searchQuery, priceFilter));
        				isFavourite = false;
        				Toast.makeText(this, "Search query removed from Favourites", Toast.LENGTH_SHORT).show();
        				// Makes onPrepareOptionsMenu swap the star icon and title to match
        				// isFavourite.
        				getSherlock().dispatchInvalidateOptionsMenu();
        				history.resetFavourites();
        			}
        			else
        			{
        				// The list ends with the clear option, so more than 20 rows means 20 or more
        				// are already stored, so a new favourite is refused and 20 is the cap.
        				if (history.getFavourites().size() > 20)
        				{
        					AlertDialog.Builder builder = new AlertDialog.Builder(this);
        					builder.setMessage("Please delete some favourites before saving again.")
	        					.setTitle("Maximum favourites limit reached")
	        					.setCancelable(false)
        						.setPositiveButton("OK", new NoOpResultsDialogListener(this));
             		        AlertDialog alert = builder.create();
             		        alert.show();

             		        history.resetFavourites();
        				}
        				else
        				{
            				history.addFavourite(new SearchItem (searchQuery, priceFilter));        				
	        				isFavourite = true;
	        				Toast.makeText(this, "Search query saved to Favourites", Toast.LENGTH_SHORT).show();
	        				getSherlock().dispatchInvalidateOptionsMenu();
	        				history.resetFavourites();
        				}
        			}	
        		}
        		bHandled = true;
        		break;
        	}

        	case R.id.menu_filter:
        	{
        		String currencySymbol = SearchClient.currencySymbol(region);
        		
        		// Sixteen fixed thresholds prefixed with the region's currency symbol. The stored
        		// filter must match one exactly, for example symbol S with "S150" selects index 4.
        		// Anything else preselects index 0.
        		final CharSequence[] alertItems = { currencySymbol + "0",
						currencySymbol + "50",
						currencySymbol + "70",
						currencySymbol + "100",
						currencySymbol + "150", 
						currencySymbol + "200",
						currencySymbol + "250",
						currencySymbol + "300",
						currencySymbol + "400",
						currencySymbol + "500",
						currencySymbol + "600",
						currencySymbol + "800",
        		        currencySymbol + "1000",
        		        currencySymbol + "1500",
        		        currencySymbol + "1800",
        		        currencySymbol + "2000"
        				};
        		
        		// Get index of current filter by iterating through all possible values and comparing
        		// to current setting
        		int checkedPosition = 0;
        		for (int f = 0; f < alertItems.length; f++)
        			if (alertItems[f].equals(priceFilter))
        			{
        				checkedPosition = f;
        				break;
        			}
        		
        		AlertDialog.Builder priceFilterBuilder = new AlertDialog.Builder(this);
        		priceFilterBuilder.setTitle("Filter price from:");
        		priceFilterBuilder.setSingleChoiceItems(alertItems, checkedPosition, new PriceFilterClickListener(this, alertItems));
        		AlertDialog priceFilterDialog = priceFilterBuilder.create();
        		priceFilterDialog.show();
        		
        		bHandled = true;
        		break;
        	}

        	case R.id.menu_email:
        	{
		   		// Compose an email with a link to these results
        		String searchUrl = SearchClient.buildSearchUrl(region, searchQuery, priceFilter);
        		String mailText = "<html><body><font face=verdana>I found some great prices for <b><i>" + searchQuery + "</b></i> on lorviVel.<br>" +
		        		          "<br>" + "Click on this link to see the latest prices: <a href=\"" + searchUrl + "\">" + searchUrl + "</a>" +
		        		          "<br><br><hr><font size=2><b>This email was generated on the lorviVel Android app | powered by <b> <a href=\"http://" + SearchClient.domainForRegion(region) +  "\">" + SearchClient.domainForRegion(region) + "</a></font></font></body></html>";
        		new EmailHelper(this).sendEmail("You might be interested in this item", mailText);
        		bHandled = true;
        		break;
        	}
        	
        	case android.R.id.home:
        		// Up navigation simply finishes and returns to the calling screen.
        		finish();
        		bHandled = true;
        		break;
        }
        if (!bHandled)
        	bHandled = super.onOptionsItemSelected (item);
		return bHandled;
    }

		
	@Override
	public void onResume()
	{
		super.onResume();
		
		// onPause nulls the dialog, so each resume builds a fresh one.
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable (false);
			progressDialog.setTitle("");
			progressDialog.setMessage(getString(R.string.searching_results));
		}
		
		// Initiate search query if requested
		if (searching)
		{
			
			// Update price filter title if required
			if (priceFilter != null)
			{
				if (priceFilter.length () > 0)
					priceFilterTitle.setText(getString(R.string.filter_price) + " " + priceFilter);
				else
					priceFilterTitle.setText("");
			}
			else
				priceFilterTitle.setText("");
			
			startSearch(searchQuery, region, priceFilter);
		}		
		// Cleared unconditionally, so returning from browserViewActivity keeps the current results
		// instead of searching again.
		searching = false;
		
		// Update favourite state
		isFavourite = false;
		SearchHistoryStore favourites = SearchHistoryStore.getInstance(this.getSharedPreferences("lorviVel.prefs", MODE_PRIVATE));
		if (favourites != null)
		{
			// Recomputed on every resume so the star reflects changes made elsewhere.
			isFavourite = favourites.containsFavourite(new SearchItem (searchQuery, priceFilter));
			favourites.resetFavourites();
		}
	}
	
	@Override
    public boolean onPrepareOptionsMenu (com.actionbarsherlock.view.Menu menu)
    {
		super.onPrepareOptionsMenu(menu);
		
		com.actionbarsherlock.view.MenuItem item = menu.findItem(R.id.menu_favourites);
		if (item != null)
		{
			if (isFavourite)
			{
				item.setIcon(R.drawable.ic_action_star_10);
				item.setTitle("Remove from favourites");
			}
			else
			{
				item.setIcon(R.drawable.ic_action_star_0);
				item.setTitle("Save to favourites");
			}
		}
    	
        return true;
    }
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Dismiss the progress dialog if required
		if (progressDialog != null)
		{
			// dismiss() also removes a dialog that updateResultsView only hid.
			progressDialog.dismiss();
			
			// Both startSearch and updateResultsView skip the dialog while this is null.
			progressDialog = null;
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Always call the superclass so it can save the view hierarchy state
	    super.onSaveInstanceState(savedInstanceState);
	}

}
