/*
 * Anything that can give a text describing itself.
 */
package SolveVex;

public interface Describable {
  String getDescription();
}
