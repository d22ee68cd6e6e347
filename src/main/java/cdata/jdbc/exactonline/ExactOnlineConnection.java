/*
 * Wraps a ConnectionCore as a JDBC connection. Each statement factory first checks the runtime key
 * against the core's "rtk" property and then hands off to StatementFactory. needsLicenseCheck is
 * cleared, and a statement built, only after checkRuntimeKey returns without throwing; getMetaData
 * skips the check.
 */
package cdata.jdbc.exactonline;

import SolveVex.BaseConnection;
import SolveVex.ConnectionCore;
import SolveVex.LicenseManager;
import SolveVex.StatementFactory;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class overrides only statement creation and metadata; the rest of Connection comes from
 * BaseConnection.
 */
public class ExactOnlineConnection extends BaseConnection implements Connection {
  public ExactOnlineConnection(ConnectionCore conn) {
    super(conn);
  }

  public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    checkStatementOptions(resultSetType, resultSetConcurrency, resultSetHoldability);
    // verify the runtime key before handing out a statement
    ConnectionCore core = this.internalConnection;
    // Output slot for checkRuntimeKey; nothing in this class reads it afterwards.
    int[] validated = new int[1];
    String rtk = core.getProperty("rtk");
    LicenseManager.checkRuntimeKey(13, getClass(), rtk, validated);
    // The flag lives on the shared core, not on this wrapper.
    core.needsLicenseCheck = false;
    return StatementFactory.createStatement(this);
  }

  public DatabaseMetaData getMetaData() throws SQLException {
    return new ExactOnlineDatabaseMetaData(this);
  }

  public PreparedStatement prepareStatement(String sql) throws SQLException {
    ConnectionCore core = this.internalConnection;
    int[] validated = new int[1];
    String rtk = core.getProperty("rtk");
    LicenseManager.checkRuntimeKey(13, getClass(), rtk, validated);
    core.needsLicenseCheck = false;
    // Logged at level 5 with the full SQL text, after the key check, so a check that throws logs
    // nothing.
    internalConnection.log("PrepareStatement: [" + sql + "]", 5);
    return StatementFactory.prepareStatement(sql, this);
  }

  public CallableStatement prepareCall(String sql) throws SQLException {
    ConnectionCore core = this.internalConnection;
    int[] validated = new int[1];
    String rtk = core.getProperty("rtk");
    LicenseManager.checkRuntimeKey(13, getClass(), rtk, validated);
    core.needsLicenseCheck = false;
    internalConnection.log("PrepareCall: [" + sql + "]", 5);
    return StatementFactory.prepareCall(sql, this);
  }

}
