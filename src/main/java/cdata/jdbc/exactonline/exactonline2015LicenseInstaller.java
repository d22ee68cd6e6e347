/*
 * Prompts on standard output for a name, an e-mail address and a product key, reading one line for
 * each from a reader set beforehand. Only the key is passed to LicenseManager.
 */
package cdata.jdbc.exactonline;

import SolveVex.LicenseManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class exactonline2015LicenseInstaller {
  private BufferedReader in;

  /**
   * Must be called before install, which reads from this reader.
   */
  public void setResponseReader(Reader reader) { in = new BufferedReader(reader); }

  private String ask(String prompt) throws IOException {
    System.out.print(prompt + ": ");
    String answer = in.readLine();
    // End of input counts as an empty answer, so an exhausted reader leads to the missing-key
    // error.
    return answer == null ? "" : answer.trim();
  }

  public void install() throws Exception {
    ask("Name");
    ask("E-mail address");
    String key = ask("Product key");
    if (key.isEmpty()) throw new Exception("No product key was entered.");
    LicenseManager.install(key);
    System.out.println("License installed.");
  }
}
