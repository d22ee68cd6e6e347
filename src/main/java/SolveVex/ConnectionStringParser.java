/*
 * Splits a semicolon-separated list of Name=Value pairs into a table, letting a single- or
 * double-quoted value contain semicolons.
 */
package SolveVex;

import java.util.Hashtable;

/**
 * Reads "Name=Value;Name2='a; b';Name3=\"c\"" into its name and value pairs.
 */
public class ConnectionStringParser {
  public static Hashtable parse(String text) throws Exception {
    Hashtable<String, String> result = new Hashtable<String, String>();
    int i = 0;
    while (i < text.length()) {
      int semicolon = text.indexOf(';', i);
      int equals = text.indexOf('=', i);
      if (semicolon < 0) semicolon = text.length();
      // Blank segments, such as those from ';;' or a trailing ';', are skipped rather than
      // rejected.
      if (text.substring(i, semicolon).trim().isEmpty()) {
        i = semicolon + 1;
        continue;
      }
      // An '=' that lies past the next ';' belongs to a later pair, so this segment has none of
      // its own.
      if (equals < 0 || equals > semicolon) {
        throw new Exception("Invalid connection string: '" + text.substring(i, semicolon).trim() + "' has no '='.");
      }
      String name = text.substring(i, equals).trim();
      int start = equals + 1;
      while (start < text.length() && text.charAt(start) == ' ') start++;
      char quote = start < text.length() ? text.charAt(start) : ' ';
      if (quote == '\'' || quote == '"') {
        int close = text.indexOf(quote, start + 1);
        if (close < 0) throw new Exception("Invalid connection string: the value of " + name + " has no closing quote.");
        result.put(name, text.substring(start + 1, close));
        // After a quoted value the pair ends at the first ';' after the closing quote, so text
        // between them is dropped: Name='a; b' x; gives "a; b".
        semicolon = text.indexOf(';', close);
        if (semicolon < 0) semicolon = text.length();
      } else {
        // Leading spaces were skipped but trailing ones stay, so Name=abc ; gives "abc "; a
        // repeated name overwrites the earlier value.
        result.put(name, text.substring(start, semicolon));
      }
      i = semicolon + 1;
    }
    return result;
  }
}
