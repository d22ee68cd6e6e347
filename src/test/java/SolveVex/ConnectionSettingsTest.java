/*
 * JUnit tests for ConnectionSettings. Each test gets a new test-class instance, so got starts
 * empty and the assertions can check the exact order of listener calls. Listener calls are
 * recorded as short strings, and log calls are dropped.
 */
package SolveVex;

import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.sql.Types;
import java.util.*;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectionSettingsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> got = new ArrayList<>();
    /**
     * Each callback becomes a string such as "code 1" or "event 0 Timeout=30"; onLog records
     * nothing.
     */
    private final ConnectionSettings cs = new ConnectionSettings(new SettingsEventListener() {
        public void onEvent(String name, int index, String value) { got.add("event " + index + " " + name + "=" + value); }
        public void onCode(int code) { got.add("code " + code); }
        public void onStatus(int code, String message) { got.add("status " + message); }
        public void onLog(int code, String message) {}
        public void onCount(int count) { got.add("count " + count); }
        public void onProgress(int percent, long bytes, int total) { got.add("progress " + percent); }
    });

    @Test public void defaultsAndNames() {
        // The defaults: USER_PASSWORD authentication, 60 max rows, verbose on, priority
        // UNSPECIFIED.
        assertEquals("USER_PASSWORD 60 true UNSPECIFIED", cs.getAuthenticationTypeName() + " " + cs.getMaxRows() + " " + cs.isVerbose() + " " + cs.getPriorityName());
        // Names are accepted in any case and read back in upper case.
        cs.setAuthenticationTypeName("ntlm"); cs.setProxyTypeName("socks4"); cs.setPriorityName("Low");
        cs.setMessagePriorityName("urgent"); cs.setSecurityLevelName("company_confidential");
        assertEquals("NTLM SOCKS4 LOW URGENT COMPANY_CONFIDENTIAL", String.join(" ", cs.getAuthenticationTypeName(), cs.getProxyTypeName(), cs.getPriorityName(), cs.getMessagePriorityName(), cs.getSecurityLevelName()));
        assertThrows(SettingsRuntimeException.class, () -> cs.setSecurityLevelName("secret"));
        // The rejected name leaves the level set earlier from COMPANY_CONFIDENTIAL.
        assertEquals(3, cs.getSecurityLevel());
    }

    @Test public void lists() throws IOException {
        File f = tmp.newFile();
        Files.write(f.toPath(), "from file".getBytes());
        // The middle attachment is empty; removing index 1 shifts c.txt to index 1.
        cs.addAttachment("a.txt"); cs.addEmptyAttachment(); cs.addAttachment("c.txt");
        // Index 0 gets inline text and index 2 a file path; both are read back through
        // getAttachmentStream.
        cs.setAttachmentText(0, "text"); cs.setAttachmentPath(2, f.getPath());
        cs.removeAttachment(1);
        assertEquals("c.txt from file", cs.getAttachmentName(1) + " " + new Scanner(cs.getAttachmentStream(1)).nextLine());
        assertEquals("text", new Scanner(cs.getAttachmentStream(0)).nextLine());
        // After removing A, B moves to index 0 with its value b, leaving one header.
        cs.addHeader("A"); cs.addHeader("B"); cs.setHeaderValue(1, "b"); cs.removeHeader(0);
        assertEquals("B=b 1", cs.getHeaderName(0) + "=" + cs.getHeaderValue(0) + " " + cs.getHeaderCount());
        cs.addTypedParameter("p", Types.INTEGER);
        // The type is given as a java.sql.Types code and read back as its name.
        assertEquals("INTEGER", cs.getParameterType(0));
    }

    @Test public void connect() throws IOException {
        // Fails while no server is set, and records nothing, so "code 1" is the first entry.
        assertThrows(SettingsRuntimeException.class, cs::connect);
        // Port 0 picks a free port. The system queues the connection even though accept is never
        // called.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            cs.setServer("127.0.0.1:" + server.getLocalPort());
            cs.connect(); cs.close();
        }
        // A connection reports code 1 and then its status; close reports "Closed".
        assertEquals(Arrays.asList("code 1", "status Connected to " + cs.getServer(), "status Closed"), got);
        // With the listening socket closed, the connection is refused, and the fourth recorded
        // entry is code 2.
        assertTrue(assertThrows(SettingsRuntimeException.class, cs::connect).getMessage().contains("refused"));
        assertEquals("code 2", got.get(3));
    }

    @Test public void loadAndCommit() throws IOException {
        cs.loadStream(new ByteArrayInputStream("User=ann\nTimeout=30".getBytes()));
        // The expected order lists Timeout before User, each with its index, followed by the
        // count.
        assertEquals(Arrays.asList("event 0 Timeout=30", "event 1 User=ann", "count 2"), got);
        // A leading space, '=', a backslash, a newline and a non-ASCII letter, so the commit and
        // load round trip checks escaping.
        cs.setSubject(" a=b\\c\nd é");
        File f = tmp.newFile();
        cs.setOutputPath(f.getPath());
        cs.commit();
        assertEquals("progress 100", got.get(got.size() - 1));
        // Has no listener, so loading it records nothing in got.
        ConnectionSettings back = new ConnectionSettings();
        try (InputStream in = new FileInputStream(f)) { back.loadStream(in); }
        // MaxRows is not in the loaded text and comes back as its default of 60.
        assertEquals("ann 30 60 " + cs.getSubject(), back.getUser() + " " + back.getTimeout() + " " + back.getMaxRows() + " " + back.getSubject());
    }

    @Test public void reset() {
        cs.setMaxRows(5); cs.setUser("x"); cs.addHeader("h"); cs.setProxyType(1);
        cs.reset();
        // The double space in the expected text is the empty user between 60 and the header count.
        assertEquals("60  0 0", cs.getMaxRows() + " " + cs.getUser() + " " + cs.getHeaderCount() + " " + cs.getProxyType());
    }

    @Test public void expandAndResolve() throws IOException {
        // Depends on HOME being set; %NAME% takes the variable's value, and an unknown name is
        // left as written.
        assertEquals(System.getenv("HOME") + "/x %NO_SUCH_VAR_X%", cs.expandVariables("%HOME%/x %NO_SUCH_VAR_X%"));
        File f = tmp.newFile();
        cs.setOutputPath(f.getPath());
        // Relative names resolve against the folder of the output path.
        assertEquals(new File(f.getParentFile(), "a.txt").getAbsolutePath(), cs.resolvePath("a.txt"));
    }
}
