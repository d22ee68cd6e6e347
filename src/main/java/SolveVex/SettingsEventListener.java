/*
 * Callbacks for settings events: named values, codes, status and log messages, counts and
 * progress.
 */
package SolveVex;

/** Receives the events of a ConnectionSettings. */
public interface SettingsEventListener {
    void onEvent(String name, int valueIndex, String value);
    void onCode(int code);
    void onStatus(int code, String message);
    void onLog(int code, String message);
    void onCount(int count);
    void onProgress(int percentDone, long bytesDone, int totalCount);
}
