/*
 * Checks that SqlParser's trees write back as bracketed SQL, that parse errors say what was found,
 * and that WHERE clauses become OData filters once parameters are bound.
 */
package SolveVex;

import static org.junit.Assert.*;

import java.sql.SQLException;
import org.junit.Test;

public class SqlTest {
  /**
   * Parses, writes, then parses the written text again and demands the same output. Written SQL is
   * therefore a fixed point of the parser.
   */
  private static String roundTrip(String sql) throws SQLException {
    String written = SqlParser.parse(sql).toSql(new SqlContext());
    assertEquals(written, SqlParser.parse(written).toSql(new SqlContext()));
    return written;
  }

  @Test
  public void writesStatementsBack() throws Exception {
    assertEquals("DELETE FROM [Accounts] WHERE [City] = 'Delft' AND ([Code] = '10' OR [Code] = '20')",
        roundTrip("delete from Accounts where City = 'Delft' and (Code = '10' or Code = '20')"));
    String exists = "DELETE FROM Accounts WHERE EXISTS SELECT ID FROM Accounts WHERE Name = 'O''Neil'";
    assertEquals("SELECT [ID] FROM [Accounts] WHERE [Name] = 'O''Neil'", ((SqlDeleteStatement)SqlParser.parse(exists)).getSubquery().toSql(new SqlContext()));
    assertEquals("DELETE FROM [Accounts] WHERE EXISTS SELECT [ID] FROM [Accounts] WHERE [Name] = 'O''Neil'", roundTrip(exists));
    // The trailing semicolon is dropped, while ? and LIMIT survive the round trip.
    assertEquals("SELECT [Name], [City] FROM [Accounts] WHERE [Code] = ? LIMIT 5", roundTrip("SELECT Name, City FROM Accounts WHERE Code = ? LIMIT 5;"));
  }

  @Test
  public void reportsWhatItFound() {
    // The unclosed-string position is the 0-based index of the opening quote. Everything before
    // it, up to = and a space, is 36 characters.
    String[][] cases = {{"DELETE FROM", "Expected table name but statement ended prematurely."}, {"DELETE Accounts", "Expected FROM but found 'Accounts'."},
        {"SELECT * FROM Accounts WHERE", "Expected a column name but found the end of the statement."},
        {"SELECT * FROM Accounts junk", "Unexpected 'junk' after the end of the statement."}, {"UPDATE Accounts SET x = 1", "Unsupported statement: 'UPDATE'."},
        {"SELECT * FROM Accounts WHERE Name = 'x", "Unclosed string starting at 36."}};
    for (String[] c : cases) {
      try {
        SqlParser.parse(c[0]);
        fail(c[0]);
      } catch (SQLException e) {
        assertEquals(c[1], e.getMessage());
      }
    }
  }

  @Test
  public void translatesConditionsToOData() throws Exception {
    String[] table = TableCatalog.table(new ConnectionCore("test"), "accounts");
    SqlStatement select = SqlParser.parse("SELECT * FROM Accounts WHERE (id = 'a-1' OR Created >= '2024-01-01T00:00:00') AND Name <> 'O''Neil' AND Code < 10 OR City != ?");
    // id takes the catalog's casing ID and a guid literal, and Created takes a datetime literal.
    // <> and != become ne, and numbers stay unquoted. The parameter bound to SqlStatement.NULL
    // becomes null.
    assertEquals("(ID eq guid'a-1' or Created ge datetime'2024-01-01T00:00:00') and Name ne 'O''Neil' and Code lt 10 or City ne null",
        DriverStatement.filter(select.bind(new Object[] {SqlStatement.NULL}).whereClause, TableCatalog.columns(table), table));
    try {
      select.bind(new Object[0]);
      fail();
    } catch (SQLException e) {
      assertEquals("Parameter 1 is not set.", e.getMessage());
    }
  }
}
