/*
 * Reads the licence type from the front of a key after trimming; a null key gives an empty type.
 */
package SolveVex;

public class LicenseInfo {
  // A key reads TYPE-XXXX-XXXX-...: its first dash-separated part is the licence type.
  public static String LIC_TYPE_OF_LICENSE(String key) {
    return key == null ? "" : key.trim().split("-", 2)[0];
  }
}
