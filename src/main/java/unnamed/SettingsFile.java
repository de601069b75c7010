/*
 * Saves a settings map as XML produced by XStream inside a zip file with a single fixed entry
 * name, and loads it back from that entry. Both directions log any failure and return false or
 * null instead of throwing. When a shell is given, they also show the error message in a dialog. A
 * missing file on load returns null, the same result as a failed read.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

public class SettingsFile
{
  /**
   * One shared XStream, built by XmlSerializer, is used for both writing and reading, so the two
   * operations use the same serializer setup.
   */
  private static final XStream xstream = XmlSerializer.createXStream();

  public static boolean saveSettings( final Path settingsPath, final Map settings )
  {
    // Without a shell, errors are reported only to the log.
    return saveSettings( settingsPath, settings, null );
  }

  public static boolean saveSettings( final Path settingsPath, final Map settings, final Shell shell )
  {
    try (
        final ZipOutputStream stream = new ZipOutputStream( new BufferedOutputStream( Files.newOutputStream( settingsPath ) ) ) )
    {
      stream.putNextEntry( new ZipEntry( "3t.settings" ) );
      // Writes the XML straight into the open entry, which is finished when the stream is closed.
      xstream.toXML( settings, stream );
    }
    catch ( final Exception e )
    {
      Logger.error( "Could not write settings to file " + settingsPath );
      Logger.error( e );
      if ( shell != null )
      {
        Dialogs.openError( shell, "Error", "Couldn't write settings file:\n\n" + e.getMessage() );
      }
      return false;
    }
    return true;
  }

  public static Map loadSettings( final Path settingsPath, final Shell shell )
  {
    // A missing file is not treated as an error: it returns null with no log entry or dialog.
    if ( !Files.exists( settingsPath ) )
    {
      return null;
    }
    try ( final ZipFile zipFile = new ZipFile( settingsPath.toFile() ) )
    {
      try ( final InputStream inputStream = zipFile.getInputStream( zipFile.getEntry( "3t.settings" ) ) )
      {
        // The cast assumes the stored root object is a Map; any read, lookup or cast failure falls
        // through to the catch below.
        return (Map) xstream.fromXML( inputStream );
      }
    }
    catch ( final Exception e )
    {
      Logger.error( "Could not read settings from " + settingsPath );
      Logger.error( e );
      if ( shell != null )
      {
        Dialogs.openError( shell, "Error", "Couldn't read settings file:\n\n" + e.getMessage() );
      }
      return null;
    }
  }
}
