/*
 * Shows a search result's store page in an embedded WebView, with back, forward and stop/reload
 * buttons and the search query shown above the page. onCreate reads the page URL, store name,
 * query and store domain from the launching intent's extras and configures the view. The page
 * itself loads on the first onResume, guarded by pendingLoad. The menu can email the current page
 * link, offer to open it in an external browser, or close the screen through the home button.
 */
package com.lorvivel;

import android.app.AlertDialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class browserViewActivity extends SherlockActivity {
  
  WebView webView;
  private ImageButton backButton;
  private ImageButton forwardButton;
  private ImageButton stopRefreshButton;
  private TextView queryText; 
  private String pageUrl;
  private String searchQuery;
  private String storeName;
  private String storeDomain;
  
  private boolean loading;
  private boolean pendingLoad; // page is loaded on the first resume

  /**
   * Each arrow is enabled only when the WebView history allows a move in that direction.
   */
  final void updateNavButtons() {
    this.backButton.setEnabled(this.webView.canGoBack());
    this.forwardButton.setEnabled(this.webView.canGoForward());
  }
  
  /**
   * Setting the icon and the loading flag together keeps the button's image and its next action in
   * step.
   */
  final void showReloadIcon() {
    this.stopRefreshButton.setImageResource(R.drawable.ic_action_reload);
    this.loading = true;
  }
  
  final void showStopIcon() {
    this.stopRefreshButton.setImageResource(R.drawable.ic_action_cancel);
    this.loading = false;
  }
  
  public void handleBrowserBackButtonClicked(View v) {
    if (this.webView.canGoBack()) {
      this.webView.goBack();
    }
  }
  
  public void handleBrowserForwardButtonClicked(View v) {
    if (this.webView.canGoForward()) {
      this.webView.goForward();
    }
  }
  
  /**
   * The loading flag decides the tap: when true the page reloads and the flag becomes false,
   * otherwise loading stops and the flag becomes true, so taps alternate.
   */
  public void handleBrowserStopRefreshButtonClicked(View v) {
    if (loading) {
      this.webView.reload();
      showStopIcon();
    }
    else {
      this.webView.stopLoading();
      showReloadIcon();
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Asks for a 32-bit RGBA window surface once the window exists.
    getWindow().setFormat(PixelFormat.RGBA_8888);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.browserview);
    this.backButton = (ImageButton) this.findViewById(R.id.imageButtonBack);
    this.forwardButton = (ImageButton) this.findViewById(R.id.imageButtonForward);
    this.stopRefreshButton = (ImageButton) this.findViewById(R.id.imageButtonStopRefresh);
    this.queryText = (TextView) this.findViewById(R.id.textViewBrowserSearchQuery);
    this.webView = (WebView) this.findViewById(R.id.webView);
    // The launching intent must carry extras; the keys SR_URL, SR_STORE, SR_QUERY and SR_DOMAIN
    // are read, and a missing key yields null.
    final Bundle bundle = getIntent().getExtras();
    final String url = bundle.getString("SR_URL");
    final String storeName = bundle.getString("SR_STORE");
    final String searchQuery = bundle.getString("SR_QUERY");
    final String storeDomain = bundle.getString("SR_DOMAIN");
    this.storeName = storeName;
    final ActionBar actionBar = this.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(this.storeName);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setLogo(R.drawable.logo);
    }
    showStopIcon();
    // Loading is deferred to onResume, which runs after onCreate, so the page starts once the
    // screen is shown.
    pendingLoad = true;
    this.pageUrl = url;
    this.searchQuery = searchQuery;
    this.storeDomain = storeDomain;
    queryText.setText(this.searchQuery);
    // Wide viewport with overview mode fits the page to the screen width; zoom controls and
    // JavaScript are also enabled.
    this.webView.getSettings().setLoadWithOverviewMode(true);
    this.webView.getSettings().setUseWideViewPort(true);
    this.webView.getSettings().setSupportZoom(true);
    this.webView.getSettings().setBuiltInZoomControls(true);
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.setWebViewClient(new BrowserViewClient(this));
    updateNavButtons();
    showStopIcon();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    com.actionbarsherlock.view.MenuInflater inflater = this.getSupportMenuInflater();
    inflater.inflate(R.layout.menubrowser, menu);
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean retValue;

    switch (item.getItemId()) {

      case R.id.menu_email:
        // Builds an HTML body from the query, store name, current page URL and store domain and
        // hands it to EmailHelper; nothing is sent when webView is null.
        if (this.webView != null) {
          final String url = this.webView.getUrl();
          final String body = new StringBuilder().append("<font face=verdana>")
            .append("I found some great prices for <b><i>")
            .append(searchQuery)
            .append("</b></i> on PriceFinder.<br><br>")
            .append("Click on this link to see the latest prices from ")
            .append(storeName)
            .append(": <a href=\"")
            .append(url)
            .append("\">")
            .append(url)
            .append("</a>")
            .append("<br><br><hr><font size=2><b>This email was generated on the PriceFinder Android app | powered by <b> <a href=\"http://")
            .append(this.storeDomain).append("\">").append(this.storeDomain)
            .append("</a></font></font>")
          .toString();
          new EmailHelper(this).sendEmail("You might be interested in this item", body);
        }
        retValue = true;
        break;

      case R.id.menu_snapout:
        final String pageUrl = this.webView.getUrl();

        String title = pageUrl;
        // Long URLs are cut for the dialog title, e.g. a 70-character URL shows its first 50
        // characters followed by "...".
        if (pageUrl != null && pageUrl.length() > 50) {
          title = pageUrl.substring(0, 50) + "...";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Open current page in Browser?")
          .setTitle(title)
          .setCancelable(true)
          .setNegativeButton("No", null)
          .setPositiveButton("Yes", new OpenInBrowserListener(this));
        AlertDialog alert = builder.create();
        alert.show();

        retValue = true;
        break;

      // The action bar's up arrow closes this screen.
      case android.R.id.home:
        this.finish();
        retValue = true;
        break;
      
      default:
        retValue = super.onOptionsItemSelected(item);
        break;
    }
    return retValue;
  }

  @Override
  public void onResume() {
    
    super.onResume();
    
    // Only the first resume loads the URL; later resumes keep the WebView's current page and
    // history.
    if (pendingLoad) {
      this.webView.loadUrl(pageUrl);
      pendingLoad = false;
    }
  }
}
