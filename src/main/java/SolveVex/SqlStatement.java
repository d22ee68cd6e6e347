/*
 * Holds a statement's table and its WHERE tree. It also provides the shared parsing, printing and
 * binding over that tree. A subclass constructor reads its own parts, then calls parseConditions
 * and finishParsing in that order on the same parser. Conditions are read by recursive descent,
 * with OR binding loosest, then AND, then single comparisons or parenthesized groups. bind copies
 * the tree with each '?' token replaced by a literal token, and toSql subclasses print it through
 * appendWhere.
 */
package SolveVex;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

/**
 * A parsed statement: its table and the conditions of its WHERE clause.
 */
public abstract class SqlStatement {
  /**
   * The comparisons parseComparison accepts; a lexed operator outside this list, such as !>, is a
   * syntax error.
   */
  static final List<String> OPERATORS = Arrays.asList("=", "<>", "!=", "<", "<=", ">", ">=");
  /**
   * Ordered by precedence: index 0 (OR) is split first, so it binds loosest.
   */
  private static final String[] JOINS = {"OR", "AND"};

  /** The value that binds a parameter to SQL NULL. */
  public static final Object NULL = new Object();

  public String tableName;
  public SqlToken tableToken;
  public Condition whereClause;

  /** AND or OR over left and right, or a comparison of column with value. */
  public static class Condition {
    /**
     * For a join this is "OR" or "AND", with left and right set. For a comparison it is the
     * operator text, with column and value set.
     */
    public String op;
    public Condition left, right;
    public String column;
    public SqlToken value;
    /**
     * Only affects printing, since the tree's shape already holds the grouping.
     */
    public boolean parenthesized;
  }

  /**
   * Returns a copy carrying the subclass's own fields; bind fills in the fields declared here.
   */
  protected abstract SqlStatement newInstance();

  public abstract String toSql(SqlContext context);

  /** Reads a WHERE and its conditions, when one follows; without optional the WHERE must be there. */
  protected void parseConditions(SqlParser p, boolean optional) throws SQLException {
    // With optional set and no WHERE next, nothing is consumed; without optional, expect throws.
    if (optional && !p.peek().equals("WHERE")) return;
    p.expect("WHERE");
    whereClause = parseJoined(p, 0);
  }

  /** Conditions joined by JOINS[level] (OR, then AND), each read at the next level; a comparison below AND. */
  private Condition parseJoined(SqlParser p, int level) throws SQLException {
    // Past the last join level, a single comparison is read. "a=1 OR b=2 AND c=3" gives OR(a=1,
    // AND(b=2, c=3)), and repeated joins nest to the left: AND(AND(a, b), c).
    if (level == JOINS.length) return parseComparison(p);
    Condition left = parseJoined(p, level + 1);
    while (p.peek().equals(JOINS[level])) {
      p.nextToken();
      Condition c = new Condition();
      c.op = JOINS[level];
      c.left = left;
      c.right = parseJoined(p, level + 1);
      left = c;
    }
    return left;
  }

  private Condition parseComparison(SqlParser p) throws SQLException {
    SqlToken token = p.nextToken();
    if (token.equals("(")) {
      // A group restarts at level 0, so OR inside parentheses binds tighter than an outer AND.
      Condition inner = parseJoined(p, 0);
      p.expect(")");
      // The flag goes on the inner node itself. For ((a=1)) both levels flag the same node, so it
      // prints once as ([a] = 1).
      inner.parenthesized = true;
      return inner;
    }
    // The left side must be a name, so "1 = a" is rejected.
    if (!token.isName()) throw p.error(SqlMessages.localize("Expected a column name but found " + token + "."));
    Condition c = new Condition();
    c.column = token.value;
    SqlToken op = p.nextToken();
    if (op.kind != 'o' || !OPERATORS.contains(op.value)) throw p.error(SqlMessages.localize("Expected a comparison operator but found " + op + "."));
    c.op = op.value;
    c.value = p.nextToken();
    // Accepts a string, a number, a parameter, or the words NULL, TRUE and FALSE in any case.
    // Column names and bracketed names are rejected, so "a = b" fails.
    if ("s#?".indexOf(c.value.kind) < 0 && !(c.value.kind == 'w' && c.value.value.matches("(?i)null|true|false"))) throw p.error(SqlMessages.localize("Expected a value but found " + c.value + "."));
    return c;
  }

  /** Only an optional ';' may follow the statement. */
  protected void finishParsing(SqlParser p) throws SQLException {
    // At most one ';' may follow, so "...;;" fails on the second.
    SqlToken token = p.nextToken();
    if (token.equals(";")) token = p.nextToken();
    if (!token.isEnd()) throw p.error(SqlMessages.localize("Unexpected " + token + " after the end of the statement."));
  }

  protected void appendWhere(StringBuilder buf, SqlContext context) { append(buf, whereClause, context); }

  /**
   * A comparison prints as name, operator and the value's SQL form; a join prints its left side,
   * the joiner and its right side.
   */
  private static void append(StringBuilder buf, Condition c, SqlContext context) {
    if (c.parenthesized) buf.append('(');
    if (c.column != null) {
      buf.append(context.formatName(c.column)).append(' ').append(c.op).append(' ').append(c.value.toSql());
    } else {
      append(buf, c.left, context);
      buf.append(' ').append(c.op).append(' ');
      append(buf, c.right, context);
    }
    if (c.parenthesized) buf.append(')');
  }

  /** A copy with each parameter replaced by its value; this statement stays as it was parsed. */
  public SqlStatement bind(Object[] values) throws SQLException {
    SqlStatement copy = newInstance();
    copy.tableName = tableName;
    copy.tableToken = tableToken;
    copy.whereClause = bind(whereClause, values);
    return copy;
  }

  private static Condition bind(Condition c, Object[] values) throws SQLException {
    // A missing WHERE or the missing children of a comparison copy as null.
    if (c == null) return null;
    Condition copy = new Condition();
    copy.op = c.op;
    copy.column = c.column;
    copy.parenthesized = c.parenthesized;
    copy.left = bind(c.left, values);
    copy.right = bind(c.right, values);
    // Literal tokens are shared rather than copied; only parameter tokens get replaced.
    copy.value = c.value;
    if (c.value != null && c.value.kind == '?') {
      // The message numbers parameters from 1. Extra entries in values are ignored.
      if (c.value.index >= values.length || values[c.value.index] == null) throw new SQLException("Parameter " + (c.value.index + 1) + " is not set.");
      copy.value = token(values[c.value.index]);
    }
    return copy;
  }

  private static SqlToken token(Object value) {
    // NULL is matched by identity first. BigDecimal comes before Number so that toPlainString
    // avoids exponents: 1E+3 prints as 1000.
    if (value == NULL) return new SqlToken('w', "NULL");
    if (value instanceof Boolean) return new SqlToken('w', value.toString());
    if (value instanceof BigDecimal) return new SqlToken('#', ((BigDecimal)value).toPlainString());
    if (value instanceof Number) return new SqlToken('#', value.toString());
    // Any java.util.Date, including its java.sql subclasses, becomes a string in the default time
    // zone, without fractions of a second.
    if (value instanceof java.util.Date) return new SqlToken('s', new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(value));
    // Anything else becomes a string token, quoted and escaped when printed.
    return new SqlToken('s', value.toString());
  }
}
