/*
 * Refuses to start until validateLicense has found a key that LicenseManager accepts; the check
 * reads the installed machine key, and a refusal is rethrown with the product name in front.
 */
package SolveVex;

import java.sql.SQLException;

public class Daemon {
  protected boolean licensed;

  protected void validateLicense(String licenseType, String productName) throws Exception {
    try {
      LicenseManager.checkRuntimeKey(0, getClass(), null, new int[1]);
    } catch (SQLException e) {
      throw new Exception(productName + ": " + e.getMessage());
    }
    licensed = true;
  }

  public void start(String date) throws Exception {
    if (!licensed) throw new Exception("Not licensed: the daemon does not start.");
    System.out.println("Daemon started on " + date + ".");
  }
}
