/*
 * Any tunnel handshake finishes before TLS starts, so TLS runs inside the tunnel; an IOException
 * closes the plain socket before rethrowing, so a failed open leaves nothing connected.
 */
package SolveVex;

import java.io.*;
import java.net.*;
import java.util.Base64;
import javax.net.ssl.*;

/** Opens a store's socket to its Server, through its proxy when set, in TLS when SslEnabled. */
public class ConnectCommand {
    @SuppressWarnings("deprecation") // DataInputStream.readLine reads no further than the proxy's answer
    Socket open(SettingsStore store) throws IOException {
        String host = store.getServer();
        // Timeout is in seconds; 0 gives 0 ms, which sockets treat as no timeout.
        int colon = host.lastIndexOf(':'), ms = store.getTimeout() * 1000;
        // Without a colon the port follows SslEnabled: "example.com" gives 443 with TLS and 80
        // without, while "example.com:8443" gives 8443.
        int port = colon < 0 ? (store.isSslEnabled() ? 443 : 80) : Integer.parseInt(host.substring(colon + 1));
        host = colon < 0 ? host : host.substring(0, colon);
        ProxySettings p = store.getProxy();
        int type = p.getType(); // PROXY_ codes: 1 TUNNEL, 2 SOCKS4, 3 SOCKS5
        InetSocketAddress proxy = type == 0 ? null : new InetSocketAddress(p.getServer(), p.getPort());
        if (type >= 2) System.setProperty("socksProxyVersion", type == 2 ? "4" : "5"); // the JDK takes the version from here
        Socket socket = type >= 2 ? new Socket(new Proxy(Proxy.Type.SOCKS, proxy)) : new Socket();
        try {
            // A tunnel connects to the proxy itself; the direct and SOCKS cases name the target,
            // which the Proxy-backed socket reaches through SOCKS.
            socket.connect(type == 1 ? proxy : new InetSocketAddress(host, port), ms);
            socket.setSoTimeout(ms);
            if (type == 1) {
                String to = host + ":" + port, auth = p.getUser().isEmpty() ? "" : "Proxy-Authorization: Basic "
                    + Base64.getEncoder().encodeToString((p.getUser() + ":" + p.getPassword()).getBytes("UTF-8")) + "\r\n";
                socket.getOutputStream().write(("CONNECT " + to + " HTTP/1.1\r\nHost: " + to + "\r\n" + auth + "\r\n").getBytes("ISO-8859-1"));
                DataInputStream in = new DataInputStream(socket.getInputStream());
                String line = in.readLine();
                // Any 2xx status line is accepted, then header lines are read up to the blank one
                // so the next bytes belong to the target.
                if (line == null || !line.matches("HTTP/1\\.\\d 2\\d\\d.*")) throw new IOException("the proxy answered " + line);
                while (line != null && !line.isEmpty()) line = in.readLine();
            }
            if (!store.isSslEnabled()) return socket;
            // autoClose true makes closing the TLS socket close the tunnel or plain socket beneath
            // it.
            SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, host, port, true);
            SSLParameters params = tls.getSSLParameters();
            params.setEndpointIdentificationAlgorithm("HTTPS"); // check the server's name
            tls.setSSLParameters(params);
            tls.startHandshake();
            return tls;
        } catch (IOException e) {
            socket.close();
            throw e;
        }
    }
}
