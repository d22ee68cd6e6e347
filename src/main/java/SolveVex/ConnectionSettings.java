/*
 * Exposes a SettingsStore through a flat API of getters and setters for connection, proxy, message
 * and query options, plus position-indexed lists of attachments, headers and parameters. Almost
 * every call forwards to the store, or to the proxy object the store returns, and rethrows a
 * checked SettingsException as an unchecked SettingsRuntimeException. Paired *Name methods
 * translate integer option codes to and from upper-case names. They throw for any code or name
 * they do not map. The store is built with this instance passed twice. The fire* methods relay
 * events to an optional SettingsEventListener and do nothing when none is set.
 */
package SolveVex;

import java.io.InputStream;

public class ConnectionSettings implements ConnectionSettingsListener {
    
    /**
     * Authentication codes are not contiguous: 3 and 5 have no constant. getAuthenticationTypeName
     * therefore throws for them, while setAuthenticationType itself hands any int to the store
     * without a range check.
     */
    public static final int AUTH_USER_PASSWORD = 0;
    public static final int AUTH_CRAMMD5 = 1;
    public static final int AUTH_NTLM = 2;
    public static final int AUTH_SASLPLAIN = 4;
    public static final int AUTH_KERBEROS = 6;
    public static final int AUTH_XOAUTH2 = 7;
    /**
     * Proxy codes 0 to 3, the only values getProxyTypeName can turn into a name.
     */
    public static final int PROXY_NONE = 0;
    public static final int PROXY_TUNNEL = 1;
    public static final int PROXY_SOCKS4 = 2;
    public static final int PROXY_SOCKS5 = 3;
    /**
     * General priority codes. Message priority uses its own bare 0 to 3 numbering with different
     * meanings (see getMessagePriorityName), so these constants must not be passed there.
     */
    public static final int PRIORITY_UNSPECIFIED = 0;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_NORMAL = 2;
    public static final int PRIORITY_LOW = 3;
    /**
     * Security level codes 0 to 3; anything else makes getSecurityLevelName throw.
     */
    public static final int SECURITY_UNSPECIFIED = 0;
    public static final int SECURITY_PERSONAL = 1;
    public static final int SECURITY_PRIVATE = 2;
    public static final int SECURITY_COMPANY_CONFIDENTIAL = 3;
    /**
     * Backing store for every option and list. It is assigned only in the constructor, so all
     * other methods assume it exists.
     */
    private SettingsStore settings = null;
    /**
     * Optional receiver of fire* events. Null means events are dropped, and setListener can
     * replace it at any time.
     */
    private SettingsEventListener listener = null;
    
    /**
     * No-listener form: events are dropped until setListener supplies a receiver.
     */
    public ConnectionSettings() {
        this(null);
    }
    
    /**
     * Builds the store and applies defaults. These are: inactive; USER_PASSWORD authentication;
     * empty strings for user, password, server, charset, data format, access level, description,
     * subject, body, from and to; unspecified priority, message priority and security level;
     * verbose on; and 60 max rows.
     */
    public ConnectionSettings(final SettingsEventListener listener) {
        this.listener = listener;
        try {
            this.settings = new SettingsStore(this, this);
            // The initializing flag is raised only while the defaults below are written and is
            // lowered once they are done.
            this.settings.initializing = true;
            this.settings.setActive(false);
            this.settings.setAuthenticationType(AUTH_USER_PASSWORD);
            this.settings.setUser("");
            this.settings.setPassword("");
            this.settings.setServer("");
            this.settings.setDefaultCharset("");
            this.settings.setPriority(PRIORITY_UNSPECIFIED);
            this.settings.setDataFormat("");
            this.settings.setAccessLevel("");
            this.settings.setDescription("");
            this.settings.setVerbose(true);
            this.settings.setMessagePriority(0);
            this.settings.setSubject("");
            this.settings.setBody("");
            this.settings.setFrom("");
            this.settings.setSecurityLevel(SECURITY_UNSPECIFIED);
            this.settings.setTo("");
            this.settings.setMaxRows(60);
        }
        catch (SettingsException ex) {}
        // Kept outside the try so the flag drops even when one of the default setters threw.
        this.settings.initializing = false;
    }
    
    /**
     * Passing null silences all later fire* events without affecting the store.
     */
    public void setListener(final SettingsEventListener listener) {
        this.listener = listener;
    }
    
    /**
     * Attachments are addressed by their position in the store's list. The same index is used by
     * every attachment getter and setter below, and the list's own element access decides what
     * happens for an index outside its range.
     */
    public void removeAttachment(final int index) {
        this.settings.getAttachments().removeElementAt(index);
    }
    
    public void clearAttachments() {
        this.settings.getAttachments().clear();
    }
    
    /**
     * Adds an attachment with no name or content, to be filled in later through the index-based
     * setters.
     */
    public void addEmptyAttachment() {
        this.settings.getAttachments().add(new Attachment());
    }
    
    public void addAttachment(final String name) {
        this.settings.getAttachments().add(new Attachment(name));
    }
    
    public void addAttachmentWithType(final String name, final String type) {
        this.settings.getAttachments().add(new Attachment(name, type));
    }
    
    /**
     * The stream is handed to the Attachment unchanged; nothing in this class reads or closes it.
     */
    public void addAttachmentStream(final String name, final InputStream source) {
        this.settings.getAttachments().add(new Attachment(name, source));
    }
    
    public void addAttachmentStreamWithType(final String name, final InputStream source, final String type) {
        this.settings.getAttachments().add(new Attachment(name, source, type));
    }
    
    public int getAttachmentCount() {
        return this.settings.getAttachments().size();
    }
    
    public String getAttachmentName(final int index) {
        return this.settings.getAttachments().elementAt(index).getName();
    }
    
    /**
     * The Attachment itself may reject the text. That checked failure reaches the caller as
     * SettingsRuntimeException, like every other setter here.
     */
    public void setAttachmentText(final int index, final String text) {
        try {
            this.settings.getAttachments().elementAt(index).setText(text);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public InputStream getAttachmentStream(final int index) {
        return this.settings.getAttachments().elementAt(index).getStream();
    }
    
    public void setAttachmentStream(final int index, final InputStream binary) {
        try {
            this.settings.getAttachments().elementAt(index).setStream(binary);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getAttachmentPath(final int index) {
        return this.settings.getAttachments().elementAt(index).getPath();
    }
    
    public void setAttachmentPath(final int index, final String path) {
        try {
            this.settings.getAttachments().elementAt(index).setPath(path);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public int getAuthenticationType() {
        return this.settings.getAuthenticationType();
    }
    
    /**
     * Maps the stored code back to its name. For example, 4 gives 'SASLPLAIN', while 3 or 5 reach
     * the default branch and throw, wrapped as SettingsRuntimeException.
     */
    public String getAuthenticationTypeName() {
        try {
            final int value = this.getAuthenticationType();
            switch (value) {
                case AUTH_USER_PASSWORD: {
                    return "USER_PASSWORD";
                }
                case AUTH_CRAMMD5: {
                    return "CRAMMD5";
                }
                case AUTH_NTLM: {
                    return "NTLM";
                }
                case AUTH_SASLPLAIN: {
                    return "SASLPLAIN";
                }
                case AUTH_KERBEROS: {
                    return "KERBEROS";
                }
                case AUTH_XOAUTH2: {
                    return "XOAUTH2";
                }
                default: {
                    // Thrown inside the try so the catch below turns it into the same unchecked
                    // exception used for store failures.
                    throw new SettingsException("The Enum value '" + value + "' is invalid.");
                }
            }
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    /**
     * Unlike the Name variant, no range check happens here. Whatever the store accepts becomes the
     * value later read by getAuthenticationTypeName.
     */
    public void setAuthenticationType(final int type) {
        try {
            this.settings.setAuthenticationType(type);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    /**
     * Case-insensitive inverse of getAuthenticationTypeName: 'ntlm' and 'NTLM' both store 2. Null
     * and unknown names throw before anything is stored.
     */
    public void setAuthenticationTypeName(final String type) {
        try {
            if (type == null) {
                throw new SettingsException("The Enum string value can't be null.");
            }
            if (type.equalsIgnoreCase("USER_PASSWORD")) {
                // Each branch goes through setAuthenticationType, which already wraps store
                // failures. Its SettingsRuntimeException is unchecked, so it passes through this
                // method's catch unchanged.
                this.setAuthenticationType(AUTH_USER_PASSWORD);
            }
            else if (type.equalsIgnoreCase("CRAMMD5")) {
                this.setAuthenticationType(AUTH_CRAMMD5);
            }
            else if (type.equalsIgnoreCase("NTLM")) {
                this.setAuthenticationType(AUTH_NTLM);
            }
            else if (type.equalsIgnoreCase("SASLPLAIN")) {
                this.setAuthenticationType(AUTH_SASLPLAIN);
            }
            else if (type.equalsIgnoreCase("KERBEROS")) {
                this.setAuthenticationType(AUTH_KERBEROS);
            }
            else {
                // The last name is checked explicitly, so an unmatched string throws instead of
                // silently becoming XOAUTH2.
                if (!type.equalsIgnoreCase("XOAUTH2")) {
                    throw new SettingsException("The Enum string value '" + type + "' is invalid.");
                }
                this.setAuthenticationType(AUTH_XOAUTH2);
            }
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getUser() {
        return this.settings.getUser();
    }
    
    public void setUser(final String username) {
        try {
            this.settings.setUser(username);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getPassword() {
        return this.settings.getPassword();
    }
    
    public void setPassword(final String password) {
        try {
            this.settings.setPassword(password);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public void setDomain(final String authdomain) {
        try {
            this.settings.setDomain(authdomain);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public boolean isSslEnabled() {
        return this.settings.isSslEnabled();
    }
    
    public void setSslEnabled(final boolean sslEnabled) {
        try {
            this.settings.setSslEnabled(sslEnabled);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getServer() {
        return this.settings.getServer();
    }
    
    public void setServer(final String server) {
        try {
            this.settings.setServer(server);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    /**
     * Runs a fresh ConnectCommand through the store on each call; a failure inside the command
     * arrives here as SettingsRuntimeException.
     */
    public void connect() {
        try {
            this.settings.runCommand(new ConnectCommand());
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    /**
     * Proxy options live on a separate object from the store's getProxy. Each proxy accessor
     * fetches it again rather than keeping a reference.
     */
    public int getProxyType() {
        return this.settings.getProxy().getType();
    }
    
    /**
     * For example, a stored proxy type of 3 yields 'SOCKS5'; any code outside 0 to 3 throws.
     */
    public String getProxyTypeName() {
        try {
            final int value = this.getProxyType();
            switch (value) {
                case PROXY_NONE: {
                    return "NONE";
                }
                case PROXY_TUNNEL: {
                    return "TUNNEL";
                }
                case PROXY_SOCKS4: {
                    return "SOCKS4";
                }
                case PROXY_SOCKS5: {
                    return "SOCKS5";
                }
                default: {
                    throw new SettingsException("The Enum value '" + value + "' is invalid.");
                }
            }
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    /**
     * setProxyTypeName funnels through here, so a rejection by the proxy object reaches callers of
     * either method in the same wrapped form.
     */
    public void setProxyType(final int type) {
        try {
            this.settings.getProxy().setType(type);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    /**
     * Case-insensitive: 'socks4' stores 2. Null or unknown names throw without changing the proxy
     * type.
     */
    public void setProxyTypeName(final String type) {
        try {
            if (type == null) {
                throw new SettingsException("The Enum string value can't be null.");
            }
            if (type.equalsIgnoreCase("NONE")) {
                this.setProxyType(PROXY_NONE);
            }
            else if (type.equalsIgnoreCase("TUNNEL")) {
                this.setProxyType(PROXY_TUNNEL);
            }
            else if (type.equalsIgnoreCase("SOCKS4")) {
                this.setProxyType(PROXY_SOCKS4);
            }
            else {
                if (!type.equalsIgnoreCase("SOCKS5")) {
                    throw new SettingsException("The Enum string value '" + type + "' is invalid.");
                }
                this.setProxyType(PROXY_SOCKS5);
            }
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getProxyServer() {
        return this.settings.getProxy().getServer();
    }
    
    public void setProxyServer(final String proxyServer) {
        try {
            this.settings.getProxy().setServer(proxyServer);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getProxyUser() {
        return this.settings.getProxy().getUser();
    }
    
    public void setProxyUser(final String proxyUser) {
        try {
            this.settings.getProxy().setUser(proxyUser);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public int getProxyPort() {
        return this.settings.getProxy().getPort();
    }
    
    /**
     * No range check on the port happens in this class; any validation belongs to the proxy
     * object.
     */
    public void setProxyPort(final int proxyPort) {
        try {
            this.settings.getProxy().setPort(proxyPort);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getProxyPassword() {
        return this.settings.getProxy().getPassword();
    }
    
    public void setProxyPassword(final String password) {
        try {
            this.settings.getProxy().setPassword(password);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getDefaultCharset() {
        return this.settings.getDefaultCharset();
    }
    
    /**
     * Starts as the empty string from the constructor until set here.
     */
    public void setDefaultCharset(final String defaultcharset) {
        try {
            this.settings.setDefaultCharset(defaultcharset);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getLogPath() {
        return this.settings.getLogPath();
    }
    
    public void setLogPath(final String logpath) {
        try {
            this.settings.setLogPath(logpath);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    /**
     * This class has no setter for the logging flag, so its value is whatever the store reports.
     */
    public boolean isLoggingEnabled() {
        return this.settings.isLoggingEnabled();
    }
    
    /**
     * Headers form an index-addressed list like attachments, and index validity is left to the
     * list's own element access.
     */
    public void removeHeader(final int index) {
        this.settings.getHeaders().removeElementAt(index);
    }
    
    public void clearHeaders() {
        this.settings.getHeaders().clear();
    }
    
    /**
     * Adds a header with no name; its name, value and description can be set afterwards by index.
     */
    public void addEmptyHeader() {
        this.settings.getHeaders().add(new Header());
    }
    
    public void addHeader(final String name) {
        this.settings.getHeaders().add(new Header(name));
    }
    
    public int getHeaderCount() {
        return this.settings.getHeaders().size();
    }
    
    public String getHeaderName(final int index) {
        return this.settings.getHeaders().elementAt(index).getName();
    }
    
    /**
     * Header setters can fail in the Header object, and those failures are rethrown unchecked.
     */
    public void setHeaderName(final int index, final String name) {
        try {
            this.settings.getHeaders().elementAt(index).setName(name);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getHeaderValue(final int index) {
        return this.settings.getHeaders().elementAt(index).getValue();
    }
    
    public void setHeaderValue(final int index, final String value) {
        try {
            this.settings.getHeaders().elementAt(index).setValue(value);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getHeaderDescription(final int index) {
        return this.settings.getHeaders().elementAt(index).getDescription();
    }
    
    public void setHeaderDescription(final int index, final String description) {
        try {
            this.settings.getHeaders().elementAt(index).setDescription(description);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public int getPriority() {
        return this.settings.getPriority();
    }
    
    /**
     * Code 1 maps to 'HIGH' here, unlike getMessagePriorityName, where 1 means 'NORMAL'.
     */
    public String getPriorityName() {
        try {
            final int value = this.getPriority();
            switch (value) {
                case PRIORITY_UNSPECIFIED: {
                    return "UNSPECIFIED";
                }
                case PRIORITY_HIGH: {
                    return "HIGH";
                }
                case PRIORITY_NORMAL: {
                    return "NORMAL";
                }
                case PRIORITY_LOW: {
                    return "LOW";
                }
                default: {
                    throw new SettingsException("The Enum value '" + value + "' is invalid.");
                }
            }
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    /**
     * For example, setPriorityName("high") ends up here with the value 1.
     */
    public void setPriority(final int priority) {
        try {
            this.settings.setPriority(priority);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    /**
     * Case-insensitive: 'low' stores PRIORITY_LOW (3). Null and unknown names throw and leave the
     * priority unchanged.
     */
    public void setPriorityName(final String priority) {
        try {
            if (priority == null) {
                throw new SettingsException("The Enum string value can't be null.");
            }
            if (priority.equalsIgnoreCase("UNSPECIFIED")) {
                this.setPriority(PRIORITY_UNSPECIFIED);
            }
            else if (priority.equalsIgnoreCase("HIGH")) {
                this.setPriority(PRIORITY_HIGH);
            }
            else if (priority.equalsIgnoreCase("NORMAL")) {
                this.setPriority(PRIORITY_NORMAL);
            }
            else {
                if (!priority.equalsIgnoreCase("LOW")) {
                    throw new SettingsException("The Enum string value '" + priority + "' is invalid.");
                }
                this.setPriority(PRIORITY_LOW);
            }
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getLanguage() {
        return this.settings.getLanguage();
    }
    
    public String getEncoding() {
        return this.settings.getEncoding();
    }
    
    public void setLanguage(final String language) {
        try {
            this.settings.setLanguage(language);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public int getTimeout() {
        return this.settings.getTimeout();
    }
    
    public void setTimeout(final int timeout) {
        try {
            this.settings.setTimeout(timeout);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getDataFormat() {
        return this.settings.getDataFormat();
    }
    
    /**
     * Starts as the empty string from the constructor.
     */
    public void setDataFormat(final String dataformat) {
        try {
            this.settings.setDataFormat(dataformat);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getApiVersion() {
        return this.settings.getApiVersion();
    }
    
    public void setApiVersion(final String apiversion) {
        try {
            this.settings.setApiVersion(apiversion);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getAccessLevel() {
        return this.settings.getAccessLevel();
    }
    
    public void setAccessLevel(final String accesslevel) {
        try {
            this.settings.setAccessLevel(accesslevel);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getClientId() {
        return this.settings.getClientId();
    }
    
    public void setClientId(final String clientid) {
        try {
            this.settings.setClientId(clientid);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    /**
     * Returned exactly as the store holds it; this class applies no masking.
     */
    public String getSecret() {
        return this.settings.getSecret();
    }
    
    public void setSecret(final String secret) {
        try {
            this.settings.setSecret(secret);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getEndpoint() {
        return this.settings.getEndpoint();
    }
    
    public void setEndpoint(final String endpoint) {
        try {
            this.settings.setEndpoint(endpoint);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    /**
     * Parameters are another position-indexed list in the store, handled the same way as
     * attachments and headers.
     */
    public void removeParameter(final int index) {
        this.settings.getParameters().removeElementAt(index);
    }
    
    public void clearParameters() {
        this.settings.getParameters().clear();
    }
    
    public void addEmptyParameter() {
        this.settings.getParameters().add(new Parameter());
    }
    
    public void addParameter(final String name) {
        this.settings.getParameters().add(new Parameter(name));
    }
    
    /**
     * The type is an int code here, while getParameterType and setParameterType use a String. How
     * the two relate is decided by Parameter.
     */
    public void addTypedParameter(final String name, final int type) {
        this.settings.getParameters().add(new Parameter(name, type));
    }
    
    public int getParameterCount() {
        return this.settings.getParameters().size();
    }
    
    public String getParameterName(final int index) {
        return this.settings.getParameters().elementAt(index).getName();
    }
    
    public void setParameterName(final int index, final String name) {
        try {
            this.settings.getParameters().elementAt(index).setName(name);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getParameterValue(final int index) {
        return this.settings.getParameters().elementAt(index).getValue();
    }
    
    public void setParameterValue(final int index, final String value) {
        try {
            this.settings.getParameters().elementAt(index).setValue(value);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getParameterType(final int index) {
        return this.settings.getParameters().elementAt(index).getType();
    }
    
    public void setParameterType(final int index, final String type) {
        try {
            this.settings.getParameters().elementAt(index).setType(type);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public int getParameterSize(final int index) {
        return this.settings.getParameters().elementAt(index).getSize();
    }
    
    /**
     * Parameter setters may reject values; failures surface as SettingsRuntimeException.
     */
    public void setParameterSize(final int index, final int size) {
        try {
            this.settings.getParameters().elementAt(index).setSize(size);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getDescription() {
        return this.settings.getDescription();
    }
    
    public void setDescription(final String description) {
        try {
            this.settings.setDescription(description);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getBody() {
        return this.settings.getBody();
    }
    
    public void setBody(final String body) {
        try {
            this.settings.setBody(body);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public boolean isVerbose() {
        return this.settings.isVerbose();
    }
    
    /**
     * Verbose starts as true from the constructor.
     */
    public void setVerbose(final boolean verbose) {
        try {
            this.settings.setVerbose(verbose);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getFrom() {
        return this.settings.getFrom();
    }
    
    public void setFrom(final String from) {
        try {
            this.settings.setFrom(from);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public int getMessagePriority() {
        return this.settings.getMessagePriority();
    }
    
    /**
     * Uses bare codes 0 to 3 instead of the PRIORITY_* constants, and the meanings differ. Here 1
     * is 'NORMAL' and 2 is 'URGENT', whereas PRIORITY_HIGH is 1 and PRIORITY_NORMAL is 2.
     */
    public String getMessagePriorityName() {
        try {
            final int value = this.getMessagePriority();
            switch (value) {
                case 0: {
                    return "UNSPECIFIED";
                }
                case 1: {
                    return "NORMAL";
                }
                case 2: {
                    return "URGENT";
                }
                case 3: {
                    return "NON_URGENT";
                }
                default: {
                    throw new SettingsException("The Enum value '" + value + "' is invalid.");
                }
            }
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public void setMessagePriority(final int priority) {
        try {
            this.settings.setMessagePriority(priority);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    /**
     * Inverse of getMessagePriorityName: 'urgent' stores 2 and 'non_urgent' stores 3. The
     * constructor's default of 0 corresponds to 'UNSPECIFIED'.
     */
    public void setMessagePriorityName(final String priority) {
        try {
            if (priority == null) {
                throw new SettingsException("The Enum string value can't be null.");
            }
            if (priority.equalsIgnoreCase("UNSPECIFIED")) {
                this.setMessagePriority(0);
            }
            else if (priority.equalsIgnoreCase("NORMAL")) {
                this.setMessagePriority(1);
            }
            else if (priority.equalsIgnoreCase("URGENT")) {
                this.setMessagePriority(2);
            }
            else {
                if (!priority.equalsIgnoreCase("NON_URGENT")) {
                    throw new SettingsException("The Enum string value '" + priority + "' is invalid.");
                }
                this.setMessagePriority(3);
            }
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getSubject() {
        return this.settings.getSubject();
    }
    
    public void setSubject(final String subject) {
        try {
            this.settings.setSubject(subject);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getTo() {
        return this.settings.getTo();
    }
    
    public void setTo(final String to) {
        try {
            this.settings.setTo(to);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public int getSecurityLevel() {
        return this.settings.getSecurityLevel();
    }
    
    /**
     * Code 3 maps to 'COMPANY_CONFIDENTIAL'; any code outside 0 to 3 throws.
     */
    public String getSecurityLevelName() {
        try {
            final int value = this.getSecurityLevel();
            switch (value) {
                case SECURITY_UNSPECIFIED: {
                    return "UNSPECIFIED";
                }
                case SECURITY_PERSONAL: {
                    return "PERSONAL";
                }
                case SECURITY_PRIVATE: {
                    return "PRIVATE";
                }
                case SECURITY_COMPANY_CONFIDENTIAL: {
                    return "COMPANY_CONFIDENTIAL";
                }
                default: {
                    throw new SettingsException("The Enum value '" + value + "' is invalid.");
                }
            }
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public void setSecurityLevel(final int securityLevel) {
        try {
            this.settings.setSecurityLevel(securityLevel);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    /**
     * Case-insensitive: 'private' stores SECURITY_PRIVATE (2). Null and unknown names throw before
     * the store is touched.
     */
    public void setSecurityLevelName(final String securityLevel) {
        try {
            if (securityLevel == null) {
                throw new SettingsException("The Enum string value can't be null.");
            }
            if (securityLevel.equalsIgnoreCase("UNSPECIFIED")) {
                this.setSecurityLevel(SECURITY_UNSPECIFIED);
            }
            else if (securityLevel.equalsIgnoreCase("PERSONAL")) {
                this.setSecurityLevel(SECURITY_PERSONAL);
            }
            else if (securityLevel.equalsIgnoreCase("PRIVATE")) {
                this.setSecurityLevel(SECURITY_PRIVATE);
            }
            else {
                if (!securityLevel.equalsIgnoreCase("COMPANY_CONFIDENTIAL")) {
                    throw new SettingsException("The Enum string value '" + securityLevel + "' is invalid.");
                }
                this.setSecurityLevel(SECURITY_COMPANY_CONFIDENTIAL);
            }
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    /**
     * Returns 60 until changed, since the constructor sets that default.
     */
    public int getMaxRows() {
        return this.settings.getMaxRows();
    }
    
    public void setMaxRows(final int maxRows) {
        try {
            this.settings.setMaxRows(maxRows);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public String getPrefix() {
        return this.settings.getPrefix();
    }
    
    public void setPrefix(final String prefix) {
        try {
            this.settings.setPrefix(prefix);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public void setSuffix(final String suffix) {
        try {
            this.settings.setSuffix(suffix);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    /**
     * Delegates expansion wholly to the store and returns its result unchanged.
     */
    public String expandVariables(final String toExpand) {
        try {
            return this.settings.expandVariables(toExpand);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    /**
     * The lifecycle calls below each forward once to the store. This class enforces no order among
     * open, reset, commit, flush, close and release, so any sequencing rules belong to the store.
     */
    public void reset() {
        try {
            this.settings.reset();
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public void commit() {
        try {
            this.settings.commit();
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public void flush() {
        try {
            this.settings.flush();
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public void close() {
        try {
            this.settings.close();
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public void setOutputPath(final String path) {
        try {
            this.settings.setOutputPath(path);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    /**
     * Returns whatever the store resolves; this class adds no path handling of its own.
     */
    public String resolvePath(final String path) {
        try {
            return this.settings.resolvePath(path);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public void release() {
        try {
            this.settings.release();
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    public void open() {
        try {
            this.settings.open();
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    /**
     * The stream is passed straight to the store; reading and closing it are left to the store.
     */
    public void loadStream(final InputStream inputStream) {
        try {
            this.settings.loadStream(inputStream);
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    /**
     * The only method that checks the store for null, so it can be called even after a constructor
     * whose store creation failed.
     */
    public void dispose() {
        try {
            if (this.settings != null) {
                this.settings.dispose();
            }
        }
        catch (SettingsException e) {
            throw new SettingsRuntimeException(e);
        }
    }
    
    /**
     * The fire* methods call the listener on the caller's thread and drop the event silently when
     * no listener is set.
     */
    public void fireEvent(final String name, final int valueIndex, final String value) {
        if (this.listener != null) {
            this.listener.onEvent(name, valueIndex, value);
        }
    }
    
    public void fireCode(final int code) {
        if (this.listener != null) {
            this.listener.onCode(code);
        }
    }
    
    public void fireStatusMessage(final int code, final String message) {
        if (this.listener != null) {
            this.listener.onStatus(code, message);
        }
    }
    
    public void fireLogMessage(final int code, final String message) {
        if (this.listener != null) {
            this.listener.onLog(code, message);
        }
    }
    
    public void fireCount(final int count) {
        if (this.listener != null) {
            this.listener.onCount(count);
        }
    }
    
    /**
     * bytesDone is a long, so byte counts above the int range pass through to the listener
     * unchanged.
     */
    public void fireProgressUpdate(final int percentDone, final long bytesDone, final int totalCount) {
        if (this.listener != null) {
            this.listener.onProgress(percentDone, bytesDone, totalCount);
        }
    }
}
