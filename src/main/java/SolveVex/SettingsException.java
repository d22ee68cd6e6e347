/*
 * A checked settings error carrying only a message.
 */
package SolveVex;

/** A settings failure; the store fires a code before it throws one. */
public class SettingsException extends Exception {
    public SettingsException(String message) { super(message); }
}
