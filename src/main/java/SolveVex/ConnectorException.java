/*
 * A checked exception whose message is the failing name, a colon and the message.
 */
package SolveVex;

/**
 * A failure of a formatter or an operation, named in the message.
 */
public class ConnectorException extends Exception {
  public ConnectorException(String name, String message) { super(name + ": " + message); }
}
