/*
 * Keeps connection settings in files under the application's data directory, plus a separate
 * plain-text list of recently used connection ids. The constructors call loadConnections and then
 * read the recent list once. The overridden hooks give the base store a current file name, a newer
 * upgrade file name, a list of older file paths and an upgrade message. The recent list holds one
 * UUID per line and is matched against the loaded connections on every read, so ids whose
 * connection no longer exists drop out without an error.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

public class ConnectionFileStore extends ConnectionStore {
   private static final String CONNECTIONS_V14_FILE = "studio3t.connections.v14.list";
   private static final String CONNECTIONS_V13_FILE = "studio3t.connections.v13.list";

   public ConnectionFileStore() {
      this((Shell)null);
   }

   public ConnectionFileStore(Shell parentShell) {
      super(parentShell);
      this.loadConnections();
      this.readRecentConnections();
   }

   @Override
   protected String[] getLegacyFileNames() {
      // Older locations are listed newest format first. Versions 6 to 12 live in the data
      // directory; earlier ones live in a hidden folder under the user's home directory.
      return new String[]{
         AppUtils.getDataFile("connections.v12.list").toString(),
         AppUtils.getDataFile("connections.v11.list").toString(),
         AppUtils.getDataFile("connections.v10.list").toString(),
         AppUtils.getDataFile("connections.v9.list").toString(),
         AppUtils.getDataFile("connections.v8.list").toString(),
         AppUtils.getDataFile("connections.v7.list").toString(),
         AppUtils.getDataFile("connections.v6.list").toString(),
         System.getProperty("user.home") + File.separatorChar + ".3T" + File.separatorChar + "connections.v5.list",
         System.getProperty("user.home") + File.separatorChar + ".3T" + File.separatorChar + "connections.v4.list",
         System.getProperty("user.home") + File.separatorChar + ".3T" + File.separatorChar + "connections.v3.list",
         System.getProperty("user.home") + File.separatorChar + ".3T" + File.separatorChar + "connections.v2.list",
         System.getProperty("user.home") + File.separatorChar + ".3T" + File.separatorChar + "connections.list"
      };
   }

   @Override
   protected String getUpgradeFileName() {
      // This name is one format ahead of the one getFileName returns.
      return "studio3t.connections.v14.list";
   }

   @Override
   protected String getFileName() {
      return "studio3t.connections.v13.list";
   }

   @Override
   protected String getUpgradeMessage() {
      return "The format of the connection settings shared with other tools from your 3T suite has changed. You may still use this application in the current version but you won't be able to see any changes made with tools you already upgraded.";
   }

   @Override
   protected String getVersion() {
      return "10";
   }

   /**
    * Returns the recent connections in file order, each matched by id to the ConnectionInfo from
    * loadConnections. A missing file gives an empty list. A line that is not a UUID is logged and
    * skipped, and an id with no matching connection is dropped. Any other read failure is logged,
    * and the entries collected so far are still returned.
    */
   public List readRecentConnections() {
      List recentConnections = new ArrayList();
      List<ConnectionInfo> connections = (List) this.loadConnections();
      Path recentFilePath = AppUtils.getDataFile("recent.connections");
      if (!Files.exists(recentFilePath)) {
         return new ArrayList<>();
      } else {
         try (BufferedReader reader = new BufferedReader(new SafeFileReader(recentFilePath.toFile()))) {
            String idString;
            while ((idString = reader.readLine()) != null) {
               try {
                  UUID id = UUID.fromString(idString);
                  // The first connection with a matching id wins, so duplicate ids among the saved
                  // connections resolve to the earliest one.
                  ConnectionInfo connection = (ConnectionInfo) connections.stream()
                     .filter(conn -> conn.getId().equals(id))
                     .findFirst()
                     .orElse(null);
                  if (null != connection) {
                     recentConnections.add(connection);
                  }
               } catch (IllegalArgumentException e) {
                  Logger.error("Illegal UUID in recent connections: " + idString);
               }
            }
         } catch (Exception e) {
            Logger.error("Could not read recent connections:\n" + e.getMessage());
         }

         return recentConnections;
      }
   }

   /**
    * Overwrites the recent file with one id per line in list order, so an empty list leaves an
    * empty file, which is how clearRecent works. Every failure is only logged. That includes a
    * non-ConnectionInfo element, whose ClassCastException is caught here after the earlier ids
    * were already written.
    */
   public void saveRecentConnections(List connections) {
      Path recentFilePath = AppUtils.getDataFile("recent.connections");

      try (PrintWriter writer = new PrintWriter(recentFilePath.toFile())) {
         for (ConnectionInfo connection : (List<ConnectionInfo>) connections) {
            writer.println(connection.getId());
         }
      } catch (Exception e) {
         Logger.error("Could not store recent connections:\n" + e.getMessage());
      }
   }
}
