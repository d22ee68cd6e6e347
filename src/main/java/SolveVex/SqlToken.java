/*
 * Pairs a one-letter kind with its text. Its only mutable part is the parameter index. The parser
 * matches keywords with equals(String), statements print values with toSql, and error messages
 * show tokens through toString.
 */
package SolveVex;

/**
 * One token of a SQL text. The kind is 'w' for a word, 'n' for a [bracketed] or "quoted" name,
 * 's' for a 'string', '#' for a number, '?' for a parameter, 'o' for an operator or punctuation
 * and 'e' for the end.
 */
public class SqlToken {
  public final String value;
  public final char kind;
  /** The parameter's number, counted from 0 in order of appearance. */
  public int index;

  public SqlToken(char kind, String value) {
    this.kind = kind;
    this.value = value;
  }

  public boolean isEnd() { return kind == 'e'; }

  /** A word or a bracketed or quoted name, as a table or column is written. */
  public boolean isName() { return kind == 'w' || kind == 'n'; }

  /** The token is that keyword or punctuation, in any case. */
  public boolean equals(String keyword) { return (kind == 'w' || kind == 'o') && value.equalsIgnoreCase(keyword); }

  /** The token as SQL writes it. */
  public String toSql() {
    switch (kind) {
      // Quotes are doubled again on the way out, so the value it's prints as 'it''s'; numbers,
      // words and operators print as stored.
      case 's': return "'" + value.replace("'", "''") + "'";
      case 'n': return "[" + value + "]";
      case 'e': return "";
      default: return value;
    }
  }

  /**
   * Gives error messages their wording, e.g. "found 'x'" or "found the end of the statement".
   */
  @Override
  public String toString() { return isEnd() ? "the end of the statement" : "'" + value + "'"; }
}
