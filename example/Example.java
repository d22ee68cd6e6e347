// The driver's short example: run against the stand-in of Exact Online's API in stubs/ (see the README).
import java.sql.*;

public class Example {
  public static void main(String[] args) throws SQLException {
    // Region is given as a URL, so the driver uses it as the base address unchanged; args[0] is
    // the port and args[1] an access token, which spares the refresh-token exchange.
    Connection conn = DriverManager.getConnection("jdbc:exactonline:Region=http://127.0.0.1:" + args[0] + ";OAuthAccessToken=" + args[1]);
    DatabaseMetaData meta = conn.getMetaData();
    System.out.println(meta.getDatabaseProductName() + " " + meta.getDatabaseProductVersion());
    // The "%" pattern with null types lists every table.
    ResultSet tables = meta.getTables(null, null, "%", null);
    while (tables.next()) System.out.println("table " + tables.getString("TABLE_NAME"));
    ResultSet columns = meta.getColumns(null, null, "Accounts", "%");
    while (columns.next()) System.out.println("  Accounts." + columns.getString("COLUMN_NAME") + " " + columns.getString("TYPE_NAME"));
    try {
      // The result is never read; a failure only prints its message.
      conn.createStatement().executeQuery("SELECT Name, City FROM Accounts WHERE City = 'Delft'");
    } catch (SQLException e) {
      System.out.println("statement: " + e.getMessage());
    }
  }
}
