/*
 * Wraps a SettingsException as unchecked, keeping its message and keeping it as the cause.
 */
package SolveVex;

/** The unchecked form of a SettingsException, thrown by ConnectionSettings. */
public class SettingsRuntimeException extends RuntimeException {
    public SettingsRuntimeException(SettingsException cause) { super(cause.getMessage(), cause); }
}
