/*
 * Builds the table list from tables.properties, loaded once when the class loads. Each property
 * name is a table, and its value lists the service path and then Name:EdmType columns, separated
 * by whitespace. tables applies the connection's Tables filter and table looks up one entry.
 * columns indexes an entry's columns, and sqlType and value map Edm types to JDBC types and Java
 * values.
 */
package SolveVex;

import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The tables that the driver knows (tables.properties), as far as the Tables property shows them.
 */
public class TableCatalog {
  /**
   * Shared by all connections. If loading fails, class initialization fails, so every later use of
   * the class throws NoClassDefFoundError.
   */
  private static final Properties definitions = new Properties();

  static {
    // Resolved relative to this class's package.
    try (InputStream in = TableCatalog.class.getResourceAsStream("tables.properties")) {
      definitions.load(in);
    } catch (Exception e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  /** Each table, by its name in any case: its name, its service path, then its columns as Name:EdmType. */
  static Map<String, String[]> tables(ConnectionCore core) {
    String shown = core.getProperty("Tables");
    // Lower-cased and split on commas with any surrounding spaces, so "Items , accounts" filters
    // to items and accounts. Missing or empty means every table.
    List<String> names = StringUtils.isNullOrEmpty(shown) ? null : Arrays.asList(shown.toLowerCase().split("\\s*,\\s*"));
    Map<String, String[]> tables = new TreeMap<String, String[]>(String.CASE_INSENSITIVE_ORDER);
    for (String name : definitions.stringPropertyNames()) {
      // For Items=/path Code:Edm.String Price:Edm.Double the entry is [Items, /path,
      // Code:Edm.String, Price:Edm.Double].
      if (names == null || names.contains(name.toLowerCase())) tables.put(name, (name + " " + definitions.getProperty(name).trim()).split("\\s+"));
    }
    return tables;
  }

  static String[] table(ConnectionCore core, String name) throws SQLException {
    String[] table = tables(core).get(name);
    // The lookup ignores case, and a table hidden by the Tables filter is reported as missing.
    if (table == null) throw new SQLException("There is no table named " + name + ".");
    return table;
  }

  /** The table's columns, by name in any case, as Name:EdmType. */
  static Map<String, String> columns(String[] table) {
    Map<String, String> columns = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    // Starts at 2 to skip the table name and service path; the key is the text before the first
    // ':'.
    for (int i = 2; i < table.length; i++) columns.put(table[i].split(":")[0], table[i]);
    return columns;
  }

  static int sqlType(String column) {
    // Without a ':', indexOf gives -1, so the whole text is read as the type and falls to VARCHAR.
    String edmType = column.substring(column.indexOf(':') + 1);
    switch (edmType) {
      case "Edm.Double": return Types.DOUBLE;
      case "Edm.Boolean": return Types.BOOLEAN;
      case "Edm.DateTime": return Types.TIMESTAMP;
      // Every other Edm type, such as Edm.Int32, is returned as text.
      default: return Types.VARCHAR;
    }
  }

  /** The API's text of a value as the Java value of its SQL type; Edm.DateTime comes as /Date(ms)/. */
  static Object value(String text, int sqlType) {
    if (text == null) return null;
    switch (sqlType) {
      // Throws NumberFormatException on non-numeric text.
      case Types.DOUBLE: return Double.valueOf(text);
      // Any text other than "true" in some case gives false.
      case Types.BOOLEAN: return Boolean.valueOf(text);
      // Keeps only digits and '-', so /Date(1500000000000)/ becomes 1500000000000 milliseconds.
      case Types.TIMESTAMP: return new Timestamp(Long.parseLong(text.replaceAll("[^-0-9]", "")));
      default: return text;
    }
  }
}
