/*
 * Each test starts a fresh ExactOnlineStub on a free local port and opens connections through
 * DriverManager. Region carries that server's address, and further settings are appended after it.
 * Rows are flattened into pipe-joined strings so a whole result compares as one list. Because the
 * stub loads its tables anew in its constructor, rows deleted in one test are back in the next.
 */
package SolveVex;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.nio.file.Files;
import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.*;
import stubs.ExactOnlineStub;

/** The driver as a user calls it, against the stand-in of Exact Online's API; statements come from behind the key check. */
public class DriverTest {
  private ExactOnlineStub stub;
  private HttpServer server;
  private String url;

  @Before
  public void start() {
    // Pages of two rows make any larger table arrive over several __next links. The stub reads its
    // CSV tables from the stubs folder relative to the working directory.
    stub = new ExactOnlineStub(2, "token", "refresh");
    server = stub.start(0);
    url = "jdbc:exactonline:Region=http://127.0.0.1:" + server.getAddress().getPort() + ";";
  }

  @After
  public void stop() { server.stop(0); }

  private Connection connect(String settings) throws SQLException { return DriverManager.getConnection(url + settings); }

  /**
   * Joins each row's columns with |. StringBuilder.append writes a null value as the text null,
   * which is why the metadata rows below show null.
   */
  private static List<String> rows(ResultSet rs) throws SQLException {
    List<String> rows = new ArrayList<String>();
    while (rs.next()) {
      StringBuilder row = new StringBuilder();
      for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.append(i > 1 ? "|" : "").append(rs.getObject(i));
      rows.add(row.toString());
    }
    return rows;
  }

  /**
   * Gives the message of the SQLException that sql throws, and fails the test if nothing is
   * thrown. Other exception types pass through to the test.
   */
  private static String failure(Statement st, String sql) {
    try {
      st.execute(sql);
    } catch (SQLException e) {
      return e.getMessage();
    }
    throw new AssertionError(sql + " did not fail");
  }

  /**
   * Uses StatementFactory because conn.createStatement is refused, as statementsNeedALicence
   * shows.
   */
  private List<String> query(Connection conn, String sql) throws SQLException { return rows(StatementFactory.createStatement((BaseConnection)conn).executeQuery(sql)); }

  @Test
  public void connectsThroughDriverManager() throws Exception {
    Connection conn = DriverManager.getConnection("jdbc:exactonline:Region=Netherlands;Timeout=30");
    assertEquals("cdata.jdbc.exactonline.ExactOnlineConnection", conn.getClass().getName());
    assertEquals("15.0.5816", conn.getMetaData().getDatabaseProductVersion());
    assertNotNull(DriverManager.getConnection("jdbc:cdata:exactonline:"));
    assertNotNull(DriverManager.getConnection("jdbc:rssbus:exactonline:Region=Germany"));
    assertFalse(DriverManager.getDriver("jdbc:exactonline:").acceptsURL("jdbc:exactonline://x"));
    // A non-numeric timeout, an unclosed quote and an unknown region must each fail. Splitting on
    // = gives Timeout or Region, the name the message must contain.
    for (String bad : new String[] {"Timeout=abc", "Region='Netherlands", "Region=Mars"}) {
      try {
        DriverManager.getConnection("jdbc:exactonline:" + bad);
        fail(bad);
      } catch (SQLException e) {
        assertTrue(e.getMessage(), e.getMessage().contains(bad.split("=")[0]));
      }
    }
    Properties info = new Properties();
    info.setProperty("timeout", "15");
    // region comes from the URL and timeout from info. The 39 entries use lower-case names and
    // list region before timeout.
    DriverPropertyInfo[] properties = DriverManager.getDriver("jdbc:exactonline:").getPropertyInfo("jdbc:exactonline:Region=Netherlands", info);
    List<String> names = new ArrayList<String>();
    for (DriverPropertyInfo property : properties) names.add(property.name + "=" + property.value);
    assertEquals(39, names.size());
    assertTrue(names.toString(), names.contains("region=Netherlands") && names.contains("timeout=15"));
    assertTrue(names.indexOf("region=Netherlands") < names.indexOf("timeout=15"));
  }

  @Test
  public void logsUpToVerbosity() throws Exception {
    File log = File.createTempFile("driver", ".log");
    // With Verbosity 5, the message logged at level 5 is written and the one at level 6 is
    // dropped. So the file holds one line ending in a space and x.
    Connection conn = connect("Logfile=" + log + ";Verbosity=5");
    ConnectionCore core = ((BaseConnection)conn).internalConnection;
    core.log("x", 5);
    core.log("y", 6);
    List<String> lines = Files.readAllLines(log.toPath());
    assertEquals(1, lines.size());
    assertTrue(lines.get(0).endsWith(" x"));
  }

  @Test
  public void statementsNeedALicence() throws Exception {
    Connection conn = connect("");
    try {
      conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
      fail();
    } catch (SQLFeatureNotSupportedException e) {
      assertTrue(e.getMessage().contains("type"));
    }
    for (int i = 0; i < 3; i++) {
      try {
        // i of 0, 1 and 2 tries createStatement, prepareStatement and prepareCall. Each must throw
        // with license in the message, so fail is reached only if a statement is handed out.
        Object statement = i == 0 ? conn.createStatement() : i == 1 ? conn.prepareStatement("SELECT 1") : conn.prepareCall("SELECT 1");
        fail(statement.toString());
      } catch (SQLException e) {
        assertTrue(e.getMessage(), e.getMessage().contains("license"));
      }
    }
    assertEquals("", cdata.jdbc.exactonline.ExactOnlineDriver.getRTK());
  }

  @Test
  public void selects() throws Exception {
    Connection conn = connect("OAuthAccessToken=token");
    assertEquals("[Van Dijk Bouw|Delft, Delfts Blauw BV|Delft]", query(conn, "SELECT Name, City FROM Accounts WHERE City = 'Delft'").toString());
    // The five rows come over pages of two at skiptoken 0, 2 and 4, the last holding one row. All
    // five arrive only if every __next link is followed.
    List<String> items = query(conn, "SELECT * FROM Items");
    assertEquals(5, items.size());
    assertTrue(items.get(0), items.get(0).endsWith("|A1|Tegel wit|2.5|true"));
    assertEquals(3, query(conn, "SELECT Code FROM Items LIMIT 3").size());
    PreparedStatement ps = StatementFactory.prepareStatement("SELECT Name FROM Accounts WHERE Code = ?", (BaseConnection)conn);
    for (String code : new String[] {"20", "40"}) {
      ps.setString(1, code);
      assertEquals(1, rows(ps.executeQuery()).size());
    }
    assertEquals(Types.TIMESTAMP, StatementFactory.createStatement((BaseConnection)conn).executeQuery("SELECT Created FROM Accounts").getMetaData().getColumnType(1));
    // Division 9 differs from the stub's DIVISION, which the stub answers with 404. Tables limited
    // to Items makes Accounts unknown, so that error names it.
    Statement st = StatementFactory.createStatement((BaseConnection)connect("OAuthAccessToken=token;Division=9;Tables=Items"));
    assertTrue(failure(st, "SELECT * FROM Items").contains("HTTP 404"));
    assertTrue(failure(st, "SELECT * FROM Accounts").contains("Accounts"));
    assertTrue(failure(StatementFactory.createStatement((BaseConnection)connect("OAuthAccessToken=wrong")), "SELECT * FROM Items").contains("HTTP 401"));
    assertTrue(failure(StatementFactory.createStatement((BaseConnection)conn), "SELECT * FROM Nope").contains("Nope"));
    ResultSet tables = conn.getMetaData().getTables(null, null, "%", null);
    assertEquals("[null|null|Accounts|TABLE|null|null|null|null|null|null, null|null|Contacts|TABLE|null|null|null|null|null|null, null|null|Items|TABLE|null|null|null|null|null|null]", rows(tables).toString());
    ResultSet columns = conn.getMetaData().getColumns(null, null, "Accounts", "%");
    List<String> names = new ArrayList<String>();
    while (columns.next()) names.add(columns.getString("COLUMN_NAME") + ":" + columns.getInt("DATA_TYPE"));
    assertEquals("[ID:12, Code:12, Name:12, City:12, Created:93]", names.toString());
  }

  @Test
  public void deletes() throws Exception {
    Connection conn = connect("OAuthAccessToken=token");
    Statement st = StatementFactory.createStatement((BaseConnection)conn);
    assertEquals(1, st.executeUpdate("DELETE FROM Accounts WHERE Name = 'Van Dijk Bouw'"));
    assertEquals(1, st.getUpdateCount());
    assertEquals("[Delfts Blauw BV]", query(conn, "SELECT Name FROM Accounts WHERE City = 'Delft'").toString());
    // With one column the row string is the ID itself. The stub deletes a row by matching its
    // first column, ignoring case.
    String contact = query(conn, "SELECT ID FROM Contacts").get(0);
    PreparedStatement ps = StatementFactory.prepareStatement("DELETE FROM Contacts WHERE ID = ?", (BaseConnection)conn);
    ps.setString(1, contact);
    assertEquals(1, ps.executeUpdate());
    assertFalse(query(conn, "SELECT ID FROM Contacts").contains(contact));
    // execute returns false, meaning an update count rather than a result set, and of the items
    // only A1 is gone.
    assertFalse(st.execute("DELETE FROM Items WHERE EXISTS SELECT ID FROM Items WHERE Code = 'A1'"));
    assertEquals("[A2, A3, A4, A5]", query(conn, "SELECT Code FROM Items").toString());
  }

  @Test
  public void readonlyRefusesDelete() throws Exception {
    Connection conn = connect("OAuthAccessToken=token;Readonly=true");
    assertTrue(failure(StatementFactory.createStatement((BaseConnection)conn), "DELETE FROM Items WHERE Code = 'A2'").contains("Readonly"));
    assertEquals(1, query(conn, "SELECT Code FROM Items WHERE Code = 'A2'").size());
  }

  @Test
  public void refreshesTheAccessToken() throws Exception {
    // With only a refresh token and client credentials, the first query must fetch an access
    // token, which replaces the stub's accessToken. The second query leaves that field unchanged,
    // so the issued token is reused.
    Connection conn = connect("OAuthRefreshToken=refresh;OAuthClientId=app;OAuthClientSecret=secret");
    assertEquals(4, query(conn, "SELECT Name FROM Accounts").size());
    String issued = stub.accessToken;
    assertNotEquals("token", issued);
    assertEquals(5, query(conn, "SELECT Code FROM Items").size());
    assertEquals(issued, stub.accessToken);
    // The stub's token endpoint answers an unknown refresh token with 400, and the query error
    // carries that status.
    Statement st = StatementFactory.createStatement((BaseConnection)connect("OAuthRefreshToken=wrong;OAuthClientId=app;OAuthClientSecret=secret"));
    assertTrue(failure(st, "SELECT Name FROM Accounts").contains("HTTP 400"));
  }
}
