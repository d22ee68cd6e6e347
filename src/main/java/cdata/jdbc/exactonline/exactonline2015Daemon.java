/*
 * Runs a runtime-key check with no key and sets licensed when the check leaves a positive value in
 * its output slot. Otherwise it validates the license type read from the machine key. Either way,
 * the base daemon starts afterwards.
 */
package cdata.jdbc.exactonline;

import SolveVex.Daemon;
import SolveVex.LicenseInfo;
import SolveVex.LicenseManager;

public class exactonline2015Daemon extends Daemon {

  @Override
  public void start(String date) throws Exception {
    int[] validated = new int[1];
    LicenseManager.checkRuntimeKey(13, getClass(), (String)null, validated);
    String licenseType = LicenseInfo.LIC_TYPE_OF_LICENSE(LicenseManager.GetMachineKey());
    if (validated[0] > 0) {
      licensed = true;
    } else {
      validateLicense(licenseType, "CData JDBC Driver For Exact Online 2015");
    }

    super.start(date);
  }
}
