/*
 * Returns each message unchanged, so errors read as they were built.
 */
package SolveVex;

/**
 * The SQL layer's messages, in the language that Localization keeps. English is the only language
 * the project has, so each text is its own translation.
 */
public class SqlMessages {
  public static String localize(String text) { return text; }
}
