/*
 * A SQLException carrying only a message, for the driver's own failures.
 */
package SolveVex;

import java.sql.SQLException;

public class DriverException extends SQLException {
  public DriverException(String message) { super(message); }
}
