package SolveVex;

import java.util.ArrayList;

/**
 * The records that one request answers with, in order.
 */
public class ResultSink extends ArrayList<DataRecord> {}
