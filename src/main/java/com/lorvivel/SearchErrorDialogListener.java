/*
 * OK-button listener for the invalid-search dialog raised by SearchClient; its click handler is
 * empty.
 */
package com.lorvivel;

import android.content.DialogInterface;

final class SearchErrorDialogListener implements DialogInterface.OnClickListener {

  final SearchClient client;

  SearchErrorDialogListener(SearchClient client) {
    this.client = client;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int id) {
  }
}
