/*
 * Answers JDBC metadata calls for a BaseConnection. getTables and getColumns read TableCatalog's
 * definitions for the connection's ConnectionCore and filter them with matches, which turns JDBC
 * name patterns into case-insensitive regular expressions. Every result set, full or empty, is
 * built by result from a comma-separated column spec. The remaining methods report fixed
 * capabilities: read-only use, no transactions, no outer joins, grouping or unions.
 */
package SolveVex;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * What a connection tells of the driver and of its tables. The tables and their columns come from
 * the table definitions; the other catalogue calls answer empty result sets.
 */
public class BaseDatabaseMetaData implements DatabaseMetaData {
  /**
   * Columns of the key-relationship results, shared by getCrossReference, getExportedKeys and
   * getImportedKeys; none carries a type, so all are VARCHAR, which costs nothing because those
   * sets have no rows.
   */
  private static final String KEYS = "PKTABLE_CAT,PKTABLE_SCHEM,PKTABLE_NAME,PKCOLUMN_NAME,FKTABLE_CAT,FKTABLE_SCHEM,FKTABLE_NAME,FKCOLUMN_NAME,KEY_SEQ,UPDATE_RULE,DELETE_RULE,FK_NAME,PK_NAME,DEFERRABILITY";
  /**
   * Shared by getBestRowIdentifier and getVersionColumns, which both answer empty sets with this
   * layout.
   */
  private static final String VERSION_COLUMNS = "SCOPE,COLUMN_NAME,DATA_TYPE,TYPE_NAME,COLUMN_SIZE,BUFFER_LENGTH,DECIMAL_DIGITS,PSEUDO_COLUMN";
  /**
   * The wrapper connection; getConnection returns it, while table definitions and the URL come
   * from its internalConnection.
   */
  private final BaseConnection connection;

  public BaseDatabaseMetaData(BaseConnection connection) { this.connection = connection; }

  /** A result set with these columns, each NAME or NAME:SQL type (VARCHAR when none is given). */
  private static ResultSet result(String columns, List<Object[]> rows) throws SQLException {
    String[] names = columns.split(",");
    int[] types = new int[names.length];
    for (int i = 0; i < names.length; i++) {
      // "DATA_TYPE:4" gives name DATA_TYPE and code 4, which is java.sql.Types.INTEGER, while a
      // bare "TABLE_NAME" gets Types.VARCHAR; a non-numeric suffix fails in Integer.parseInt with
      // NumberFormatException.
      String[] nameAndType = names[i].split(":");
      names[i] = nameAndType[0];
      types[i] = nameAndType.length > 1 ? Integer.parseInt(nameAndType[1]) : Types.VARCHAR;
    }
    // Rows are handed over as they are, so every Object[] must hold one value per name, in the
    // spec's order.
    return StatementFactory.createResultSet(names, types, rows);
  }

  /**
   * An empty set still carries the named columns, so a caller reading by column name finds them
   * and simply sees no rows.
   */
  private static ResultSet empty(String columns) throws SQLException { return result(columns, new ArrayList<Object[]>()); }

  /** Whether a name matches a JDBC pattern: % any text, _ any character, \ before a literal one; null matches all. */
  private static boolean matches(String pattern, String name) {
    // An empty pattern, unlike null, matches only an empty name.
    if (pattern == null) return true;
    StringBuilder regex = new StringBuilder();
    // Every ordinary character goes through Pattern.quote, so '.' or '(' in a name stays literal:
    // "Acc%" becomes quoted A, c, c followed by .*, matching "Accounts" and "ACCOUNTS".
    for (int i = 0; i < pattern.length(); i++) {
      char c = pattern.charAt(i);
      // A backslash makes the next character literal, so "A\_B" matches only "A_B" and not "AxB";
      // a trailing backslash has no next character and falls through to be quoted as itself.
      if (c == '\\' && i + 1 < pattern.length()) regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
      else regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
    }
    // matches() must cover the whole name, so "Acc" does not match "Accounts"; the flag compares
    // ASCII letters without regard to case.
    return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE).matcher(name).matches();
  }

  public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    // Null types means every type; otherwise TABLE must appear in the array in any case, since it
    // is the only type reported: {"VIEW"} yields no rows, {"view","table"} yields all.
    boolean tables = types == null;
    for (int i = 0; types != null && i < types.length; i++) tables |= "TABLE".equalsIgnoreCase(types[i]);
    // Catalog and schema arguments are not consulted; only the name pattern filters.
    for (String name : TableCatalog.tables(connection.internalConnection).keySet()) {
      // Ten values line up with the ten names below, and TABLE_TYPE is always TABLE.
      if (tables && matches(tableNamePattern, name)) rows.add(new Object[] {null, null, name, "TABLE", null, null, null, null, null, null});
    }
    return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,TABLE_TYPE,REMARKS,TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SELF_REFERENCING_COL_NAME,REF_GENERATION", rows);
  }

  public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    for (String[] table : TableCatalog.tables(connection.internalConnection).values()) {
      if (!matches(tableNamePattern, table[0])) continue;
      // table[0] is the table's name and its column specs start at index 2; table[1] is not read
      // here.
      for (int i = 2; i < table.length; i++) {
        // The column's name is the spec's text before the first ':', while TableCatalog.sqlType
        // maps the whole spec to a java.sql.Types code.
        String column = table[i].split(":")[0];
        int type = TableCatalog.sqlType(table[i]);
        if (matches(columnNamePattern, column)) {
          // Twenty-four values in the order of the names below: NUM_PREC_RADIX is 10, every column
          // is reported nullable, and ORDINAL_POSITION is i - 1 so the spec at index 2 is position
          // 1. JDBCType.valueOf throws IllegalArgumentException for a code it doesn't know.
          rows.add(new Object[] {null, null, table[0], column, type, JDBCType.valueOf(type).getName(), null, null, null, 10, columnNullable, null, null, null, null, null, i - 1,
              "YES", null, null, null, null, "NO", "NO"});
        }
      }
    }
    // Integer-valued columns carry :4 and SOURCE_DATA_TYPE :5, Types.SMALLINT, so getInt and
    // getShort read them as numbers; the rest are VARCHAR.
    return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE:4,TYPE_NAME,COLUMN_SIZE:4,BUFFER_LENGTH:4,DECIMAL_DIGITS:4,NUM_PREC_RADIX:4,NULLABLE:4,REMARKS,COLUMN_DEF,"
        + "SQL_DATA_TYPE:4,SQL_DATETIME_SUB:4,CHAR_OCTET_LENGTH:4,ORDINAL_POSITION:4,IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE:5,IS_AUTOINCREMENT,IS_GENERATEDCOLUMN", rows);
  }

  /**
   * A single TABLE row, the same type that getTables reports and filters on.
   */
  public ResultSet getTableTypes() throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    rows.add(new Object[] {"TABLE"});
    return result("TABLE_TYPE", rows);
  }

  /**
   * Like the other catalogue calls below, answers an empty set with the expected columns whatever
   * the arguments.
   */
  public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
    return empty("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,ATTR_NAME,DATA_TYPE,ATTR_TYPE_NAME,ATTR_SIZE,DECIMAL_DIGITS,NUM_PREC_RADIX,NULLABLE,REMARKS,ATTR_DEF,SQL_DATA_TYPE,SQL_DATETIME_SUB,"
        + "CHAR_OCTET_LENGTH,ORDINAL_POSITION,IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE");
  }
  public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException { return empty(VERSION_COLUMNS); }
  public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException { return empty(VERSION_COLUMNS); }
  public ResultSet getCatalogs() throws SQLException { return empty("TABLE_CAT"); }
  public ResultSet getSchemas() throws SQLException { return empty("TABLE_SCHEM,TABLE_CATALOG"); }
  /**
   * Ignores both arguments and answers the same empty set as getSchemas().
   */
  public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException { return getSchemas(); }
  public ResultSet getClientInfoProperties() throws SQLException { return empty("NAME,MAX_LEN,DEFAULT_VALUE,DESCRIPTION"); }
  public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
    return empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE");
  }
  public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
    return empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE");
  }
  public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
    return empty(KEYS);
  }
  public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException { return empty(KEYS); }
  public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException { return empty(KEYS); }
  public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException { return empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,KEY_SEQ,PK_NAME"); }
  public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
    return empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,NON_UNIQUE,INDEX_QUALIFIER,INDEX_NAME,TYPE,ORDINAL_POSITION,COLUMN_NAME,ASC_OR_DESC,CARDINALITY,PAGES,FILTER_CONDITION");
  }
  public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
    return empty("FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,REMARKS,FUNCTION_TYPE,SPECIFIC_NAME");
  }
  public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
    return empty("FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,COLUMN_NAME,COLUMN_TYPE,DATA_TYPE,TYPE_NAME,PRECISION,LENGTH,SCALE,RADIX,NULLABLE,REMARKS,CHAR_OCTET_LENGTH,ORDINAL_POSITION,IS_NULLABLE,SPECIFIC_NAME");
  }
  public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
    return empty("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,RESERVED1,RESERVED2,RESERVED3,REMARKS,PROCEDURE_TYPE,SPECIFIC_NAME");
  }
  public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
    return empty("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,COLUMN_NAME,COLUMN_TYPE,DATA_TYPE,TYPE_NAME,PRECISION,LENGTH,SCALE,RADIX,NULLABLE,REMARKS,COLUMN_DEF,SQL_DATA_TYPE,"
        + "SQL_DATETIME_SUB,CHAR_OCTET_LENGTH,ORDINAL_POSITION,IS_NULLABLE,SPECIFIC_NAME");
  }
  public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
    return empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE,COLUMN_SIZE,DECIMAL_DIGITS,NUM_PREC_RADIX,COLUMN_USAGE,REMARKS,CHAR_OCTET_LENGTH,IS_NULLABLE");
  }
  public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { return empty("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,SUPERTABLE_NAME"); }
  public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
    return empty("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SUPERTYPE_CAT,SUPERTYPE_SCHEM,SUPERTYPE_NAME");
  }
  /**
   * Empty: column types are told only through getColumns' DATA_TYPE and TYPE_NAME.
   */
  public ResultSet getTypeInfo() throws SQLException {
    return empty("TYPE_NAME,DATA_TYPE,PRECISION,LITERAL_PREFIX,LITERAL_SUFFIX,CREATE_PARAMS,NULLABLE,CASE_SENSITIVE,SEARCHABLE,UNSIGNED_ATTRIBUTE,FIXED_PREC_SCALE,AUTO_INCREMENT,"
        + "LOCAL_TYPE_NAME,MINIMUM_SCALE,MAXIMUM_SCALE,SQL_DATA_TYPE,SQL_DATETIME_SUB,NUM_PREC_RADIX");
  }
  public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
    return empty("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,CLASS_NAME,DATA_TYPE,REMARKS,BASE_TYPE");
  }
  /**
   * Returns the BaseConnection given to the constructor, not the internal ConnectionCore.
   */
  public Connection getConnection() { return connection; }
  public RowIdLifetime getRowIdLifetime() { return RowIdLifetime.ROWID_UNSUPPORTED; }
  /**
   * Only casts to a class or interface this object already is; any other iface throws
   * SQLFeatureNotSupportedException, and isWrapperFor gives the same answer without throwing.
   */
  public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); throw new SQLFeatureNotSupportedException("Not supported."); }
  public String getCatalogSeparator() { return "."; }
  public String getCatalogTerm() { return "catalog"; }
  public String getDatabaseProductName() throws SQLException { return "Exact Online"; }
  /**
   * Product and driver versions are empty strings, with major and minor numbers of 0 below.
   */
  public String getDatabaseProductVersion() throws SQLException { return ""; }
  public String getDriverName() { return "Exact Online JDBC driver"; }
  public String getDriverVersion() throws SQLException { return ""; }
  public String getExtraNameCharacters() { return ""; }
  public String getIdentifierQuoteString() { return "\""; }
  public String getNumericFunctions() { return ""; }
  public String getProcedureTerm() { return "procedure"; }
  public String getSQLKeywords() { return "LIMIT"; }
  public String getSchemaTerm() { return "schema"; }
  /**
   * The escape is the backslash that matches() treats as making the next character literal, so a
   * caller escaping '_' as "\_" gets an exact match.
   */
  public String getSearchStringEscape() { return "\\"; }
  public String getStringFunctions() { return ""; }
  public String getSystemFunctions() { return ""; }
  public String getTimeDateFunctions() { return ""; }
  /**
   * Read from the internal ConnectionCore's connectionUrl field, which stays null unless something
   * set it.
   */
  public String getURL() { return connection.internalConnection.connectionUrl; }
  /**
   * No user name is reported; null stands for unknown.
   */
  public String getUserName() { return null; }
  public boolean allProceduresAreCallable() { return false; }
  public boolean allTablesAreSelectable() { return true; }
  public boolean autoCommitFailureClosesAllResultSets() { return false; }
  public boolean dataDefinitionCausesTransactionCommit() { return false; }
  public boolean dataDefinitionIgnoredInTransactions() { return false; }
  public boolean deletesAreDetected(int type) { return false; }
  public boolean doesMaxRowSizeIncludeBlobs() { return false; }
  public boolean generatedKeyAlwaysReturned() { return false; }
  public boolean insertsAreDetected(int type) { return false; }
  public boolean isCatalogAtStart() { return false; }
  /**
   * Delegates to the connection, so it gives whatever the connection itself answers.
   */
  public boolean isReadOnly() { return connection.isReadOnly(); }
  public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
  public boolean locatorsUpdateCopy() { return false; }
  public boolean nullPlusNonNullIsNull() { return true; }
  public boolean nullsAreSortedAtEnd() { return false; }
  public boolean nullsAreSortedAtStart() { return false; }
  public boolean nullsAreSortedHigh() { return false; }
  public boolean nullsAreSortedLow() { return false; }
  public boolean othersDeletesAreVisible(int type) { return false; }
  public boolean othersInsertsAreVisible(int type) { return false; }
  public boolean othersUpdatesAreVisible(int type) { return false; }
  public boolean ownDeletesAreVisible(int type) { return false; }
  public boolean ownInsertsAreVisible(int type) { return false; }
  public boolean ownUpdatesAreVisible(int type) { return false; }
  /**
   * Identifiers are reported as stored in the case written, quoted or not; none of the upper- or
   * lower-casing flags is set.
   */
  public boolean storesLowerCaseIdentifiers() { return false; }
  public boolean storesLowerCaseQuotedIdentifiers() { return false; }
  public boolean storesMixedCaseIdentifiers() { return true; }
  public boolean storesMixedCaseQuotedIdentifiers() { return true; }
  public boolean storesUpperCaseIdentifiers() { return false; }
  public boolean storesUpperCaseQuotedIdentifiers() { return false; }
  /**
   * Of the SQL grammar levels only the minimum is claimed; ANSI-92 entry level and the core
   * grammar are not.
   */
  public boolean supportsANSI92EntryLevelSQL() { return false; }
  public boolean supportsANSI92FullSQL() { return false; }
  public boolean supportsANSI92IntermediateSQL() { return false; }
  public boolean supportsAlterTableWithAddColumn() { return false; }
  public boolean supportsAlterTableWithDropColumn() { return false; }
  public boolean supportsBatchUpdates() { return false; }
  public boolean supportsCatalogsInDataManipulation() { return false; }
  public boolean supportsCatalogsInIndexDefinitions() { return false; }
  public boolean supportsCatalogsInPrivilegeDefinitions() { return false; }
  public boolean supportsCatalogsInProcedureCalls() { return false; }
  public boolean supportsCatalogsInTableDefinitions() { return false; }
  public boolean supportsColumnAliasing() { return false; }
  public boolean supportsConvert() { return false; }
  public boolean supportsConvert(int fromType, int toType) { return false; }
  public boolean supportsCoreSQLGrammar() { return false; }
  public boolean supportsCorrelatedSubqueries() { return false; }
  public boolean supportsDataDefinitionAndDataManipulationTransactions() { return false; }
  public boolean supportsDataManipulationTransactionsOnly() { return false; }
  public boolean supportsDifferentTableCorrelationNames() { return false; }
  /**
   * Computed ordering, grouping, ordering by unselected columns, outer joins and unions are all
   * reported as unsupported.
   */
  public boolean supportsExpressionsInOrderBy() { return false; }
  public boolean supportsExtendedSQLGrammar() { return false; }
  public boolean supportsFullOuterJoins() { return false; }
  public boolean supportsGetGeneratedKeys() { return false; }
  public boolean supportsGroupBy() { return false; }
  public boolean supportsGroupByBeyondSelect() { return false; }
  public boolean supportsGroupByUnrelated() { return false; }
  public boolean supportsIntegrityEnhancementFacility() { return false; }
  public boolean supportsLikeEscapeClause() { return false; }
  public boolean supportsLimitedOuterJoins() { return false; }
  public boolean supportsMinimumSQLGrammar() { return true; }
  /**
   * Mixed-case identifiers are supported quoted or not, and several results may be open at once,
   * while one execute yields no more than one result set.
   */
  public boolean supportsMixedCaseIdentifiers() { return true; }
  public boolean supportsMixedCaseQuotedIdentifiers() { return true; }
  public boolean supportsMultipleOpenResults() { return true; }
  public boolean supportsMultipleResultSets() { return false; }
  public boolean supportsMultipleTransactions() { return false; }
  public boolean supportsNamedParameters() { return false; }
  public boolean supportsNonNullableColumns() { return false; }
  public boolean supportsOpenCursorsAcrossCommit() { return false; }
  public boolean supportsOpenCursorsAcrossRollback() { return false; }
  public boolean supportsOpenStatementsAcrossCommit() { return false; }
  public boolean supportsOpenStatementsAcrossRollback() { return false; }
  public boolean supportsOrderByUnrelated() { return false; }
  public boolean supportsOuterJoins() { return false; }
  public boolean supportsPositionedDelete() { return false; }
  public boolean supportsPositionedUpdate() { return false; }
  /**
   * Read-only concurrency on either supported type: TYPE_FORWARD_ONLY with CONCUR_UPDATABLE gives
   * false, as does TYPE_SCROLL_SENSITIVE with any concurrency.
   */
  public boolean supportsResultSetConcurrency(int type, int concurrency) { return supportsResultSetType(type) && concurrency == ResultSet.CONCUR_READ_ONLY; }
  /**
   * Any holdability value is accepted, and getResultSetHoldability reports
   * HOLD_CURSORS_OVER_COMMIT.
   */
  public boolean supportsResultSetHoldability(int holdability) { return true; }
  public boolean supportsResultSetType(int type) { return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE; }
  public boolean supportsSavepoints() { return false; }
  public boolean supportsSchemasInDataManipulation() { return false; }
  public boolean supportsSchemasInIndexDefinitions() { return false; }
  public boolean supportsSchemasInPrivilegeDefinitions() { return false; }
  public boolean supportsSchemasInProcedureCalls() { return false; }
  public boolean supportsSchemasInTableDefinitions() { return false; }
  public boolean supportsSelectForUpdate() { return false; }
  public boolean supportsStatementPooling() { return false; }
  public boolean supportsStoredFunctionsUsingCallSyntax() { return false; }
  public boolean supportsStoredProcedures() { return false; }
  /**
   * Of the subquery forms, only EXISTS is reported as supported.
   */
  public boolean supportsSubqueriesInComparisons() { return false; }
  public boolean supportsSubqueriesInExists() { return true; }
  public boolean supportsSubqueriesInIns() { return false; }
  public boolean supportsSubqueriesInQuantifieds() { return false; }
  public boolean supportsTableCorrelationNames() { return false; }
  /**
   * NONE is the only level, matching getDefaultTransactionIsolation and supportsTransactions
   * returning false.
   */
  public boolean supportsTransactionIsolationLevel(int level) { return level == Connection.TRANSACTION_NONE; }
  public boolean supportsTransactions() { return false; }
  public boolean supportsUnion() { return false; }
  public boolean supportsUnionAll() { return false; }
  public boolean updatesAreDetected(int type) { return false; }
  public boolean usesLocalFilePerTable() { return false; }
  public boolean usesLocalFiles() { return false; }
  /**
   * Version numbers are 0, consistent with the empty version strings above.
   */
  public int getDatabaseMajorVersion() { return 0; }
  public int getDatabaseMinorVersion() { return 0; }
  public int getDefaultTransactionIsolation() { return Connection.TRANSACTION_NONE; }
  public int getDriverMajorVersion() { return 0; }
  public int getDriverMinorVersion() { return 0; }
  public int getJDBCMajorVersion() { return 4; }
  public int getJDBCMinorVersion() { return 2; }
  /**
   * Every limit is 0, which JDBC reads as no limit or unknown.
   */
  public int getMaxBinaryLiteralLength() { return 0; }
  public int getMaxCatalogNameLength() { return 0; }
  public int getMaxCharLiteralLength() { return 0; }
  public int getMaxColumnNameLength() { return 0; }
  public int getMaxColumnsInGroupBy() { return 0; }
  public int getMaxColumnsInIndex() { return 0; }
  public int getMaxColumnsInOrderBy() { return 0; }
  public int getMaxColumnsInSelect() { return 0; }
  public int getMaxColumnsInTable() { return 0; }
  public int getMaxConnections() { return 0; }
  public int getMaxCursorNameLength() { return 0; }
  public int getMaxIndexLength() { return 0; }
  public int getMaxProcedureNameLength() { return 0; }
  public int getMaxRowSize() { return 0; }
  public int getMaxSchemaNameLength() { return 0; }
  public int getMaxStatementLength() { return 0; }
  public int getMaxStatements() { return 0; }
  public int getMaxTableNameLength() { return 0; }
  public int getMaxTablesInSelect() { return 0; }
  public int getMaxUserNameLength() { return 0; }
  public int getResultSetHoldability() { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
  /**
   * sqlStateSQL is inherited from DatabaseMetaData and says SQLSTATE values follow SQL rather than
   * X/Open.
   */
  public int getSQLStateType() { return sqlStateSQL; }
}
