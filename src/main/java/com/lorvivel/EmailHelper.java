/*
 * Builds a text/html ACTION_SEND intent from a subject and an HTML body, then starts it from the
 * held activity through a chooser titled Send email.
 */
package com.lorvivel;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;

/**
 * Composes an email with the given subject and HTML body, letting the user pick the mail app.
 */
final class EmailHelper {

  final Activity activity;

  EmailHelper(Activity activity) {
    this.activity = activity;
  }

  final void sendEmail(String subject, String body) {
    final Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/html");
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    // Html.fromHtml turns the markup into styled text, so this extra holds a CharSequence rather
    // than a String.
    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
    this.activity.startActivity(Intent.createChooser(intent, "Send email"));
  }
}
