/*
 * Turns SQL text or a prepared SqlStatement into calls on the remote entity service. A SELECT is
 * mapped through TableCatalog to a column list, an OData filter and a limit; then EntitySearch
 * runs on one ExecutionContext until no next-page link remains, and the collected records become a
 * result set. A DELETE first selects the matching IDs that way, then sends one HTTP DELETE per ID.
 * Each execution replaces the last one's result, which getResultSet, getUpdateCount and
 * getMetaData read.
 */
package SolveVex;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The driver's Statement and PreparedStatement: a SELECT runs EntitySearch page by page, a DELETE
 * removes the rows whose IDs a SELECT finds.
 */
public class DriverStatement implements PreparedStatement {
  /**
   * Indexed in step with SqlStatement.OPERATORS: the operator at position k there is written as
   * the entry at position k here, so both lists must keep the same order and length.
   */
  private static final String[] ODATA_OPERATORS = {"eq", "ne", "ne", "lt", "le", "gt", "ge"};
  private final BaseConnection connection;
  /** The prepared SQL, or null for a plain Statement. */
  private final SqlStatement prepared;
  /**
   * Bound values by position, with index 0 holding parameter 1; gaps never set stay Java null,
   * while setNull stores SqlStatement.NULL.
   */
  private final List<Object> parameters = new ArrayList<Object>();
  private ResultSet resultSet;
  /**
   * -1 means the last execution produced no update count, as JDBC expects after a query or before
   * any execution.
   */
  private int updateCount = -1;
  /**
   * 0 until setMaxRows is called; it is used as the row limit of a SELECT that has no limit of its
   * own.
   */
  private int maxRows;
  private boolean closed;

  DriverStatement(BaseConnection connection, SqlStatement prepared) {
    this.connection = connection;
    this.prepared = prepared;
  }

  /**
   * Guards the parameterless execute methods, which need a statement built from prepared SQL.
   */
  private SqlStatement prepared() throws SQLException {
    if (prepared == null) throw new SQLException("This statement was not prepared with SQL.");
    return prepared;
  }

  /**
   * Backs both execute methods: a SELECT leaves a result set and reports true. Anything else goes
   * to update, which accepts only DELETE and then reports false.
   */
  private boolean run(SqlStatement statement, Object[] values) throws SQLException {
    if (statement instanceof SqlSelect) return query(statement, values) != null;
    update(statement, values);
    return false;
  }

  /**
   * The values are bound into the statement before selecting; clearing updateCount first keeps
   * getUpdateCount from reporting an earlier DELETE.
   */
  private ResultSet query(SqlStatement statement, Object[] values) throws SQLException {
    if (!(statement instanceof SqlSelect)) throw new SQLException("executeQuery takes a SELECT.");
    updateCount = -1;
    return resultSet = select((SqlSelect)statement.bind(values), maxRows);
  }

  /**
   * The DELETE is passed on unbound, with its values, because delete binds them into the ID query
   * it derives.
   */
  private int update(SqlStatement statement, Object[] values) throws SQLException {
    if (!(statement instanceof SqlDeleteStatement)) throw new SQLException("executeUpdate takes a DELETE.");
    resultSet = null;
    return updateCount = delete((SqlDeleteStatement)statement, values);
  }

  /**
   * Builds a fresh context for each operation: a copy of the connection's properties becomes
   * "_connection" and the given record "_query", both reached through the "language.service"
   * entry.
   */
  private ExecutionContext context(DataRecord query) {
    DataRecord properties = new DataRecord();
    properties.putAll(connection.internalConnection.properties);
    LanguageService language = new LanguageService();
    language.put("_connection", properties);
    language.put("_query", query);
    ExecutionContext context = new ExecutionContext();
    context.services.put("language.service", language);
    return context;
  }

  private ResultSet select(SqlSelect select, int maxRows) throws SQLException {
    // Each catalog entry is an array whose element 0 is the table name, element 1 the service URI
    // and the rest "Name:Type" column specs; SELECT * takes those specs in catalog order.
    String[] table = TableCatalog.table(connection.internalConnection, select.tableName);
    Map<String, String> columns = TableCatalog.columns(table);
    List<String> selected = select.columns.isEmpty() ? Arrays.asList(table).subList(2, table.length) : select.columns;
    String[] names = new String[selected.size()];
    int[] types = new int[names.length];
    for (int i = 0; i < names.length; i++) {
      // Columns are matched by the part before ':', so each output name comes from the catalog
      // spec: the spec "ID:Edm.Guid" gives the name "ID" and the type that TableCatalog.sqlType
      // derives from it.
      String column = column(columns, selected.get(i).split(":")[0], table);
      names[i] = column.split(":")[0];
      types[i] = TableCatalog.sqlType(column);
    }
    DataRecord query = new DataRecord();
    if (select.whereClause != null) query.set("EXACT_Filter", filter(select.whereClause, columns, table));
    query.set("EXACT_Columns", String.join(",", names));
    // A non-negative select.limit wins, so a limit of 10 sends "10"; a negative one with
    // setMaxRows(50) sends "50".
    query.set("limit", String.valueOf(select.limit >= 0 ? select.limit : maxRows));
    ExecutionContext context = context(query);
    context.inputs.put("serviceuri", table[1]);
    context.inputs.put("tablename", table[0]);
    try {
      // Each pass hands the previous page's next link (null on the first pass) to EntitySearch
      // under "rows@next" and clears next, so the loop stops once a pass sets no new link;
      // context.rows is never cleared between passes, so it gathers every page.
      do {
        context.inputs.put("rows@next", context.next);
        context.next = null;
        new EntitySearch().execute(context);
      } while (context.next != null);
    } catch (ConnectorException e) {
      // Keeps the connector failure as the cause and reuses its message, which names the failing
      // part.
      throw new SQLException(e.getMessage(), e);
    }
    List<Object[]> rows = new ArrayList<Object[]>();
    for (DataRecord row : context.rows) {
      Object[] values = new Object[names.length];
      // Values are read by the bare column name and converted by the column's SQL type; a name
      // absent from a record is passed on as null.
      for (int i = 0; i < names.length; i++) values[i] = TableCatalog.value(row.get(names[i]), types[i]);
      rows.add(values);
    }
    return StatementFactory.createResultSet(names, types, rows);
  }

  /**
   * Maps a column name to its "Name:Type" spec and fails, naming the table and the column, when
   * the catalog has none.
   */
  private static String column(Map<String, String> columns, String name, String[] table) throws SQLException {
    String column = columns.get(name);
    if (column == null) throw new SQLException("The table " + table[0] + " has no column named " + name + ".");
    return column;
  }

  /** The conditions as an OData $filter. */
  static String filter(SqlStatement.Condition condition, Map<String, String> columns, String[] table) throws SQLException {
    // Recurses over the condition tree: a node without a column joins its two sides with its
    // lower-cased connective, so AND gives "and", and a parenthesized node keeps its parentheses
    // in the output.
    String text;
    if (condition.column == null) {
      text = filter(condition.left, columns, table) + " " + condition.op.toLowerCase() + " " + filter(condition.right, columns, table);
    } else {
      String column = column(columns, condition.column, table);
      String value = condition.value.value;
      // Non-string literals are lower-cased, so TRUE becomes true. Strings follow the column type:
      // abc becomes guid'abc' on an Edm.Guid column and datetime'abc' on Edm.DateTime; otherwise
      // it is quoted with each single quote doubled, so O'Hara becomes 'O''Hara'.
      if (condition.value.kind != 's') value = value.toLowerCase();
      else if (column.endsWith(":Edm.Guid")) value = "guid'" + value + "'";
      else if (column.endsWith(":Edm.DateTime")) value = "datetime'" + value + "'";
      else value = "'" + value.replace("'", "''") + "'";
      // A leaf reads column, operator, value; with the first operator it reads, for example, ID eq
      // guid'abc'.
      text = column.split(":")[0] + " " + ODATA_OPERATORS[SqlStatement.OPERATORS.indexOf(condition.op)] + " " + value;
    }
    return condition.parenthesized ? "(" + text + ")" : text;
  }

  /** Removes each row whose ID the statement's conditions, or its subquery, find. */
  private int delete(SqlDeleteStatement delete, Object[] values) throws SQLException {
    ConnectionCore core = connection.internalConnection;
    // Readonly is checked before anything is read or sent; only the text "true", in any case,
    // refuses the DELETE.
    if (Boolean.parseBoolean(core.getProperty("Readonly"))) throw new SQLException("The connection is Readonly, so DELETE is refused.");
    String[] table = TableCatalog.table(core, delete.tableName);
    // Without a subquery the IDs come from SELECT ID over the same table and WHERE; with one, the
    // first column of the subquery's result is taken as the ID.
    SqlSelect ids = delete.getSubquery();
    if (ids == null) {
      ids = new SqlSelect();
      ids.tableName = delete.tableName;
      ids.columns.add("ID");
      ids.whereClause = delete.whereClause;
    }
    // Passing 0 keeps the statement's maxRows from limiting which rows are deleted.
    ResultSet rows = select((SqlSelect)ids.bind(values), 0);
    BaseConnector connector = new EntitySearch();
    // The connector is initialized with an empty query only to read its params, which supply
    // Region, Division and the request settings.
    connector.initialize(context(new DataRecord()));
    DataRecord params = connector.params;
    String region = params.get("Region");
    int count = 0;
    try {
      // An empty or missing Division falls back to the connector's default for the region.
      String division = StringUtils.isNullOrEmpty(params.get("Division")) ? connector.getDefaultDivision(region) : params.get("Division");
      String url = BaseConnector.buildUrl(region, division, table[1]) + "/" + table[0];
      // Sends one request per ID, to url(guid'ID'). count rises only after a request returns, so
      // on a failure the rows already deleted stay deleted and their count is lost with the
      // exception.
      for (; rows.next(); count++) BaseConnector.request("DELETE", url + "(guid'" + rows.getString(1) + "')", null, params);
    } catch (ConnectorException e) {
      throw new SQLException(e.getMessage(), e);
    }
    return count;
  }

  /**
   * Parameters are 1-based: setString(3, "x") on an empty list gives [null, null, "x"]; a null
   * value is stored as SqlStatement.NULL, so an explicit NULL differs from a gap.
   */
  private void bind(int index, Object value) throws SQLException {
    if (index < 1) throw new SQLException("There is no parameter " + index + ".");
    while (parameters.size() < index) parameters.add(null);
    parameters.set(index - 1, value == null ? SqlStatement.NULL : value);
  }

  private static SQLException unsupported() { return new SQLFeatureNotSupportedException("Not supported."); }

  /**
   * The SQL-text forms parse on every call and run with no parameters; the parameterless forms
   * reuse the prepared statement and the values bound so far.
   */
  public ResultSet executeQuery(String sql) throws SQLException { return query(SqlParser.parse(sql), new Object[0]); }
  public ResultSet executeQuery() throws SQLException { return query(prepared(), parameters.toArray()); }
  public int executeUpdate(String sql) throws SQLException { return update(SqlParser.parse(sql), new Object[0]); }
  public int executeUpdate() throws SQLException { return update(prepared(), parameters.toArray()); }
  public boolean execute(String sql) throws SQLException { return run(SqlParser.parse(sql), new Object[0]); }
  public boolean execute() throws SQLException { return run(prepared(), parameters.toArray()); }
  public ResultSet getResultSet() { return resultSet; }
  public int getUpdateCount() { return updateCount; }
  /**
   * Each execution has only one result, so this drops it and always reports none.
   */
  public boolean getMoreResults() { resultSet = null; updateCount = -1; return false; }
  public boolean getMoreResults(int current) { return getMoreResults(); }
  public int getMaxRows() { return maxRows; }
  public void setMaxRows(int max) { maxRows = max; }
  public void close() { closed = true; resultSet = null; }
  public boolean isClosed() { return closed; }
  public Connection getConnection() { return connection; }
  /**
   * Read from the last query's result; null when the last execution was a DELETE or none has run.
   */
  public ResultSetMetaData getMetaData() throws SQLException { return resultSet == null ? null : resultSet.getMetaData(); }
  public void clearParameters() { parameters.clear(); }
  /**
   * All typed setters store the value as given; SQL type, type name, scale and Calendar arguments
   * are ignored.
   */
  public void setNull(int index, int sqlType) throws SQLException { bind(index, null); }
  public void setNull(int index, int sqlType, String typeName) throws SQLException { bind(index, null); }
  public void setBoolean(int index, boolean x) throws SQLException { bind(index, x); }
  public void setByte(int index, byte x) throws SQLException { bind(index, x); }
  public void setShort(int index, short x) throws SQLException { bind(index, x); }
  public void setInt(int index, int x) throws SQLException { bind(index, x); }
  public void setLong(int index, long x) throws SQLException { bind(index, x); }
  public void setFloat(int index, float x) throws SQLException { bind(index, x); }
  public void setDouble(int index, double x) throws SQLException { bind(index, x); }
  public void setBigDecimal(int index, BigDecimal x) throws SQLException { bind(index, x); }
  public void setString(int index, String x) throws SQLException { bind(index, x); }
  public void setNString(int index, String x) throws SQLException { bind(index, x); }
  public void setDate(int index, Date x) throws SQLException { bind(index, x); }
  public void setDate(int index, Date x, Calendar cal) throws SQLException { bind(index, x); }
  public void setTime(int index, Time x) throws SQLException { bind(index, x); }
  public void setTime(int index, Time x, Calendar cal) throws SQLException { bind(index, x); }
  public void setTimestamp(int index, Timestamp x) throws SQLException { bind(index, x); }
  public void setTimestamp(int index, Timestamp x, Calendar cal) throws SQLException { bind(index, x); }
  public void setObject(int index, Object x) throws SQLException { bind(index, x); }
  public void setObject(int index, Object x, int targetSqlType) throws SQLException { bind(index, x); }
  public void setObject(int index, Object x, int targetSqlType, int scale) throws SQLException { bind(index, x); }
  public SQLWarning getWarnings() { return null; }
  public void clearWarnings() {}
  /**
   * Fixed answers: result sets are reported as scroll-insensitive, read-only and held over commit,
   * and the fetch, size and timeout settings are accepted but ignored.
   */
  public int getResultSetType() { return ResultSet.TYPE_SCROLL_INSENSITIVE; }
  public int getResultSetConcurrency() { return ResultSet.CONCUR_READ_ONLY; }
  public int getResultSetHoldability() { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
  public int getFetchDirection() { return ResultSet.FETCH_FORWARD; }
  public void setFetchDirection(int direction) {}
  public int getFetchSize() { return 0; }
  public void setFetchSize(int rows) {}
  public int getMaxFieldSize() { return 0; }
  public void setMaxFieldSize(int max) {}
  public int getQueryTimeout() { return 0; }
  public void setQueryTimeout(int seconds) {}
  public void setEscapeProcessing(boolean enable) {}
  public void cancel() throws SQLException { throw unsupported(); }
  public boolean isPoolable() { return false; }
  public void setPoolable(boolean poolable) {}
  public void closeOnCompletion() {}
  public boolean isCloseOnCompletion() { return false; }
  public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); throw unsupported(); }
  public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
  /**
   * Generated keys, batches, cursor names, parameter metadata, and byte, stream, array, LOB and
   * URL parameters all throw SQLFeatureNotSupportedException.
   */
  public boolean execute(String sql, int autoGeneratedKeys) throws SQLException { throw unsupported(); }
  public boolean execute(String sql, int[] columnIndexes) throws SQLException { throw unsupported(); }
  public boolean execute(String sql, String[] columnNames) throws SQLException { throw unsupported(); }
  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException { throw unsupported(); }
  public int executeUpdate(String sql, int[] columnIndexes) throws SQLException { throw unsupported(); }
  public int executeUpdate(String sql, String[] columnNames) throws SQLException { throw unsupported(); }
  public ResultSet getGeneratedKeys() throws SQLException { throw unsupported(); }
  public ParameterMetaData getParameterMetaData() throws SQLException { throw unsupported(); }
  public void setCursorName(String name) throws SQLException { throw unsupported(); }
  public void addBatch() throws SQLException { throw unsupported(); }
  public void addBatch(String sql) throws SQLException { throw unsupported(); }
  public void clearBatch() throws SQLException { throw unsupported(); }
  public int[] executeBatch() throws SQLException { throw unsupported(); }
  public void setBytes(int index, byte[] x) throws SQLException { throw unsupported(); }
  public void setURL(int index, URL x) throws SQLException { throw unsupported(); }
  public void setArray(int index, Array x) throws SQLException { throw unsupported(); }
  public void setRef(int index, Ref x) throws SQLException { throw unsupported(); }
  public void setRowId(int index, RowId x) throws SQLException { throw unsupported(); }
  public void setSQLXML(int index, SQLXML x) throws SQLException { throw unsupported(); }
  public void setBlob(int index, Blob x) throws SQLException { throw unsupported(); }
  public void setBlob(int index, InputStream x) throws SQLException { throw unsupported(); }
  public void setBlob(int index, InputStream x, long length) throws SQLException { throw unsupported(); }
  public void setClob(int index, Clob x) throws SQLException { throw unsupported(); }
  public void setClob(int index, Reader x) throws SQLException { throw unsupported(); }
  public void setClob(int index, Reader x, long length) throws SQLException { throw unsupported(); }
  public void setNClob(int index, NClob x) throws SQLException { throw unsupported(); }
  public void setNClob(int index, Reader x) throws SQLException { throw unsupported(); }
  public void setNClob(int index, Reader x, long length) throws SQLException { throw unsupported(); }
  public void setAsciiStream(int index, InputStream x) throws SQLException { throw unsupported(); }
  public void setAsciiStream(int index, InputStream x, int length) throws SQLException { throw unsupported(); }
  public void setAsciiStream(int index, InputStream x, long length) throws SQLException { throw unsupported(); }
  public void setBinaryStream(int index, InputStream x) throws SQLException { throw unsupported(); }
  public void setBinaryStream(int index, InputStream x, int length) throws SQLException { throw unsupported(); }
  public void setBinaryStream(int index, InputStream x, long length) throws SQLException { throw unsupported(); }
  public void setUnicodeStream(int index, InputStream x, int length) throws SQLException { throw unsupported(); }
  public void setCharacterStream(int index, Reader x) throws SQLException { throw unsupported(); }
  public void setCharacterStream(int index, Reader x, int length) throws SQLException { throw unsupported(); }
  public void setCharacterStream(int index, Reader x, long length) throws SQLException { throw unsupported(); }
  public void setNCharacterStream(int index, Reader x) throws SQLException { throw unsupported(); }
  public void setNCharacterStream(int index, Reader x, long length) throws SQLException { throw unsupported(); }
}
