/*
 * Reports fixed product name, product version and driver version values and leaves the rest of
 * DatabaseMetaData to BaseDatabaseMetaData.
 */
package cdata.jdbc.exactonline;

import SolveVex.BaseConnection;
import SolveVex.BaseDatabaseMetaData;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class ExactOnlineDatabaseMetaData extends BaseDatabaseMetaData implements DatabaseMetaData {
  public ExactOnlineDatabaseMetaData(BaseConnection conn) {
    super(conn);
  }

  @Override
  public String getDatabaseProductName() throws SQLException {
    return "CData JDBC Driver for Exact Online 2015";
  }

  @Override
  public String getDatabaseProductVersion() throws SQLException {
    return "15.0.5816";
  }

  @Override
  public int getDriverMajorVersion() {
    // Major 15 and minor 0 match the "15.0" string returned by getDriverVersion.
    return 15;
  }

  @Override
  public int getDriverMinorVersion() {
    return 0;
  }

  @Override
  public String getDriverVersion() throws SQLException {
    return "15.0";
  }
}
