/*
 * Decodes bytes as UTF-8 text, with malformed sequences becoming replacement characters.
 */
package SolveVex;

import java.nio.charset.StandardCharsets;

public class StringConverter {
  public static String fromBytes(byte[] data) { return new String(data, StandardCharsets.UTF_8); }
}
