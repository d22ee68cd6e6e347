/*
 * Answers whether an option appears, by exact match against the list it was given.
 */
package SolveVex;

import java.util.List;

public class ParsedCommandLine {
  private final List<String> options;

  ParsedCommandLine(List<String> options) { this.options = options; }

  public boolean hasOption(String option) { return options.contains(option); }
}
