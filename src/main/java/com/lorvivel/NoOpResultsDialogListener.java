/*
 * Dialog click listener tied to a results activity; its click handler is empty, so pressing the
 * button just closes the dialog.
 */
package com.lorvivel;

import android.content.DialogInterface;

final class NoOpResultsDialogListener implements DialogInterface.OnClickListener {

  final searchResultsActivity activity;

  NoOpResultsDialogListener(searchResultsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int id) {
  }
}
