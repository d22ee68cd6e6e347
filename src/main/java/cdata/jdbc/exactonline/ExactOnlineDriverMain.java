/*
 * Command-line entry point. The parsed options select one of three actions, each of which returns
 * at once: printing the node id, printing the build banner, or running the license installer,
 * which reads answers from standard input. With none of those options it runs
 * exactonline2015Daemon through CommandLineTool.
 */
package cdata.jdbc.exactonline;

import SolveVex.CommandLineTool;
import SolveVex.LicenseManager;
import SolveVex.ParsedCommandLine;

import java.io.InputStreamReader;

public class ExactOnlineDriverMain {
    public static void main(String[] args) {

        try{
            ParsedCommandLine cmdIn = CommandLineTool.parse(args);

       if( cmdIn.hasOption(CommandLineTool.NODE_ID) ) 
            { 
              System.out.println(LicenseManager.LIC_GETNODEID());
              return;
      }else if( cmdIn.hasOption(CommandLineTool.VERSION) ){ 
          System.out.println ("\r\nCData JDBC Driver for Exact Online 2015 (Build: 15.0.5816.0)\r\nCopyright (c) 2015 CData Software, Inc. - All rights reserved.");
          return;
      }else if( cmdIn.hasOption(CommandLineTool.INSTALL_LICENSE)) { 
        exactonline2015LicenseInstaller licinstaller = new exactonline2015LicenseInstaller();
        licinstaller.setResponseReader(new InputStreamReader(System.in));
        licinstaller.install();
      return;
        } 

      // Reached only when none of the three options was given.
      CommandLineTool.runDaemon(new exactonline2015Daemon(), cmdIn,"CData JDBC Driver For Exact Online 2015");
    } catch (Exception ex) {
        // A failure in parsing or in any branch prints its message and ends the process with
        // status -1.
        System.out.println("Error: " + ex.getMessage());
        System.exit(-1);
      }
  }
}
