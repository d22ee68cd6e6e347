// verify() is a stand-in for the maker's licence service. Keys are signed with the maker's key,
// which this project doesn't have, so it refuses every key. Keep it that way: no test key, no bypass.
package SolveVex;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

public class LicenseManager {
  /**
   * The licence file sits in the folder named by the user.home system property; GetMachineKey
   * reads it and install writes it.
   */
  private static File file() { return new File(System.getProperty("user.home"), ".exactonline-jdbc.lic"); }

  /**
   * Answers false for every key, so checkMachineKey never sets validated[0] and checkRuntimeKey
   * throws for any key it is given, including the one install passes.
   */
  private static boolean verify(String key) { return false; }

  // Host name plus the lowest non-loopback hardware address, hashed to XXXX-XXXX-XXXX.
  public static String LIC_GETNODEID() {
    String host = "", mac = "";
    // A lookup failure leaves host or mac empty, so a node id is still produced.
    try {
      host = InetAddress.getLocalHost().getHostName();
    } catch (Exception e) {}
    try {
      for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        byte[] a = n.isLoopback() ? null : n.getHardwareAddress();
        String m = a == null ? "" : Arrays.toString(a);
        // Candidates are compared as Arrays.toString text, so the lowest one is in string order,
        // not numeric order; interfaces without an address give empty text and are passed over.
        if (!m.isEmpty() && (mac.isEmpty() || m.compareTo(mac) < 0)) mac = m;
      }
    } catch (Exception e) {}
    // Takes a name-based UUID of "host|mac", upper-cased; the id keeps its first eight hex digits
    // and the four after the dash at index 8.
    String h = UUID.nameUUIDFromBytes((host + "|" + mac).getBytes()).toString().toUpperCase();
    return h.substring(0, 4) + "-" + h.substring(4, 8) + "-" + h.substring(9, 13);
  }

  public static String GetMachineKey() {
    try {
      // The whole file, trimmed, is the key; a missing or unreadable file gives an empty key.
      return new String(Files.readAllBytes(file().toPath()), "UTF-8").trim();
    } catch (Exception e) {
      return "";
    }
  }

  public static String checkMachineKey(int product, Class<?> caller, int[] validated) {
    String key = GetMachineKey();
    if (!verify(key)) return null;
    validated[0] = 1;
    return key;
  }

  public static void checkRuntimeKey(int product, Class<?> caller, String rtk, int[] validated) throws SQLException {
    // A non-empty RTK takes precedence over the installed key.
    String key = rtk == null || rtk.isEmpty() ? GetMachineKey() : rtk;
    if (key.isEmpty()) throw new SQLException("No license found: install one with --license or pass it as RTK.");
    if (!verify(key)) throw new SQLException("The license key is not valid for this machine's node id " + LIC_GETNODEID() + ".");
    validated[0] = 1;
  }

  // Writes the key to the licence file only once it verifies.
  public static void install(String key) throws Exception {
    checkRuntimeKey(0, LicenseManager.class, key, new int[1]);
    Files.write(file().toPath(), key.getBytes("UTF-8"));
  }
}
