/*
 * Holds one attachment's name, optional MIME type and content source, and opens that content as a
 * stream on request.
 */
package SolveVex;

import java.io.*;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/** An attachment: its stream is the one given, else its text, else the file at its path. */
public class Attachment {
    private String name, type, text, path;
    private InputStream stream;

    Attachment() {}
    Attachment(String name) { this(name, null, null); }
    Attachment(String name, String type) { this(name, null, type); }
    Attachment(String name, InputStream stream) { this(name, stream, null); }
    Attachment(String name, InputStream stream, String type) { this.name = name; this.stream = stream; this.type = type; }
    String getName() { return name; }
    /**
     * An explicit type wins; otherwise the type is guessed from the name's extension, and a null
     * name gives null.
     */
    String getType() { return type != null || name == null ? type : URLConnection.guessContentTypeFromName(name); }
    void setText(String text) throws SettingsException { this.text = text; }
    void setStream(InputStream stream) throws SettingsException { this.stream = stream; }
    String getPath() { return path; }
    void setPath(String path) throws SettingsException { this.path = path; }

    InputStream getStream() {
        // Text yields a fresh UTF-8 stream and a path a newly opened FileInputStream on each call,
        // for the caller to close, while a given stream is the same object every time; a file that
        // can't be opened surfaces as the unchecked SettingsRuntimeException.
        try { return stream != null ? stream : text != null ? new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)) : path != null ? new FileInputStream(path) : null; }
        catch (IOException e) { throw new SettingsRuntimeException(new SettingsException("Cannot read " + path + ": " + e)); }
    }
}
