/*
 * Holds a proxy's type code, server, port, user and password, starting at 0 and empty text; the
 * setters store values unchecked. SettingsStore.reset replaces the whole object, so one fetched
 * earlier is then detached from the store.
 */
package SolveVex;

/** The proxy a SettingsStore connects through; type is a ConnectionSettings.PROXY_ code. */
public class ProxySettings {
    private int type, port;
    private String server = "", user = "", password = "";

    int getType() { return type; }
    void setType(int type) throws SettingsException { this.type = type; }
    String getServer() { return server; }
    void setServer(String server) throws SettingsException { this.server = server; }
    int getPort() { return port; }
    void setPort(int port) throws SettingsException { this.port = port; }
    String getUser() { return user; }
    void setUser(String user) throws SettingsException { this.user = user; }
    String getPassword() { return password; }
    void setPassword(String password) throws SettingsException { this.password = password; }
}
