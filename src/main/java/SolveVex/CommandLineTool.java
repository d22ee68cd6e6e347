/*
 * Accepts only the three flag options, throwing IllegalArgumentException on any other, and starts
 * a daemon with today's ISO date as its argument.
 */
package SolveVex;

import java.time.LocalDate;
import java.util.Arrays;

public class CommandLineTool {
  public static final String NODE_ID = "--nodeid", VERSION = "--version", INSTALL_LICENSE = "--license";

  public static ParsedCommandLine parse(String[] args) {
    // Flags take no values: "--nodeid abc" fails on "abc".
    for (String a : args)
      if (!Arrays.asList(NODE_ID, VERSION, INSTALL_LICENSE).contains(a)) throw new IllegalArgumentException("Unknown option: " + a);
    return new ParsedCommandLine(Arrays.asList(args));
  }

  public static void runDaemon(Daemon daemon, ParsedCommandLine cmd, String productName) throws Exception {
    daemon.start(LocalDate.now().toString());
  }
}
