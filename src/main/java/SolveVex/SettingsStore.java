/*
 * Keeps every setting as text in one sorted map, with defaults captured during initialization,
 * plus header, parameter and attachment lists, a proxy, a socket and an append-mode log. Typed
 * getters parse the stored text on each call, so a missing setting reads as empty, 0 or false.
 * runCommand or open makes the store active; close or dispose releases the socket and closes the
 * log after writing a final status line. Settings load from and commit to a properties file, and
 * failures surface as SettingsException after a code event.
 */
package SolveVex;

import java.io.*;
import java.net.Socket;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The settings behind a ConnectionSettings, kept as text by the names the getters use, with its
 * lists, connection and log. Codes fired before a SettingsException: 1 a setting is missing, 2 the
 * connection failed, 3 a file could not be read or written.
 */
public class SettingsStore {
    /** While true, each value set is also kept as that setting's default for reset. */
    boolean initializing;
    private final ConnectionSettingsListener events;
    /**
     * values is a TreeMap, so commit writes settings sorted by name; defaults holds only what was
     * set while initializing.
     */
    private final Map<String, String> values = new TreeMap<>(), defaults = new HashMap<>();
    private final Vector<Attachment> attachments = new Vector<>();
    private final Vector<Header> headers = new Vector<>();
    private final Vector<Parameter> parameters = new Vector<>();
    private ProxySettings proxy = new ProxySettings();
    private boolean active;
    private Socket socket;
    private Writer log;
    /**
     * Null until setOutputPath is called. It is kept apart from values, so commit never writes it
     * and reset never clears it.
     */
    private String outputPath;

    private interface Io { void run() throws IOException; }

    /** Events go to the listener; the owner, the component served, is not needed here. */
    public SettingsStore(ConnectionSettingsListener events, Object owner) { this.events = events; }

    private String get(String name) { return values.getOrDefault(name, ""); }
    /**
     * An unset or empty setting reads as 0; otherwise the trimmed text must be an integer, so " 30
     * " gives 30 and anything else throws NumberFormatException.
     */
    private int num(String name) { return get(name).isEmpty() ? 0 : Integer.parseInt(get(name).trim()); }
    /**
     * True only for the text "true", in any case, after trimming; an unset setting reads false.
     */
    private boolean flag(String name) { return Boolean.parseBoolean(get(name).trim()); }

    /**
     * Null is stored as empty text. setTimeout(30) while initializing stores "30" in both maps, so
     * a later reset restores 30.
     */
    private void set(String name, Object value) {
        values.put(name, Objects.toString(value, ""));
        if (initializing) defaults.put(name, get(name));
    }

    boolean isActive() { return active; }
    void setActive(boolean active) throws SettingsException { this.active = active; }
    int getAuthenticationType() { return num("AuthenticationType"); }
    void setAuthenticationType(int v) throws SettingsException { set("AuthenticationType", v); }
    String getUser() { return get("User"); }
    void setUser(String v) throws SettingsException { set("User", v); }
    String getPassword() { return get("Password"); }
    void setPassword(String v) throws SettingsException { set("Password", v); }
    void setDomain(String v) throws SettingsException { set("Domain", v); }
    boolean isSslEnabled() { return flag("SslEnabled"); }
    void setSslEnabled(boolean v) throws SettingsException { set("SslEnabled", v); }
    String getServer() { return get("Server"); }
    void setServer(String v) throws SettingsException { set("Server", v); }
    String getDefaultCharset() { return get("DefaultCharset"); }
    void setDefaultCharset(String v) throws SettingsException { set("DefaultCharset", v); }
    /**
     * An unset DefaultCharset means UTF-8, which is the charset open uses for the log file.
     */
    String getEncoding() { return getDefaultCharset().isEmpty() ? "UTF-8" : getDefaultCharset(); }
    String getLogPath() { return get("LogPath"); }
    void setLogPath(String v) throws SettingsException { set("LogPath", v); }
    boolean isLoggingEnabled() { return !getLogPath().isEmpty(); }
    int getPriority() { return num("Priority"); }
    void setPriority(int v) throws SettingsException { set("Priority", v); }
    String getLanguage() { return get("Language"); }
    void setLanguage(String v) throws SettingsException { set("Language", v); }
    int getTimeout() { return num("Timeout"); }
    void setTimeout(int v) throws SettingsException { set("Timeout", v); }
    String getDataFormat() { return get("DataFormat"); }
    void setDataFormat(String v) throws SettingsException { set("DataFormat", v); }
    String getApiVersion() { return get("ApiVersion"); }
    void setApiVersion(String v) throws SettingsException { set("ApiVersion", v); }
    String getAccessLevel() { return get("AccessLevel"); }
    void setAccessLevel(String v) throws SettingsException { set("AccessLevel", v); }
    String getClientId() { return get("ClientId"); }
    void setClientId(String v) throws SettingsException { set("ClientId", v); }
    String getSecret() { return get("Secret"); }
    void setSecret(String v) throws SettingsException { set("Secret", v); }
    String getEndpoint() { return get("Endpoint"); }
    void setEndpoint(String v) throws SettingsException { set("Endpoint", v); }
    String getDescription() { return get("Description"); }
    void setDescription(String v) throws SettingsException { set("Description", v); }
    String getBody() { return get("Body"); }
    void setBody(String v) throws SettingsException { set("Body", v); }
    boolean isVerbose() { return flag("Verbose"); }
    void setVerbose(boolean v) throws SettingsException { set("Verbose", v); }
    String getFrom() { return get("From"); }
    void setFrom(String v) throws SettingsException { set("From", v); }
    int getMessagePriority() { return num("MessagePriority"); }
    void setMessagePriority(int v) throws SettingsException { set("MessagePriority", v); }
    String getSubject() { return get("Subject"); }
    void setSubject(String v) throws SettingsException { set("Subject", v); }
    String getTo() { return get("To"); }
    void setTo(String v) throws SettingsException { set("To", v); }
    int getSecurityLevel() { return num("SecurityLevel"); }
    void setSecurityLevel(int v) throws SettingsException { set("SecurityLevel", v); }
    int getMaxRows() { return num("MaxRows"); }
    void setMaxRows(int v) throws SettingsException { set("MaxRows", v); }
    String getPrefix() { return get("Prefix"); }
    void setPrefix(String v) throws SettingsException { set("Prefix", v); }
    void setSuffix(String v) throws SettingsException { set("Suffix", v); }
    void setOutputPath(String path) throws SettingsException { outputPath = path; }
    /**
     * These are the live lists, not copies: changes made through them change the store, and
     * clearLists empties them in place.
     */
    Vector<Attachment> getAttachments() { return attachments; }
    Vector<Header> getHeaders() { return headers; }
    Vector<Parameter> getParameters() { return parameters; }
    ProxySettings getProxy() { return proxy; }

    /**
     * Fires the code at once but only returns the exception, so callers write throw fail(...).
     */
    private SettingsException fail(int code, String message) { events.fireCode(code); return new SettingsException(message); }

    private void io(String what, Io action) throws SettingsException {
        // Only an IOException becomes a code 3 failure; unchecked exceptions from the action pass
        // through.
        try { action.run(); } catch (IOException e) { throw fail(3, "Cannot " + what + ": " + e); }
    }

    /** A status message, also a log line to the listener and to the open log. */
    private void status(String message) throws SettingsException {
        events.fireStatusMessage(0, message);
        events.fireLogMessage(0, message);
        // The log line is written only once open has opened the log; before that the message
        // reaches the listener alone.
        io("write the log", () -> { if (log != null) log.write(message + System.lineSeparator()); });
    }

    void runCommand(ConnectCommand command) throws SettingsException {
        // Code 1 comes before any socket work when Server is empty; the old socket is closed
        // before the new one is opened.
        if (getServer().isEmpty()) throw fail(1, "No Server is set");
        release();
        // On failure the code is 2 and active keeps its earlier value, while any earlier socket
        // has already been released.
        try { socket = command.open(this); } catch (Exception e) { throw fail(2, "Cannot connect to " + getServer() + ": " + e); }
        active = true;
        status("Connected to " + getServer());
    }

    void open() throws SettingsException {
        active = true;
        // active is set before this point, so it stays true even when opening the log fails; the
        // log is opened once, in append mode, and only when LogPath is set.
        if (log == null && isLoggingEnabled())
            io("open the log", () -> log = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(getLogPath(), true), getEncoding())));
    }

    void flush() throws SettingsException { io("write the log", () -> { if (log != null) log.flush(); }); }

    /**
     * socket is cleared only after close returns, so a failing close leaves it set.
     */
    void release() throws SettingsException { io("close the socket", () -> { if (socket != null) socket.close(); socket = null; }); }

    void close() throws SettingsException {
        release();
        active = false;
        // The status is written before the log closes, so "Closed" is the log's last line.
        status("Closed");
        io("close the log", () -> { if (log != null) log.close(); log = null; });
    }

    void dispose() throws SettingsException { close(); clearLists(); }

    /**
     * Values return to those captured while initializing, and anything without a default is
     * dropped; active, the socket, the log and outputPath are kept.
     */
    void reset() throws SettingsException { values.clear(); values.putAll(defaults); proxy = new ProxySettings(); clearLists(); }

    private void clearLists() { attachments.clear(); headers.clear(); parameters.clear(); }

    /** Applies Name=Value lines in name order, firing an event for each and then their count. */
    void loadStream(InputStream in) throws SettingsException {
        Properties read = new Properties();
        io("read the settings", () -> read.load(in));
        int index = 0;
        // Names are applied in sorted order, indexed from 0, and go through set, so loading while
        // initializing also records defaults; the count is fired even when nothing was read.
        for (String name : new TreeSet<>(read.stringPropertyNames())) {
            set(name, read.getProperty(name));
            events.fireEvent(name, index++, read.getProperty(name));
        }
        events.fireCount(index);
    }

    /** Writes every setting to the output path as loadStream reads them, with progress per setting. */
    void commit() throws SettingsException {
        // Code 1 when no output path is set; the file is overwritten, not appended to.
        if (outputPath == null) throw fail(1, "No OutputPath is set");
        io("write " + outputPath, () -> {
            try (OutputStream out = new FileOutputStream(outputPath)) {
                int done = 0;
                long bytes = 0;
                for (Map.Entry<String, String> e : values.entrySet()) {
                    Properties one = new Properties();
                    one.setProperty(e.getKey(), e.getValue());
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    // Each setting is stored on its own so progress can be fired after each one,
                    // and store escapes the text as ISO-8859-1 properties text requires.
                    one.store(b, null);
                    String line = b.toString("ISO-8859-1").replaceFirst("^#.*\\R", ""); // store's date comment
                    out.write(line.getBytes("ISO-8859-1"));
                    // With 4 settings, progress reads 25, 50, 75 and 100. bytes is the running
                    // total of line lengths, which equals the bytes written because every
                    // character is ISO-8859-1. No settings give an empty file and no progress
                    // events.
                    events.fireProgressUpdate(++done * 100 / values.size(), bytes += line.length(), values.size());
                }
            }
        });
    }

    /** Puts each environment variable's value in place of %NAME%; unknown names stay. */
    String expandVariables(String text) throws SettingsException {
        Matcher m = Pattern.compile("%(\\w+)%").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(Objects.toString(System.getenv(m.group(1)), m.group())));
        return m.appendTail(out).toString();
    }

    /** Expands the path, then makes it absolute against the output path's folder, else the working folder. */
    String resolvePath(String path) throws SettingsException {
        File f = new File(expandVariables(path)), base = new File(outputPath == null ? "" : outputPath).getAbsoluteFile();
        // An absolute result is returned as given, without normalizing; with outputPath
        // out/s.properties, logs/a.txt resolves to the absolute out folder plus logs/a.txt.
        return f.isAbsolute() ? f.getPath() : new File(outputPath == null ? base : base.getParentFile(), f.getPath()).getPath();
    }
}
