/*
 * Holds one connection's properties and appends timestamped lines to an optional log file.
 * initialize must run after the properties are set; until then verbosity is 0, so log writes only
 * level 0 and below.
 */
package SolveVex;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * The settings of one connection, by name in any case, and its log.
 */
public class ConnectionCore {
  public String connectionUrl;
  public boolean needsLicenseCheck = true;
  /**
   * Keys compare without case, so setProperty("region", …) and getProperty("Region") meet.
   */
  final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
  private final String name;
  private int verbosity;

  public ConnectionCore(String name) { this.name = name; }

  public void setProperty(String key, String value) { properties.put(key, value); }

  public String getProperty(String key) { return properties.get(key); }

  /**
   * Reads the settings that the driver uses, and fails naming the first one that can't be read.
   */
  public void initialize() throws Exception {
    verbosity = intProperty("Verbosity");
    intProperty("Timeout");
    BaseConnector.baseUrl(getProperty("Region"));
    String logfile = getProperty("Logfile");
    if (!StringUtils.isNullOrEmpty(logfile)) {
      try {
        // Opening in append mode and closing at once shows the file can be written without
        // truncating it.
        new FileOutputStream(logfile, true).close();
      } catch (Exception e) {
        throw new Exception("Cannot open the Logfile " + logfile + ": " + e.getMessage());
      }
    }
  }

  int intProperty(String key) throws Exception {
    try {
      // A missing key gives null, whose trim throws, so it fails like a bad value: " 7 " reads as
      // 7, while "seven" or an absent key throws.
      return Integer.parseInt(getProperty(key).trim());
    } catch (Exception e) {
      throw new Exception("The value of " + key + " must be a whole number: " + getProperty(key));
    }
  }

  public void log(String message, int level) {
    String logfile = getProperty("Logfile");
    if (level > verbosity || StringUtils.isNullOrEmpty(logfile)) return;
    String line = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()) + " [" + name + "] " + message + System.lineSeparator();
    try {
      // A failed write is swallowed, so logging never interrupts the caller.
      Files.write(Paths.get(logfile), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    } catch (Exception e) {}
  }
}
