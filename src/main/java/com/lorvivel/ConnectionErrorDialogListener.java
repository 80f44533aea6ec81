/*
 * Receives the OK click of the connection-error dialog shown by a search task; the click itself
 * does nothing.
 */
package com.lorvivel;

import android.content.DialogInterface;

final class ConnectionErrorDialogListener implements DialogInterface.OnClickListener {
  
  final SearchTask task;

  ConnectionErrorDialogListener(SearchTask task) {
    this.task = task;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int id) {
  }
}
