/*
 * Drives browserViewActivity under Robolectric after starting it with the four SR_ extras, then
 * fires WebViewClient callbacks and menu clicks by hand and checks how the screen reacts. Every
 * test begins with open(), which runs the whole start-up sequence, so the web view has already
 * been asked to load URL. Page-start, page-finish and error callbacks set the stop/reload button's
 * icon and the back and forward buttons' enabled state. The email and snap-out menu items use
 * whatever page the web view loaded last.
 */
package com.lorvivel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

  /**
   * The same product address that ResultsTest expects as SR_URL for the first result row, so both
   * test files follow one link.
   */
  static final String URL = "http://zapstore.example/sharp-22";

  /** The browser as searchResultsActivity.openResult starts it. */
  private static ActivityController<browserViewActivity> open() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), browserViewActivity.class)
        .putExtra("SR_URL", URL).putExtra("SR_STORE", "ZapStore").putExtra("SR_QUERY", "led tv")
        .putExtra("SR_DOMAIN", "pricefinder-au.example");
    // setup() runs create, start, resume and makes the activity visible, so the first asserts see
    // the screen as a user would after opening it.
    return Robolectric.buildActivity(browserViewActivity.class, intent).setup();
  }

  private static int icon(browserViewActivity activity) {
    ImageButton button = (ImageButton) activity.findViewById(R.id.imageButtonStopRefresh);
    // The shadow records which drawable resource the button's image was built from, and that is
    // the only way these tests can tell the cancel icon from the reload icon.
    return shadowOf(button.getDrawable()).getCreatedFromResId();
  }

  @Test
  public void pageLoadsAndControlsFollowIt() {
    ActivityController<browserViewActivity> controller = open();
    browserViewActivity activity = controller.get();
    WebView web = activity.webView;
    assertEquals("ZapStore", activity.getSupportActionBar().getTitle());
    assertEquals("led tv", ((TextView) activity.findViewById(R.id.textViewBrowserSearchQuery)).getText().toString());
    assertEquals(URL, shadowOf(web).getLastLoadedUrl());
    WebViewClient client = shadowOf(web).getWebViewClient();
    // A true answer means the client loads the link itself in this same view, which the next
    // assert confirms through the last loaded URL.
    assertTrue(client.shouldOverrideUrlLoading(web, "http://zapstore.example/next"));
    assertEquals("http://zapstore.example/next", shadowOf(web).getLastLoadedUrl());
    // Pausing and resuming must not load the starting URL again over the page the user moved to.
    controller.pause().resume();
    assertEquals("http://zapstore.example/next", shadowOf(web).getLastLoadedUrl());

    // While a page is loading, the button offers stop and shows the cancel icon.
    client.onPageStarted(web, URL, null);
    assertEquals(R.drawable.ic_action_cancel, icon(activity));
    // The back state is set before onPageFinished because the assertions below expect the
    // navigation buttons to take their state when the page finishes.
    shadowOf(web).setCanGoBack(true);
    client.onPageFinished(web, URL);
    assertEquals(R.drawable.ic_action_reload, icon(activity));
    assertTrue(activity.findViewById(R.id.imageButtonBack).isEnabled());
    assertFalse(activity.findViewById(R.id.imageButtonForward).isEnabled());
    activity.findViewById(R.id.imageButtonBack).performClick();
    assertEquals(1, shadowOf(web).getGoBackInvocations());
    // -2 is WebViewClient.ERROR_HOST_LOOKUP. A failed load also leaves the button showing reload.
    client.onReceivedError(web, -2, "lookup", URL);
    assertEquals(R.drawable.ic_action_reload, icon(activity));

    // The home (up) item closes the browser instead of navigating within it.
    shadowOf(activity).clickMenuItem(android.R.id.home);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void stopReloadTogglesBothWays() {
    browserViewActivity activity = open().get();
    // The page must finish first so that the button starts out as reload.
    shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, URL);
    activity.findViewById(R.id.imageButtonStopRefresh).performClick();
    assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
    assertEquals(R.drawable.ic_action_cancel, icon(activity));
    // The second click only stops the load, so the reload count stays at 1 and the icon returns to
    // reload.
    activity.findViewById(R.id.imageButtonStopRefresh).performClick();
    assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
    assertEquals(R.drawable.ic_action_reload, icon(activity));
  }

  @Test
  public void emailCarriesCurrentPage() {
    browserViewActivity activity = open().get();
    activity.webView.loadUrl("http://zapstore.example/other");
    shadowOf(activity).clickMenuItem(R.id.menu_email);
    // The chooser intent wraps the ACTION_SEND intent in EXTRA_INTENT, as EmailHelper builds it.
    Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("You might be interested in this item", send.getStringExtra(Intent.EXTRA_SUBJECT));
    assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("http://zapstore.example/other"));
  }

  @Test
  public void snapOutOpensPhoneBrowser() {
    browserViewActivity activity = open().get();
    shadowOf(activity).clickMenuItem(R.id.menu_snapout);
    AlertDialog dialog = Screens.dialog();
    assertEquals("Open current page in Browser?", shadowOf(dialog).getMessage());
    assertEquals(URL, shadowOf(dialog).getTitle());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Dialog button clicks are handled through the main looper's queue, so the queue must run
    // before the started activity is read.
    shadowOf(Looper.getMainLooper()).idle();
    Intent view = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals(Uri.parse(URL), view.getData());
  }

  @Test
  public void snapOutCutsLongTitle() {
    browserViewActivity activity = open().get();
    // The prefix is 24 characters, so the URL is 64 long, which is over 50: the dialog title keeps
    // the first 50 characters and adds "...".
    String longUrl = "http://zapstore.example/" + "a".repeat(40);
    activity.webView.loadUrl(longUrl);
    shadowOf(activity).clickMenuItem(R.id.menu_snapout);
    assertEquals(longUrl.substring(0, 50) + "...", shadowOf(Screens.dialog()).getTitle());
  }
}
