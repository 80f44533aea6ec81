/*
 * Runs price searches against a per-region server. search starts a SearchTask, whose background
 * thread calls fetchResults to POST the query with a timestamp, a signature and a random number,
 * and to return the raw response text. The task later fills results, moreResultsAvailable and
 * totalResults. The size of results sets the start index of the next request, so pages accumulate
 * until the list is emptied. lastRegion is static, so the currency used when parsing follows the
 * last region fetched by any client.
 */
package com.lorvivel;

import android.app.AlertDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class SearchClient {
  
  /**
   * ResultItem entries appended by SearchTask; its size sets the 1-based start index sent with the
   * next request.
   */
  ArrayList results = new ArrayList();
  
  searchResultsActivity activity;
  /**
   * Written by every fetch so the finishing task can choose the currency symbol for the most
   * recently requested region.
   */
  static int lastRegion;
  boolean moreResultsAvailable = false;
  String totalResults;
  
  public SearchClient(searchResultsActivity activity) {
    this.activity = activity;
  }

  /**
   * Maps region codes 1 to 4 to server hosts; any other code falls back to the same host as region
   * 1.
   */
  public static String domainForRegion(final int region) {

    return (region == 1 ? "pricefinder-au.example" : (region == 2 ? "pricefinder-nz.example"
        : (region == 3 ? "pricefinder-uk.example" : (region == 4 ? "pricefinder.example" : "pricefinder-au.example"))));
  }

  /**
   * Builds a GET search URL, appending price-min only for a non-empty filter; returns an empty
   * string when encoding throws (including for a null query) or when the query encodes to nothing.
   */
  public static String buildSearchUrl(int region, String query, String priceFilter) {
    
    String searchUrl = "";
    String encodedQuery;
    
    try {
      encodedQuery = URLEncoder.encode(query, "UTF-8");
    }
    catch (Exception e) {
      return searchUrl;
    }
    
    if (encodedQuery == null || encodedQuery.length() == 0) {
      return searchUrl;
    }

    searchUrl = "http://" + domainForRegion(region) + "/cgi-bin/search.cgi?q=" + encodedQuery + "&spos=18";
    if (priceFilter != null && priceFilter.length() > 0) {
      searchUrl += "&price-min=" + priceFilter;
    }
    
    return searchUrl;
  }
  
  /**
   * Reads the whole stream as text and ends every line with '\n', so CRLF endings become LF. A
   * read error returns whatever was read so far, and the stream is closed on every path.
   */
  private static String readStream(InputStream stream) {

    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
    StringBuilder sb = new StringBuilder();
    String line = null;
    
    try {
      while ((line = reader.readLine()) != null) {
        sb.append(line + "\n");
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    finally {
      try {
        stream.close();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
    
    return sb.toString();
  }

  /**
   * Returns the lowercase hex SHA-1 of the string's default-charset bytes, or an empty string for
   * null input or when hashing throws.
   */
  private static String sha1Hex(String input) {
    
    if (input == null) {
      return "";
    }

    final byte[] bytes = input.getBytes();
    String sha1 = "";
    
    try {
      final MessageDigest md = MessageDigest.getInstance("SHA-1");
      
      if (md != null) {
        final byte[] digest = md.digest(bytes);
  
        for (int i = 0; i < digest.length; ++i) {
          // Adding 0x100 forces three hex digits, and dropping the first keeps exactly two with
          // any leading zero, e.g. byte 0x0A gives 266, "10a", then "0a".
          sha1 += Integer.toString((digest[i] & 0xFF) + 0x100, 16).substring(1);
        }
      }
    }
    catch (NoSuchAlgorithmException e) {
    }
    catch (Exception e) {
    }

    return sha1;
  }

  /**
   * Concatenates the upper-cased host, the query's first three characters upper-cased, "~~~", the
   * timestamp's last five digits, and the number formed from its fifth character on times 17, then
   * hashes the result. For a ten-digit timestamp that number has six digits, so at most 999999 *
   * 17 = 16999983, well within int. A query shorter than three characters makes substring throw,
   * and an empty string is hashed instead.
   */
  private static String buildSignature(String query, String domain, String timestamp) {
    String address;
    try {
      address = domain.toUpperCase() + query.substring(0, 3).toUpperCase() + "~~~" +
          timestamp.substring(timestamp.length() - 5) + (Integer.valueOf(timestamp.substring(4)) * 17);
    } 
    catch (Exception e) {
      address = "";
    }
    return sha1Hex(address);
  }
  
  /**
   * Pound sign for region 3, dollar sign for every other region.
   */
  public static String currencySymbol(int region) {
    return region == 3 ? "\u00A3" : "$";
  }
  
  /**
   * Returns at once; the request runs on a new AsyncTask because each AsyncTask instance may be
   * executed only once.
   */
  public final void search(final String query, final int region, final String priceFilter, final String position) {
    final SearchTask task = new SearchTask(this);
    task.execute(new String[] {query, String.valueOf(region), priceFilter, position});
  }

  /**
   * Runs on the task's background thread and returns the response body. It returns null for a null
   * or empty query, an encoding failure, any exception while building or sending the request
   * (including a position token without two parts), a missing entity, or a failed read.
   */
  final String fetchResults(final String query, final int region, final String priceFilter, final String position) {
    
    if (query == null || query.length() == 0) {
      return null;
    }
    
    try {
      // The result is discarded; this call only tests that the query can be encoded, because the
      // form entity encodes the value itself.
      URLEncoder.encode(query, "UTF-8");
    }
    catch (Exception e) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
      builder.setMessage("The search string contains invalid characters.")
          .setTitle("Invalid search")
          .setCancelable(false)
          .setPositiveButton("OK", new SearchErrorDialogListener(this));
      AlertDialog alert = builder.create();
      alert.show();
      return null;
    }
    
    lastRegion = region;
    
    // Whole seconds in UTC; the same reading is sent as s1 and fed into the signature, so both
    // must come from this one value.
    final long timestamp = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000;
    final String domain = domainForRegion(region);
    final String url = "http://" + domain + "/cgi-bin/search.cgi";
    // The signature uses the trimmed query while the q field sends it untrimmed.
    final String signature = buildSignature(query.trim(), domain, String.valueOf(timestamp));
    // nextInt can be negative, so the remainder ranges from -1023 to 1023.
    final int nonce = (new Random()).nextInt() % 1024;
    final BasicHttpParams httpParams = new BasicHttpParams();
    
    // Connection and socket read timeouts are both 15 seconds.
    final int timeoutConnection = 15000;

    HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
    final int timeoutSocket = 15000;
    
    HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
    
    final HttpClient httpClient = new DefaultHttpClient(httpParams);
    final HttpPost httpPost = new HttpPost(url);
    final HttpEntity entity;
    
    try {
      
      final List nameValuePairs = new ArrayList();
      
      nameValuePairs.add(new BasicNameValuePair("q", query));
      
      // Splitting on '=' and ';' turns "spos=16" into the pair spos/16; tokens after the second
      // are ignored, and fewer than two throw and lead to null.
      final StringTokenizer tokenizer = new StringTokenizer(position, "=;");
      
      final String key = tokenizer.nextToken();
      final String value = tokenizer.nextToken();

      nameValuePairs.add(new BasicNameValuePair(key, value));
      nameValuePairs.add(new BasicNameValuePair("json", "1.2"));
      // With 20 results already held, the next request asks to start at 21.
      nameValuePairs.add(new BasicNameValuePair("start", String.valueOf(this.results.size() + 1)));
      nameValuePairs.add(new BasicNameValuePair("s1", String.valueOf(timestamp)));
      nameValuePairs.add(new BasicNameValuePair("s2", signature));
      nameValuePairs.add(new BasicNameValuePair("s3", String.valueOf(nonce)));
      
      
      if (priceFilter != null && priceFilter.length() > 0) {
        nameValuePairs.add(new BasicNameValuePair("price-min", priceFilter));
      }
      
      httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
      
      final HttpResponse response = httpClient.execute(httpPost);
      entity = response.getEntity();
      
      if (entity == null) {
        httpClient.getConnectionManager().shutdown();
        return null;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      httpClient.getConnectionManager().shutdown();
      return null;
    }
    
    // The connection manager is shut down after the body is read, whether or not reading succeeds.
    try {
      return readStream(entity.getContent());
    }
    catch (Exception ex) {
      
    }
    finally {
      httpClient.getConnectionManager().shutdown();
    }
    
    return null;
  }
}
