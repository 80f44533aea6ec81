package com.lorvivel;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Dialog action that hands the WebView's current URL to another app with ACTION_VIEW.
 */
final class OpenInBrowserListener implements DialogInterface.OnClickListener
{
	final browserViewActivity activity;
	
	OpenInBrowserListener(browserViewActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int id) 
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.webView.getUrl()));
		activity.startActivity(intent);
	}
}
