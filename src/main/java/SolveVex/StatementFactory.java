/*
 * Creates the driver's connections, statements and result sets. A prepared statement parses its
 * SQL when it is made, so syntax errors surface at prepare time, while a plain statement carries
 * no parsed statement. prepareCall wraps a prepared statement in a dynamic proxy. createResultSet
 * builds an in-memory result set from rows the caller has already collected.
 */
package SolveVex;

import cdata.jdbc.exactonline.ExactOnlineConnection;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.List;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * Makes the driver's connections, statements and result sets.
 */
public class StatementFactory {
  public static Connection createConnection(ConnectionCore core) { return new ExactOnlineConnection(core); }

  /**
   * No SQL yet, so the parsed statement is null.
   */
  public static Statement createStatement(BaseConnection conn) { return new DriverStatement(conn, null); }

  /**
   * Parsing happens before the statement exists, so bad SQL throws here and creates no statement.
   */
  public static PreparedStatement prepareStatement(String sql, BaseConnection conn) throws SQLException { return new DriverStatement(conn, SqlParser.parse(sql)); }

  /** The prepared statement behind CallableStatement's interface; the calls that only it has are not supported. */
  public static CallableStatement prepareCall(String sql, BaseConnection conn) throws SQLException {
    final PreparedStatement statement = prepareStatement(sql, conn);
    return (CallableStatement)Proxy.newProxyInstance(StatementFactory.class.getClassLoader(), new Class<?>[] {CallableStatement.class}, (proxy, method, args) -> {
      // Methods declared by an interface the statement implements, or by Object, are forwarded.
      // CallableStatement's own methods, such as registerOutParameter, throw
      // SQLFeatureNotSupportedException.
      if (!method.getDeclaringClass().isInstance(statement)) throw new SQLFeatureNotSupportedException(method.getName());
      try {
        return method.invoke(statement, args);
      } catch (InvocationTargetException e) {
        // Rethrows the statement's own exception, so callers see e.g. its SQLException rather than
        // a reflective wrapper.
        throw e.getCause();
      }
    });
  }

  /** A result set with these columns and rows. */
  public static ResultSet createResultSet(String[] names, int[] types, List<Object[]> rows) throws SQLException {
    // types holds java.sql.Types codes matched to names by position, so it needs at least
    // names.length entries. Each row fills columns 1 to row.length in order.
    CachedRowSet result = RowSetProvider.newFactory().createCachedRowSet();
    RowSetMetaDataImpl metaData = new RowSetMetaDataImpl();
    metaData.setColumnCount(names.length);
    for (int i = 0; i < names.length; i++) {
      metaData.setColumnName(i + 1, names[i]);
      metaData.setColumnLabel(i + 1, names[i]);
      metaData.setColumnType(i + 1, types[i]);
    }
    result.setMetaData(metaData);
    for (Object[] row : rows) {
      result.last();
      // Each row is built in the insert row, added by insertRow, and then the cursor goes back to
      // the current row for the next one.
      result.moveToInsertRow();
      for (int i = 0; i < row.length; i++) result.updateObject(i + 1, row[i]);
      result.insertRow();
      result.moveToCurrentRow();
    }
    // Rewinds, so the caller's first next() lands on the first row as with a fresh result set.
    result.beforeFirst();
    return result;
  }
}
