/*
 * Calls SearchClient.fetchResults off the UI thread, then on the UI thread parses the JSON reply
 * into ResultItem entries appended to the client's results list. A null reply shows a
 * connection-error dialog. A reply that fails to parse, or whose last element is not a SIMETA row,
 * shows an unexpected-error dialog; an unsupported version flag shows an update dialog. On every
 * path the activity is then asked to refresh its results view.
 */
package com.lorvivel;

import android.app.AlertDialog;
import android.os.AsyncTask;

import org.json.JSONArray;

public final class SearchTask extends AsyncTask {
  
  final SearchClient searchClient;
  
  protected SearchTask(SearchClient searchClient) {
    super();
    this.searchClient = searchClient;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    
    final String[] searchParams = (String[]) params;
    
    // Parameters arrive as query, region number as text, price filter and position token, in the
    // order SearchClient.search packs them.
    return this.searchClient.fetchResults(searchParams[0], Integer.valueOf(searchParams[1]), searchParams[2], searchParams[3]);
  }

  @Override
  protected final void onPostExecute(Object result) {
    
    final String data = (String) result;
    
    if (data == null) {
      
      AlertDialog.Builder builder = new AlertDialog.Builder(this.searchClient.activity);
      builder.setMessage("An error occurred communicating with server. Please check your connection and try again later.")
          .setTitle("Connection error")
          .setCancelable(false)
          .setPositiveButton("OK", new ConnectionErrorDialogListener(this));
      AlertDialog alert = builder.create();
      alert.show();
      
      this.searchClient.activity.updateResultsView();
    }
    else {

      // Stays true unless the final SIMETA row is reached, so a failure part-way still reports an
      // error while keeping the items added before it.
      boolean error = true; 
      boolean supportedVersion = false;
      // Chosen from the static lastRegion, so it reflects the most recent fetch by any client.
      String currencySymbol = SearchClient.currencySymbol(SearchClient.lastRegion);

      try {
        final JSONArray root = new JSONArray(data);
        final int rootLength = root.length();
        
        for (int i = 0; i < rootLength; ++i) {
          
          final JSONArray itemArray = root.getJSONArray(i);
          final String itemType = itemArray.get(0).toString();
          
          // Metadata counts only as the final element. Index 3 is the version flag, 5 says whether
          // more pages exist and 7 is the total count, with "1" meaning true for the flags.
          if (i == rootLength - 1 && itemType.equals("SIMETA")) {
            
            supportedVersion = itemArray.get(3).toString().equals("1");
            this.searchClient.moreResultsAvailable = itemArray.get(5).toString().equals("1");
            this.searchClient.totalResults = itemArray.get(7).toString();
            error = false; // we've parsed SImeta
            continue;
          }

          // Any other row maps indexes 4, 1, 2, 3, 5 and 6 into the item, while index 0 becomes
          // the price with the currency symbol prefixed, e.g. "$" + "12.50".
          final ResultItem resultItem = new ResultItem(itemArray.get(4).toString(), itemArray.get(1).toString(),  
              itemArray.get(2).toString(), itemArray.get(3).toString(), currencySymbol + itemType,
              itemArray.get(5).toString(), itemArray.get(6).toString());
          this.searchClient.results.add(resultItem);
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }

      if (error) {
          new AlertDialog.Builder(this.searchClient.activity)
              .setMessage("An unexpected error occurred communicating with server. Please try again later.")
              .setTitle("Connection error")
              .setCancelable(false)
              .setPositiveButton("OK", new UnexpectedErrorDialogListener(this))
              .create()
              .show();
      }
      else if (!supportedVersion) {
        new AlertDialog.Builder(this.searchClient.activity)
            .setMessage("Your application version is no longer supported. Please update to the latest version.")
            .setTitle("Unsupported version")
            .setCancelable(false)
            .setPositiveButton("OK", new UnsupportedVersionDialogListener(this))
            .create()
            .show();
      }

      this.searchClient.activity.updateResultsView();
    }
  }
}
