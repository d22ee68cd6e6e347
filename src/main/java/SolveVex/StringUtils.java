/*
 * Small text helpers: a null-or-empty check, integer parsing with a fallback, splitting on a
 * delimiter string, and a formatter's short name.
 */
package SolveVex;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {
  public static boolean isNullOrEmpty(String text) { return text == null || text.isEmpty(); }

  public static int parseInt(String text, int defaultValue) {
    try {
      // Trims first, so " 42 " gives 42. Null, non-numeric or overflowing text such as "4x"
      // returns defaultValue.
      return Integer.parseInt(text.trim());
    } catch (Exception e) {
      return defaultValue;
    }
  }

  public static int toInt(String text, int defaultValue) { return parseInt(text, defaultValue); }

  /** Splits on the whole delimiter text; keepEmpty keeps the empty tokens. */
  public static String[] split(String text, boolean keepEmpty, String delimiter) {
    List<String> tokens = new ArrayList<String>();
    int start = 0;
    while (true) {
      int end = text.indexOf(delimiter, start);
      String token = text.substring(start, end < 0 ? text.length() : end);
      if (keepEmpty || !token.isEmpty()) tokens.add(token);
      if (end < 0) return tokens.toArray(new String[0]);
      start = end + delimiter.length();
    }
  }

  /** A formatter's name: its class name without "Formatter", in lower case. */
  public static String formatterName(Object formatter) { return formatter.getClass().getSimpleName().replaceAll("Formatter$", "").toLowerCase(); }
}
