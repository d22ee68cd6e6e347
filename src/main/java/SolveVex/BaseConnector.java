/*
 * Runs operations against Exact Online's REST API: initialize loads the connection's properties
 * into params, then a subclass's execute builds URLs with baseUrl or buildUrl and sends each call
 * through request. Requests without a form get a Bearer token from accessToken, which returns the
 * configured token or posts a refresh form back through request, so the two never recurse;
 * refreshed tokens live in a map shared by every instance.
 */
package SolveVex;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import org.json.JSONObject;

/**
 * An operation on Exact Online's REST API, with the requests that it makes.
 */
public abstract class BaseConnector {
  /**
   * Pairs of region name and domain suffix, read two at a time, so a new region must add both
   * entries or every later pair shifts.
   */
  private static final String[] REGIONS = {"Netherlands", "nl", "Belgium", "be", "United Kingdom", "co.uk", "United States", "com", "Germany", "de", "Spain", "es", "France", "fr"};
  /** The access tokens that refreshes gave, by the refresh token that the connection holds. */
  private static final Map<String, TokenCacheEntry> tokens = new HashMap<String, TokenCacheEntry>();

  /** The connection's properties, then what the operation adds. */
  protected DataRecord params = new DataRecord();

  public abstract void execute(ExecutionContext context) throws ConnectorException;

  public void initialize(ExecutionContext context) {
    // A fresh record each time, so values an earlier operation added don't carry over.
    params = new DataRecord();
    params.putAll(((LanguageService)context.getService("language.service")).getRecord("_connection"));
  }

  /** The base URL of a region, or the region itself when it is a URL. */
  public static String baseUrl(String region) throws ConnectorException {
    if (region != null && region.matches("https?://.+")) return region.replaceAll("/+$", "");
    for (int i = 0; i < REGIONS.length; i += 2) {
      if (REGIONS[i].equalsIgnoreCase(region)) return "https://start.exactonline." + REGIONS[i + 1];
    }
    throw new ConnectorException("Region", "'" + region + "' is not a region of Exact Online (Netherlands, Belgium, United Kingdom, United States, Germany, Spain, France) nor a base URL.");
  }

  public static String buildUrl(String region, String division, String serviceUri) throws ConnectorException {
    return baseUrl(region) + "/api/v1/" + division + "/" + serviceUri;
  }

  /** The division of the signed-in user. */
  public String getDefaultDivision(String region) throws ConnectorException {
    JSONObject me = request("GET", baseUrl(region) + "/api/v1/current/Me", null, params);
    // The first element of d.results holds the user; an empty array throws org.json's unchecked
    // JSONException rather than ConnectorException.
    return me.getJSONObject("d").getJSONArray("results").getJSONObject(0).get("CurrentDivision").toString();
  }

  /**
   * Sends a request with the connection's access token, or posts the form when there is one, and
   * reads the JSON answer. An error status fails with the status and the API's message.
   */
  static JSONObject request(String method, String url, String form, DataRecord params) throws ConnectorException {
    String name = method + " " + url.replaceAll("\\?.*", "");
    try {
      HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
      // Timeout is in seconds, with 60 as the fallback given to StringUtils.toInt, and bounds
      // connecting and each read alike: 30 gives 30000 ms.
      int timeout = StringUtils.toInt(params.get("Timeout"), 60) * 1000;
      connection.setConnectTimeout(timeout);
      connection.setReadTimeout(timeout);
      connection.setRequestMethod(method);
      connection.setRequestProperty("Accept", "application/json");
      if (form == null) {
        // The token endpoint's form request skips accessToken, which is what lets accessToken call
        // request while holding its lock.
        connection.setRequestProperty("Authorization", "Bearer " + accessToken(params));
      } else {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
          out.write(form.getBytes(StandardCharsets.UTF_8));
        }
      }
      int status = connection.getResponseCode();
      // The error stream can be null, leaving the text empty; the \A delimiter makes Scanner
      // return the whole body as one token.
      InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
      String text = "";
      if (in != null) {
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
          text = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
      }
      if (status >= 400) {
        JSONObject error = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
        // A body such as {"error":{"message":{"value":"Not found"}}} gives "HTTP 404: Not found";
        // otherwise error_description, else the raw body.
        Object message = error.optQuery("/error/message/value");
        throw new ConnectorException(name, "HTTP " + status + ": " + (message != null ? message : error.optString("error_description", text)));
      }
      return text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
    } catch (ConnectorException e) {
      // Rethrown as is so the status message isn't wrapped again below.
      throw e;
    } catch (Exception e) {
      throw new ConnectorException(name, e.toString());
    }
  }

  /**
   * The OAuthAccessToken, else one that the OAuthRefreshToken gets, kept while it is valid.
   */
  private static synchronized String accessToken(DataRecord params) throws ConnectorException {
    String token = params.get("OAuthAccessToken");
    if (!StringUtils.isNullOrEmpty(token)) return token;
    String refreshToken = params.get("OAuthRefreshToken");
    String clientId = params.get("OAuthClientId");
    if (StringUtils.isNullOrEmpty(refreshToken) || StringUtils.isNullOrEmpty(clientId)) {
      throw new ConnectorException("OAuth", "Set OAuthAccessToken, or OAuthRefreshToken with OAuthClientId and OAuthClientSecret.");
    }
    TokenCacheEntry entry = tokens.get(refreshToken);
    // Refreshes when nothing is cached for this refresh token, the entry expired, or it belongs to
    // another client id; for the same client the entry's stored refresh token, possibly replaced
    // by an earlier answer, is sent instead of the configured one.
    if (entry == null || !entry.isValid() || !entry.matchesTag(clientId)) {
      String latest = entry != null && entry.matchesTag(clientId) ? StringConverter.fromBytes(entry.getRefreshToken()) : refreshToken;
      JSONObject answer = request("POST", baseUrl(params.get("Region")) + "/api/oauth2/token", "grant_type=refresh_token&refresh_token=" + encode(latest)
          + "&client_id=" + encode(clientId) + "&client_secret=" + encode(params.get("OAuthClientSecret")), params);
      TokenCacheEntry fresh = new TokenCacheEntry(answer.getString("access_token").getBytes(StandardCharsets.UTF_8),
          answer.optString("refresh_token", latest).getBytes(StandardCharsets.UTF_8));
      fresh.setTag(clientId);
      // The map keeps the new entry only if there was none or isOlderThan ranks the old one older;
      // either way this call returns the fresh token.
      if (entry == null || entry.isOlderThan(fresh)) tokens.put(refreshToken, fresh);
      entry = fresh;
    }
    return StringConverter.fromBytes(entry.getAccessToken());
  }

  static String encode(String value) throws ConnectorException {
    try {
      // A null value encodes as an empty string, so a missing OAuthClientSecret is sent as
      // client_secret=.
      return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    } catch (Exception e) {
      throw new ConnectorException("encode", e.getMessage());
    }
  }
}
