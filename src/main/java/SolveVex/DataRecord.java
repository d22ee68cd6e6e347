/*
 * An insertion-ordered map of names to text values, with a lookup of names by exact match or by
 * prefix.
 */
package SolveVex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Named values, in the order they were set.
 */
public class DataRecord extends LinkedHashMap<String, String> {
  public void set(String name, String value) { put(name, value); }

  /** The names that match the pattern: a name, or a prefix followed by '*'. */
  public List<String> getNames(String pattern) {
    List<String> names = new ArrayList<String>();
    for (String name : keySet()) {
      // "Acc*" matches "Account" and "Acc"; a '*' anywhere but at the end is compared literally.
      if (pattern.endsWith("*") ? name.startsWith(pattern.substring(0, pattern.length() - 1)) : name.equals(pattern)) names.add(name);
    }
    return names;
  }
}
