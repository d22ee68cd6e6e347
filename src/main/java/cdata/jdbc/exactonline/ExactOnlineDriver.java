/*
 * Registers itself with DriverManager on class load and turns URLs with any of three accepted
 * prefixes into connections built by StatementFactory. connect folds the caller's property names
 * to lowercase without spaces and fills a ConnectionCore with each known property or its default.
 * It then lets key=value pairs parsed from the rest of the URL overwrite those values before
 * initializing the core. getPropertyInfo assembles the same names with URL entries first, then
 * info or defaults for names still missing, and returns them sorted. getRTK reads the machine key
 * without opening a connection.
 */
package cdata.jdbc.exactonline;

import SolveVex.ConnectionCore;
import SolveVex.ConnectionStringParser;
import SolveVex.DriverException;
import SolveVex.LicenseManager;
import SolveVex.Localization;
import SolveVex.StatementFactory;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class ExactOnlineDriver implements Driver {
  /**
   * acceptsURL and both prefix-stripping blocks compare these against the lowercased URL, so the
   * prefixes must stay lowercase or they never match.
   */
  private static final String rssbusPrefix = "jdbc:rssbus:exactonline";
  private static final String cdataPrefix = "jdbc:cdata:exactonline";
  private static final String exactOnlinePrefix = "jdbc:exactonline";

  static {
    // Runs once at class load: the language is set first, then an instance is registered; any
    // exception from registration is swallowed, so loading the class does not fail because of it.
    Localization.setLanguage("en");
    try {
      DriverManager.registerDriver(new ExactOnlineDriver());
    } catch (Exception e) {}
  }

  /**
   * Builds a throwaway driver only to pass its class to checkMachineKey; a null result or any
   * exception yields an empty string, so callers never receive null.
   */
  public static String getRTK() {
    String rtk = null;
    try {
      ExactOnlineDriver driver = new ExactOnlineDriver();
      rtk = LicenseManager.checkMachineKey(13, driver.getClass(), new int[1]);
    } catch (Exception e) {}
    return (rtk == null) ? "" : rtk;
  }

  public boolean acceptsURL(String url) throws SQLException {
    String urlLower = (url == null) ? null : url.toLowerCase();
    return (url != null && (urlLower.startsWith(rssbusPrefix) || urlLower.startsWith(cdataPrefix) || (urlLower.startsWith(exactOnlinePrefix) && !urlLower.startsWith("jdbc:exactonline:\\") && !urlLower.startsWith("jdbc:exactonline://"))));
  }

  public Connection connect(String url) throws SQLException {
    // Delegates with an empty property set, so every known property takes its URL value or its
    // default.
    return connect(url, new Properties());
  }

  public Connection connect(String url, Properties p) throws SQLException {
    // Returning null for a foreign URL, as the JDBC contract expects, lets DriverManager try the
    // other registered drivers.
    if (!acceptsURL(url))
      return null;

    // Stays empty when the URL is exactly a prefix, so the parser then receives an empty string.
    String restUrl = "";

    // strip the prefix and its separator, leaving the property list
    if(url.toLowerCase().startsWith(rssbusPrefix) && url.length() > rssbusPrefix.length()) {
      // The +1 drops the separator after the prefix: "jdbc:rssbus:exactonline:Division=5" has a
      // 23-character prefix, so substring(24) leaves "Division=5".
      restUrl = url.substring(rssbusPrefix.length()+1); 
    } else if(url.toLowerCase().startsWith(exactOnlinePrefix) && url.length() > exactOnlinePrefix.length()) {
      restUrl = url.substring(exactOnlinePrefix.length()+1); 
    } else if(url.toLowerCase().startsWith(cdataPrefix) && url.length() > cdataPrefix.length()) {
      restUrl = url.substring(cdataPrefix.length()+1); 
    }

    ConnectionCore constr = null;
    try {
      // A construction failure is rethrown as DriverException carrying only the message.
      constr = new ConnectionCore("JDBC Driver");
    } catch (Exception e) {
      throw new DriverException(e.getMessage());
    }

    Properties lowercaseP = new Properties();
    // Folds the caller's keys, e.g. "OAuth Client Id" becomes "oauthclientid". If two keys fold to
    // the same name, the one the iteration reaches last wins. A non-String key fails the cast
    // here, outside the try below, so that exception is not turned into a DriverException.
    Iterator iter = p.keySet().iterator();
    while(iter.hasNext()){
        String k = (String)iter.next(); 
        lowercaseP.put(k.replace(" ", "").toLowerCase(), p.get(k));
    }

    try {
      // The raw URL is stored on the core with its prefix intact.
      constr.connectionUrl = url;

      // Each known property is read by its folded name, with a fixed default. Caller properties
      // outside this list are not copied. Properties.getProperty ignores non-String values, so
      // such an entry also falls back to the default; an Integer timeout, for example, gives "60".
      constr.setProperty("AutoCache", lowercaseP.getProperty("autocache","false"));
      constr.setProperty("CacheConnection", lowercaseP.getProperty("cacheconnection",""));
      constr.setProperty("CacheDriver", lowercaseP.getProperty("cachedriver",""));
      constr.setProperty("CacheLocation", lowercaseP.getProperty("cachelocation",""));
      constr.setProperty("CacheMetadata", lowercaseP.getProperty("cachemetadata","false"));
      constr.setProperty("Division", lowercaseP.getProperty("division",""));
      constr.setProperty("FirewallPassword", lowercaseP.getProperty("firewallpassword",""));
      constr.setProperty("FirewallPort", lowercaseP.getProperty("firewallport",""));
      constr.setProperty("FirewallServer", lowercaseP.getProperty("firewallserver",""));
      constr.setProperty("FirewallType", lowercaseP.getProperty("firewalltype","NONE"));
      constr.setProperty("FirewallUser", lowercaseP.getProperty("firewalluser",""));
      constr.setProperty("InitiateOAuth", lowercaseP.getProperty("initiateoauth","True"));
      constr.setProperty("Location", lowercaseP.getProperty("location",""));
      constr.setProperty("Logfile", lowercaseP.getProperty("logfile",""));
      constr.setProperty("MaxLogFileSize", lowercaseP.getProperty("maxlogfilesize",""));
      constr.setProperty("OAuthAccessToken", lowercaseP.getProperty("oauthaccesstoken",""));
      constr.setProperty("OAuthCallbackURL", lowercaseP.getProperty("oauthcallbackurl",""));
      constr.setProperty("OAuthClientId", lowercaseP.getProperty("oauthclientid",""));
      constr.setProperty("OAuthClientSecret", lowercaseP.getProperty("oauthclientsecret",""));
      constr.setProperty("OAuthRefreshToken", lowercaseP.getProperty("oauthrefreshtoken",""));
      // The default is a literal path containing %APPDATA%; nothing in this method expands it.
      constr.setProperty("OAuthSettingsLocation", lowercaseP.getProperty("oauthsettingslocation","%APPDATA%\\CData\\ExactOnline Data Provider\\OAuthSettings.txt"));
      constr.setProperty("Offline", lowercaseP.getProperty("offline","false"));
      constr.setProperty("Other", lowercaseP.getProperty("other",""));
      constr.setProperty("ProxyAuthScheme", lowercaseP.getProperty("proxyauthscheme",""));
      constr.setProperty("ProxyAutoDetect", lowercaseP.getProperty("proxyautodetect","True"));
      constr.setProperty("ProxyPassword", lowercaseP.getProperty("proxypassword",""));
      constr.setProperty("ProxyPort", lowercaseP.getProperty("proxyport",""));
      constr.setProperty("ProxyServer", lowercaseP.getProperty("proxyserver",""));
      constr.setProperty("ProxySSLType", lowercaseP.getProperty("proxyssltype",""));
      constr.setProperty("ProxyUser", lowercaseP.getProperty("proxyuser",""));
      constr.setProperty("PseudoColumns", lowercaseP.getProperty("pseudocolumns",""));
      constr.setProperty("QueryCache", lowercaseP.getProperty("querycache",""));
      constr.setProperty("Readonly", lowercaseP.getProperty("readonly","false"));
      constr.setProperty("Region", lowercaseP.getProperty("region","United States"));
      constr.setProperty("RTK", lowercaseP.getProperty("rtk",""));
      constr.setProperty("SSLCert", lowercaseP.getProperty("sslcert",""));
      constr.setProperty("Tables", lowercaseP.getProperty("tables",""));
      constr.setProperty("Timeout", lowercaseP.getProperty("timeout","60"));
      constr.setProperty("Verbosity", lowercaseP.getProperty("verbosity","1"));

      // properties in the URL override those passed in
      Hashtable urlProperties = ConnectionStringParser.parse(restUrl);
      // Applied after the defaults, so URL pairs overwrite them. Their keys lose spaces but are
      // not lowercased, unlike the caller keys above, and each value is trimmed before
      // setProperty.
      Enumeration en = urlProperties.keys();
      while (en.hasMoreElements()) {
        String key = (String)en.nextElement();
        String value = ((String)urlProperties.get(key)).trim();
        constr.setProperty(key.replace(" ", ""), value);
      }

      // Runs only after all defaults and URL values are set, so initialization sees the final
      // configuration.
      constr.initialize();

      return StatementFactory.createConnection(constr);
    } catch (Exception e) {
      // Any failure from parsing, initializing or creating the connection surfaces as
      // DriverException carrying only the original message.
      throw new DriverException(e.getMessage());
    }
  }

  /**
   * Both version getters return 0, independent of the 15 and 0 that ExactOnlineDatabaseMetaData
   * reports.
   */
  public int getMajorVersion() {
    return 0;
  }

  public int getMinorVersion() {
    return 0;
  }

  /**
   * Describes the effective properties for url without connecting: URL pairs first, then info or
   * built-in defaults for each known name still missing, returned as DriverPropertyInfo entries
   * sorted by lowercase name.
   */
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
    if (info == null) {
      // Replacing a null info lets every lookup below fall back to its default.
      info = new Properties();
    }

    String restUrl = "";
    // Same prefix stripping as connect; the URL is not checked with acceptsURL here, so for an
    // unmatched URL restUrl stays empty.
    if(url.toLowerCase().startsWith(rssbusPrefix) && url.length() > rssbusPrefix.length()) {
      restUrl = url.substring(rssbusPrefix.length()+1);
    } else if(url.toLowerCase().startsWith(exactOnlinePrefix) && url.length() > exactOnlinePrefix.length()) {
      restUrl = url.substring(exactOnlinePrefix.length()+1);
    } else if(url.toLowerCase().startsWith(cdataPrefix) && url.length() > cdataPrefix.length()) {
      restUrl = url.substring(cdataPrefix.length()+1);
    }

    // Stays empty when no prefix matches, so the result then holds only info values and defaults.
    Hashtable urlProperties = new Hashtable();
    // Case-insensitive, like the stripping above, so "JDBC:CDATA:EXACTONLINE:..." is parsed too.
    if (url != null && (url.toLowerCase().startsWith(exactOnlinePrefix) || url.toLowerCase().startsWith(rssbusPrefix) || url.toLowerCase().startsWith(cdataPrefix))) {
      try {
        urlProperties = ConnectionStringParser.parse(restUrl);
      } catch (Exception e) {

        // Parser errors surface as DriverException carrying only the message.
        throw new DriverException(e.getMessage());
      }
    }
    Hashtable caseInsensitiveProperties = new Hashtable();
    Enumeration en = urlProperties.keys();
    while (en.hasMoreElements()) {
      String key = (String)en.nextElement();
      String value = ((String)urlProperties.get(key)).trim();
      // Spaces removed and lowercased, so the known properties below find the URL entry; values
      // trimmed.
      caseInsensitiveProperties.put(key.replace(" ", "").toLowerCase(), value);
    }

    String key;
    String value;

    // Every block below follows one pattern: a name already in the table from the URL keeps its
    // URL value; otherwise info's value or the default is added. info is read only by the
    // all-lowercase name, so an entry stored as "Timeout" is not seen. Example: URL "Timeout=120"
    // with info timeout=30 yields 120, info alone yields 30, neither yields "60".
    key = "AutoCache";
    value = info.getProperty("autocache","false");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "CacheConnection";
    value = info.getProperty("cacheconnection","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "CacheDriver";
    value = info.getProperty("cachedriver","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "CacheLocation";
    value = info.getProperty("cachelocation","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "CacheMetadata";
    value = info.getProperty("cachemetadata","false");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "Division";
    value = info.getProperty("division","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "FirewallPassword";
    value = info.getProperty("firewallpassword","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "FirewallPort";
    value = info.getProperty("firewallport","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "FirewallServer";
    value = info.getProperty("firewallserver","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "FirewallType";
    value = info.getProperty("firewalltype","NONE");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "FirewallUser";
    value = info.getProperty("firewalluser","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "InitiateOAuth";
    value = info.getProperty("initiateoauth","True");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "Location";
    value = info.getProperty("location","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "Logfile";
    value = info.getProperty("logfile","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "MaxLogFileSize";
    value = info.getProperty("maxlogfilesize","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "OAuthAccessToken";
    value = info.getProperty("oauthaccesstoken","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "OAuthCallbackURL";
    value = info.getProperty("oauthcallbackurl","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "OAuthClientId";
    value = info.getProperty("oauthclientid","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "OAuthClientSecret";
    value = info.getProperty("oauthclientsecret","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "OAuthRefreshToken";
    value = info.getProperty("oauthrefreshtoken","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "OAuthSettingsLocation";
    value = info.getProperty("oauthsettingslocation","%APPDATA%\\CData\\ExactOnline Data Provider\\OAuthSettings.txt");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "Offline";
    value = info.getProperty("offline","false");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "Other";
    value = info.getProperty("other","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "ProxyAuthScheme";
    value = info.getProperty("proxyauthscheme","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "ProxyAutoDetect";
    value = info.getProperty("proxyautodetect","True");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "ProxyPassword";
    value = info.getProperty("proxypassword","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "ProxyPort";
    value = info.getProperty("proxyport","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "ProxyServer";
    value = info.getProperty("proxyserver","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "ProxySSLType";
    value = info.getProperty("proxyssltype","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "ProxyUser";
    value = info.getProperty("proxyuser","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "PseudoColumns";
    value = info.getProperty("pseudocolumns","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "QueryCache";
    value = info.getProperty("querycache","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "Readonly";
    value = info.getProperty("readonly","false");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "Region";
    value = info.getProperty("region","United States");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "RTK";
    value = info.getProperty("rtk","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "SSLCert";
    value = info.getProperty("sslcert","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "Tables";
    value = info.getProperty("tables","");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "Timeout";
    value = info.getProperty("timeout","60");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }
    key = "Verbosity";
    // Verbosity is the last known name. A new property needs a block here and a matching
    // setProperty line in connect, or the two views of the defaults drift apart.
    value = info.getProperty("verbosity","1");
    if (!caseInsensitiveProperties.containsKey(key.toLowerCase())) {
      caseInsensitiveProperties.put(key.toLowerCase(), value);
    }

    // Lists every table key, including URL properties outside the known names. All keys are
    // already lowercase, so sorting gives plain alphabetical order, e.g. autocache before
    // cacheconnection.
    List<String> names = new ArrayList<String>();
    en = caseInsensitiveProperties.keys();
    while (en.hasMoreElements()) {
      names.add(((String)en.nextElement()).toLowerCase());
    }
    Collections.sort(names);
    List<DriverPropertyInfo> propertyInfoList = new ArrayList<DriverPropertyInfo>();

    for (int i = 0; i < names.size(); i++) {
      String propertyName = names.get(i);
      // Values are looked up by the same lowercase name the table already holds.
      String propertyValue = (String)caseInsensitiveProperties.get(propertyName);
      // A trailing space is appended to the names "user" and "password", so those entries come out
      // as "user " and "password ".
      if (propertyName.equalsIgnoreCase("user"))
        propertyName = propertyName + " ";
      else if (propertyName.equalsIgnoreCase("password"))
        propertyName = propertyName + " ";
      propertyInfoList.add(createPropertyInfo(propertyName, propertyValue));
    }
    // When this returns, the array holds at least the 39 known names, since each is added above
    // whether or not the URL set it.
    return propertyInfoList.toArray(new DriverPropertyInfo[0]);
  }

  private DriverPropertyInfo createPropertyInfo(String propertyName, String propertyValue) {
    return new DriverPropertyInfo(propertyName, propertyValue);
  }

  public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
    // Always throws, so callers that wire up java.util.logging must handle
    // SQLFeatureNotSupportedException.
    throw new java.sql.SQLFeatureNotSupportedException("The driver does not log through java.util.logging.");
  }

  public boolean jdbcCompliant() {
    // Reports the driver as not fully JDBC compliant.
    return false;
  }

}
