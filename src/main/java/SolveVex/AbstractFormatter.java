/*
 * Gives every formatter a toString derived by StringUtils.formatterName from the instance.
 */
package SolveVex;

/**
 * The base of the formatters; a formatter's name is its class name's (see StringUtils.formatterName).
 */
public abstract class AbstractFormatter implements Formatter {
  @Override
  public String toString() { return StringUtils.formatterName(this); }
}
