/*
 * Parses the rest of a SELECT with the shared parser cursor. It reads the columns, FROM and the
 * table, then hands off to SqlStatement for an optional WHERE. An optional LIMIT follows, and
 * finishParsing accepts the end. toSql rebuilds a normalized text with bracketed names;
 * newInstance lets bind copy the SELECT-only fields.
 */
package SolveVex;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * SELECT * or a column list FROM a table, with an optional WHERE and LIMIT.
 */
public class SqlSelect extends SqlStatement {
  /** The selected columns; empty for *. */
  public List<String> columns = new ArrayList<String>();
  /** The LIMIT, or -1 without one. */
  public int limit = -1;

  /**
   * Used by newInstance for copies whose fields are filled in afterwards.
   */
  public SqlSelect() {}

  /** Reads the statement after the word SELECT. */
  public SqlSelect(SqlParser p) throws SQLException {
    // '*' is accepted only as the whole list; "SELECT *, a" fails at expect("FROM").
    if (p.peek().equals("*")) {
      p.nextToken();
    } else {
      while (true) {
        SqlToken column = p.nextToken();
        // Any word counts as a name, keywords included. "SELECT FROM t" takes FROM as a column,
        // then fails expecting FROM where 't' stands.
        if (!column.isName()) throw p.error(SqlMessages.localize("Expected a column name but found " + column + "."));
        columns.add(column.value);
        if (!p.peek().equals(",")) break;
        p.nextToken();
      }
    }
    p.expect("FROM");
    tableToken = p.nextToken();
    if (!tableToken.isName()) throw p.error(SqlMessages.localize("Expected table name but found " + tableToken + "."));
    tableName = tableToken.value;
    parseConditions(p, true);
    if (p.peek().equals("LIMIT")) {
      p.nextToken();
      SqlToken n = p.nextToken();
      // Only plain digits are allowed, so -1 and 1.5 are rejected here.
      if (n.kind != '#' || !n.value.matches("\\d+")) throw p.error(SqlMessages.localize("Expected a number after LIMIT but found " + n + "."));
      limit = Integer.parseInt(n.value);
    }
    // The clause order is fixed: a LIMIT written before WHERE leaves WHERE unread, and
    // finishParsing rejects it.
    finishParsing(p);
  }

  @Override
  protected SqlStatement newInstance() {
    SqlSelect copy = new SqlSelect();
    // The copy and this statement share one columns list object.
    copy.columns = columns;
    copy.limit = limit;
    return copy;
  }

  @Override
  public String toSql(SqlContext context) {
    StringBuilder buf = new StringBuilder("SELECT ");
    // With no columns this writes *, giving e.g. "SELECT * FROM [t] WHERE [a] = 1 LIMIT 5".
    if (columns.isEmpty()) buf.append('*');
    for (int i = 0; i < columns.size(); i++) buf.append(i > 0 ? ", " : "").append(context.formatName(columns.get(i)));
    buf.append(" FROM ").append(context.formatName(tableName));
    if (whereClause != null) appendWhere(buf.append(" WHERE "), context);
    // -1 means no LIMIT; LIMIT 0 is still written.
    if (limit >= 0) buf.append(" LIMIT ").append(limit);
    return buf.toString();
  }
}
