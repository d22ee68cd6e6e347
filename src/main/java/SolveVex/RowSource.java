/*
 * The callback that ExecutionContext.run hands each answered record to, in order.
 */
package SolveVex;

/**
 * Takes the records that a request answers with, one at a time.
 */
public interface RowSource {
  void processRecord(DataRecord record) throws ConnectorException;
}
