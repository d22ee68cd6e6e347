/*
 * Turns one text value into another using the given parameters, and can describe itself.
 */
package SolveVex;

/**
 * A formatter turns an attribute's value into another, with the parameters that it is given.
 */
public interface Formatter {
  String evaluate(String input, String[] parameters) throws ConnectorException;

  /** The formatter's info text. */
  String describe();
}
