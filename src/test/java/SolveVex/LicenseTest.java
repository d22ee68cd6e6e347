/*
 * Drives the command-line entry point, the licence checks, the installer and the daemon with
 * user.home moved and standard output captured. A missing key and a trial key are both refused,
 * and the installer fails. The daemon starts only once its licensed flag is set.
 */
package SolveVex;

import static org.junit.Assert.*;

import cdata.jdbc.exactonline.*;
import java.io.*;
import java.sql.SQLException;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class LicenseTest {
  @Rule public TemporaryFolder home = new TemporaryFolder();
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private final PrintStream stdout = System.out;
  private final String userHome = System.getProperty("user.home");

  @Before public void setUp() {
    // Anything resolved from user.home lands in the temporary folder, which the rule deletes after
    // each test. tearDown restores the saved value and stream.
    System.setProperty("user.home", home.getRoot().getPath());
    // Autoflush makes every println visible to out.toString at once.
    System.setOut(new PrintStream(out, true));
  }

  @After public void tearDown() {
    System.setOut(stdout);
    System.setProperty("user.home", userHome);
  }

  @Test public void options() {
    // --nodeid runs twice, so the output must end with the same node ID on two lines. The ID is
    // three dash-joined groups of four upper-case hex digits.
    for (String a : new String[] {"--version", "--nodeid", "--nodeid"}) ExactOnlineDriverMain.main(new String[] {a});
    String id = LicenseManager.LIC_GETNODEID(), n = System.lineSeparator();
    assertTrue(id.matches("[0-9A-F]{4}(-[0-9A-F]{4}){2}"));
    assertTrue(out.toString().contains("Build:"));
    assertTrue(out.toString().endsWith(n + id + n + id + n));
    assertTrue(assertThrows(IllegalArgumentException.class,
        () -> CommandLineTool.parse(new String[] {"--bogus"})).getMessage().contains("--bogus"));
  }

  @Test public void refusals() throws Exception {
    String id = LicenseManager.LIC_GETNODEID(), key = "TRIAL-1234-5678";
    int[] v = new int[1];
    assertTrue(assertThrows(SQLException.class,
        () -> LicenseManager.checkRuntimeKey(13, getClass(), null, v)).getMessage().contains("--license"));
    assertTrue(assertThrows(SQLException.class,
        () -> LicenseManager.checkRuntimeKey(13, getClass(), key, v)).getMessage().contains(id));
    assertNull(LicenseManager.checkMachineKey(13, getClass(), v));
    assertEquals("TRIAL", LicenseInfo.LIC_TYPE_OF_LICENSE(key));
    exactonline2015LicenseInstaller inst = new exactonline2015LicenseInstaller();
    // These lines answer the installer's prompts. An empty key line fails, and a key line fails
    // with the node ID in the message.
    inst.setResponseReader(new StringReader("Ann\nann@example.com\n\n"));
    assertThrows(Exception.class, inst::install);
    inst.setResponseReader(new StringReader("Ann\nann@example.com\n" + key + "\n"));
    assertTrue(assertThrows(Exception.class, inst::install).getMessage().contains(id));
    assertEquals("", LicenseManager.GetMachineKey());
  }

  @Test public void daemonStartsBehindCheck() throws Exception {
    ParsedCommandLine none = CommandLineTool.parse(new String[0]);
    assertThrows(SQLException.class, () -> CommandLineTool.runDaemon(new exactonline2015Daemon(), none, "x"));
    Daemon daemon = new Daemon();
    assertTrue(assertThrows(Exception.class, () -> daemon.validateLicense("", "Prod")).getMessage().startsWith("Prod"));
    assertThrows(Exception.class, () -> daemon.start("2024-01-02"));
    // Setting the field directly lets start run, and its output must name the argument passed.
    daemon.licensed = true;
    daemon.start("2024-01-02");
    assertTrue(out.toString().contains("started on 2024-01-02"));
  }
}
