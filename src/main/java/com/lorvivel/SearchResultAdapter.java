/*
 * Turns each ResultItem in the given list into a row showing price, description, store, details
 * and an optional store logo. Rows are recycled through convertView, with a ResultRowHolder stored
 * as the view's tag so child lookups happen once per inflated row. Logo URLs are built from the
 * activity's current region host and handed to the activity's image loader.
 */
package com.lorvivel;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

final class SearchResultAdapter extends ArrayAdapter {

  /**
   * The same list passed to the ArrayAdapter superclass, read directly here by position.
   */
  private ArrayList results;
  final searchResultsActivity activity;

  public SearchResultAdapter(searchResultsActivity activity, Context context, ArrayList results) {
    
    super(context, R.layout.searchresultsrow, results);
    this.activity = activity;
    this.results = results;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {

    // optimise performance by using a view holder
    
    View v = convertView;
    ResultRowHolder holder;
    
    // A new row is inflated and its child views cached in a holder set as the tag; a recycled row
    // gets that holder back from its tag.
    if (v == null) {
      LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = vi.inflate(R.layout.searchresultsrow, null);
      holder = new ResultRowHolder();
      holder.priceView = (TextView) v.findViewById(R.id.textViewPrice);
      holder.descView = (TextView) v.findViewById(R.id.textViewDesc);
      holder.storeView = (TextView) v.findViewById(R.id.textViewStore);
      holder.updatedView = (TextView) v.findViewById(R.id.textViewUpdated);
      holder.logoView = (ImageView) v.findViewById(R.id.imageViewCoLogo);
      v.setTag(holder);
    }
    else {
      holder = (ResultRowHolder) v.getTag();
    }

    final ResultItem item = (ResultItem) this.results.get(position);
    
    // A null entry skips all binding, so the row keeps whatever a recycled view last showed.
    if (item != null) {
      
      final TextView price = holder.priceView;
      final TextView desc = holder.descView;
      final TextView store = holder.storeView;
      final TextView updated = holder.updatedView;
      final ImageView logo = holder.logoView;
      
      if (price != null) {
        price.setText(item.price);
      }
      if (desc != null) {
        desc.setText(item.description);
      }
      if (store != null) {
        store.setText(item.storeName);
      }
      // The logo path is appended to the region's host; the placeholder bitmap is set before the
      // loader is asked for the image, so a recycled row does not show the previous store's logo
      // in the meantime.
      if (item.logoPath != null && item.logoPath.length() > 0) {
        logo.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.placeholder));
        logo.setVisibility(View.VISIBLE);
        final String imageUrl = "http://" + SearchClient.domainForRegion(this.activity.region) + item.logoPath;
        activity.imageLoader.displayImage(imageUrl, logo);
        // The store text gets a 5 px left inset beside a logo and none without one; both branches
        // set it, so a recycled row never keeps the other case's inset.
        store.setPadding(5, store.getPaddingTop(), store.getPaddingRight(), store.getPaddingBottom());
      }
      else {
        logo.setVisibility(View.GONE);
        store.setPadding(0, store.getPaddingTop(), store.getPaddingRight(), store.getPaddingBottom());
      }
      if (updated != null) {
        // Details and update time share one line, joined by " | upd ".
        updated.setText(item.details + " | upd " + item.updated);
      }
    }
    
    return v;
  }
}
