/*
 * Writes each name back into SQL by wrapping it in square brackets.
 */
package SolveVex;

/**
 * How a statement writes its names back as SQL.
 */
public class SqlContext {
  public String formatName(String name) { return "[" + name + "]"; }
}
