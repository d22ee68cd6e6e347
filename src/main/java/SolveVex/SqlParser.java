/*
 * Turns SQL text into a token list, then lets statement constructors read it through one cursor.
 * The constructor tokenizes the whole text up front, so a bad character or an unclosed quote fails
 * before any grammar is checked. parse picks the statement type from the first token and hands
 * this parser to that type's constructor. That constructor moves position forward with nextToken,
 * peek and expect. error reports the position the cursor has reached at that moment.
 */
package SolveVex;

import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a SQL text into tokens and reads statements from them.
 */
public class SqlParser {
  /**
   * Filled once by the constructor; position is the index of the next token to hand out.
   */
  private final List<SqlToken> tokens = new ArrayList<SqlToken>();
  private int position;
  /**
   * Counts the '?' tokens, and doubles as the index given to the next one.
   */
  int parameterCount;

  public SqlParser(String sql) throws SQLException {
    int i = 0;
    while (i < sql.length()) {
      char c = sql.charAt(i);
      int start = i;
      if (Character.isWhitespace(c)) {
        i++;
        continue;
      }
      SqlToken token;
      // A doubled quote inside a string is an escape: for 'it''s' the first close is found at
      // index 3, the quote that follows adds one ', and the next close ends the text as it's.
      if (c == '\'') {
        StringBuilder text = new StringBuilder();
        while (true) {
          int close = sql.indexOf('\'', i + 1);
          if (close < 0) throw error("Unclosed string starting at " + start + ".");
          text.append(sql, i + 1, close);
          i = close + 1;
          if (i >= sql.length() || sql.charAt(i) != '\'') break;
          text.append('\'');
        }
        token = new SqlToken('s', text.toString());
      } else if (c == '[' || c == '"') {
        // The name ends at the first matching close, and no escape exists for it, so [a]b] reads
        // as the name a followed by the word b.
        int close = sql.indexOf(c == '[' ? ']' : '"', i + 1);
        if (close < 0) throw error("Unclosed name starting at " + start + ".");
        token = new SqlToken('n', sql.substring(i + 1, close));
        i = close + 1;
      } else if (Character.isLetter(c) || c == '_') {
        while (i < sql.length() && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_')) i++;
        token = new SqlToken('w', sql.substring(start, i));
      } else if (Character.isDigit(c) || (c == '-' || c == '.') && i + 1 < sql.length() && Character.isDigit(sql.charAt(i + 1))) {
        i++;
        while (i < sql.length() && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) i++;
        token = new SqlToken('#', sql.substring(start, i));
      } else if (c == '?') {
        token = new SqlToken('?', "?");
        // Parameters are numbered from 0 in order of appearance, which is the index bind looks up
        // in its values array.
        token.index = parameterCount++;
        i++;
      } else if ("<>!".indexOf(c) >= 0 && i + 1 < sql.length() && "=>".indexOf(sql.charAt(i + 1)) >= 0 && !(c == '>' && sql.charAt(i + 1) == '>')) {
        token = new SqlToken('o', sql.substring(i, i + 2));
        i += 2;
      } else if ("=<>(),*;".indexOf(c) >= 0) {
        token = new SqlToken('o', String.valueOf(c));
        i++;
      } else {
        // Any other character, such as '+', fails the whole text.
        throw error("Unexpected character '" + c + "' at " + start + ".");
      }
      tokens.add(token);
    }
  }

  /** Reads one SELECT or DELETE statement. */
  public static SqlStatement parse(String sql) throws SQLException {
    // Tokenizing happens here, so lexical errors surface before the statement kind is known.
    SqlParser p = new SqlParser(sql);
    // For empty text this is the end token, which falls through to the unsupported-statement error
    // as "the end of the statement".
    SqlToken first = p.nextToken();
    try {
      if (first.equals("SELECT")) return new SqlSelect(p);
      if (first.equals("DELETE")) return new SqlDeleteStatement(p);
    } catch (SQLException e) {
      throw e;
    } catch (Exception e) {
      throw new SQLException(e.getMessage(), e);
    }
    throw p.error(SqlMessages.localize("Unsupported statement: " + first + "."));
  }

  public int getPosition() { return position; }

  /**
   * No bounds check; positions at or past the token count read as the end.
   */
  public void setPosition(int position) { this.position = position; }

  /**
   * At the end this returns a new 'e' token without advancing, so repeated calls keep returning
   * the end.
   */
  public SqlToken nextToken() { return position < tokens.size() ? tokens.get(position++) : new SqlToken('e', ""); }

  public SqlToken peek() {
    SqlToken token = nextToken();
    // Steps back only when a real token was consumed, because reading the end token did not move
    // position.
    if (!token.isEnd()) position--;
    return token;
  }

  /**
   * Matching ignores case but only accepts words and operators, so a bracketed [FROM] does not
   * satisfy expect("FROM").
   */
  public void expect(String word) throws SQLException {
    SqlToken token = nextToken();
    if (!token.equals(word)) throw error(SqlMessages.localize("Expected " + word + " but found " + token + "."));
  }

  /** The exception to throw, carrying the token position as its vendor code. */
  public SQLException error(String message) { return new SQLSyntaxErrorException(message, "42000", position); }
}
