/*
 * Caches a result row's child views so recycled rows skip repeated findViewById lookups.
 */
package com.lorvivel;

import android.widget.ImageView;
import android.widget.TextView;

final class ResultRowHolder {

  TextView priceView;
  TextView descView;
  TextView storeView;
  TextView updatedView;
  ImageView logoView;
}
