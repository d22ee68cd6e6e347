/*
 * A map of named records, read by operations through getRecord.
 */
package SolveVex;

import java.util.HashMap;

/**
 * The records that an operation reads by name, such as "_connection" and "_query".
 */
public class LanguageService extends HashMap<String, DataRecord> {
  public DataRecord getRecord(String name) { return get(name); }
}
