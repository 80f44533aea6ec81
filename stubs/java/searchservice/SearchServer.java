/*
 * Stand-in for the lorviVel search service (http://pricefinder-*.example/cgi-bin/search.cgi), which
 * cannot be had here. It checks the request's signature the way SearchClient signs it, searches the
 * catalogue in stubs/searchservice/catalogue.tsv for the region of the host that was asked, answers
 * one page of rows and the SIMETA row as SearchTask reads them, and serves the logo images.
 * The host names reach it through a hosts file (stubs/hosts) that maps them to 127.0.0.1.
 */
package searchservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SearchServer {

  static final String[] HOSTS = { "pricefinder-au.example", "pricefinder-nz.example", "pricefinder-uk.example",
      "pricefinder.example" };
  static final int PAGE = 10;

  private final HttpServer server;
  private final Path folder;
  private final List<String[]> catalogue = new ArrayList<>();
  /** The json versions answered as supported; the setting searchservice.versions overrides it. */
  private final List<String> versions;

  /** Serves the catalogue and logos of folder on 127.0.0.1:port. */
  public SearchServer(Path folder, int port, String... versions) throws IOException {
    this.folder = folder;
    this.versions = Arrays.asList(versions);
    for (String line : Files.readAllLines(folder.resolve("catalogue.tsv"), StandardCharsets.UTF_8)) {
      if (!line.isEmpty() && !line.startsWith("#")) {
        catalogue.add(line.split("\t", -1));
      }
    }
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/cgi-bin/search.cgi", this::search);
    server.createContext("/logos/", this::logo);
    server.start();
  }

  public static SearchServer start() throws IOException {
    return new SearchServer(Path.of("stubs", "searchservice"), 80,
        System.getProperty("searchservice.versions", "1.2").split(","));
  }

  public void stop() {
    server.stop(0);
  }

  private void search(HttpExchange exchange) throws IOException {
    // UrlEncodedFormEntity sends ISO-8859-1 unless told otherwise.
    Map<String, String> form = new HashMap<>();
    for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).split("&")) {
      String[] keyValue = pair.split("=", 2);
      if (keyValue.length == 2) {
        form.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.ISO_8859_1));
      }
    }
    String host = exchange.getRequestHeaders().getFirst("Host");
    host = host == null ? "" : host.replaceFirst(":.*", "");
    String query = form.getOrDefault("q", "");
    String timestamp = form.getOrDefault("s1", "");
    if (!signature(host, query.trim(), timestamp).equals(form.get("s2"))) {
      reply(exchange, 403, "text/plain", "refused: bad signature".getBytes(StandardCharsets.UTF_8));
      return;
    }
    String region = String.valueOf(Arrays.asList(HOSTS).indexOf(host) + 1);
    String priceMin = form.getOrDefault("price-min", "").replaceAll("[^0-9.]", "");
    double min = priceMin.isEmpty() ? 0 : Double.parseDouble(priceMin);
    String[] words = query.toLowerCase().trim().split("\\s+");

    List<String[]> matches = new ArrayList<>();
    for (String[] product : catalogue) {
      String description = product[1].toLowerCase();
      boolean all = product[0].equals(region) && Double.parseDouble(product[4]) >= min;
      for (String word : words) {
        all &= description.contains(word);
      }
      if (all) {
        matches.add(product);
      }
    }
    matches.sort(Comparator.comparingDouble(p -> Double.parseDouble(p[4])));

    int start = Math.max(1, Integer.parseInt(form.getOrDefault("start", "1")));
    int end = Math.min(matches.size(), start - 1 + PAGE);
    StringBuilder json = new StringBuilder("[");
    for (int i = start - 1; i < end; i++) {
      String[] p = matches.get(i);
      // [price, description, storeName, logoPath, url, details, updated]
      row(json, p[4], p[1], p[2], p[3].isEmpty() ? "" : "/logos/" + p[3], p[7], p[5], p[6]).append(',');
    }
    String supported = versions.contains(form.get("json")) ? "1" : "0";
    String more = end < matches.size() ? "1" : "0";
    row(json, "SIMETA", "", "", supported, "", more, "", String.valueOf(matches.size())).append(']');
    reply(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
  }

  private void logo(HttpExchange exchange) throws IOException {
    Path file = folder.resolve("logos").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName().toString());
    if (Files.isRegularFile(file)) {
      reply(exchange, 200, "image/png", Files.readAllBytes(file));
    }
    else {
      reply(exchange, 404, "text/plain", new byte[0]);
    }
  }

  /** SearchClient.buildSignature: SHA-1 of HOST + first three query letters + "~~~" + timestamp parts. */
  static String signature(String host, String query, String timestamp) {
    String address;
    try {
      address = host.toUpperCase() + query.substring(0, 3).toUpperCase() + "~~~"
          + timestamp.substring(timestamp.length() - 5) + (Integer.valueOf(timestamp.substring(4)) * 17);
    }
    catch (RuntimeException e) {
      address = "";
    }
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("SHA-1").digest(address.getBytes(StandardCharsets.UTF_8))) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static StringBuilder row(StringBuilder json, String... values) {
    json.append('[');
    for (int i = 0; i < values.length; i++) {
      json.append(i == 0 ? "\"" : ",\"").append(values[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
    }
    return json.append(']');
  }

  private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
