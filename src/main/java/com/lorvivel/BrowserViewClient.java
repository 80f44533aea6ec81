/*
 * Keeps link navigation inside the app's WebView and mirrors the loading state in the owning
 * activity: a page start shows the stop icon, while a finished load or an error shows the reload
 * icon, and each event refreshes the navigation buttons.
 */
package com.lorvivel;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserViewClient extends WebViewClient
{
	final browserViewActivity activity;
	
	BrowserViewClient(browserViewActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
        
		activity.updateNavButtons();
		activity.showReloadIcon();
	}
	
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
        
		activity.updateNavButtons();
		activity.showStopIcon();
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		super.onReceivedError(view, errorCode, description, failingUrl);
		
		activity.updateNavButtons();
		activity.showReloadIcon();
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view,String url)
	{
		// Loading the link here and returning true keeps it in this WebView rather than handing it
		// to another app.
		view.loadUrl(url);
		return true;
 	}
}
