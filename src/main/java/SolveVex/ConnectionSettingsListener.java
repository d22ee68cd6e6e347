/*
 * Callbacks through which a SettingsStore reports named values, result codes, status and log
 * lines, counts and the progress of a write.
 */
package SolveVex;

/** What a SettingsStore fires its events through. */
public interface ConnectionSettingsListener {
    void fireEvent(String name, int valueIndex, String value);
    void fireCode(int code);
    void fireStatusMessage(int code, String message);
    void fireLogMessage(int code, String message);
    void fireCount(int count);
    void fireProgressUpdate(int percentDone, long bytesDone, int totalCount);
}
