/*
 * Wraps java.util.Base64 behind one flag and returns encoded bytes, not a String.
 */
package SolveVex;

import java.util.Base64;

public class ByteEncoder {
  /** Base64, on one line or in MIME lines of 76 characters. */
  public static byte[] encode(byte[] data, boolean oneLine) { return (oneLine ? Base64.getEncoder() : Base64.getMimeEncoder()).encode(data); }
}
