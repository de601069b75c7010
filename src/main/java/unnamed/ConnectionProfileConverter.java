/*
 * Base XStream converter for connection profiles. marshal writes VERSION with text chosen by the
 * subclass, then the id, name, user name, key data under CI8_v2 and the whole tunnel settings.
 * unmarshal asks the subclass for a result holder, reads the first child as the version and hands
 * it to initResult, then passes each later child to readChild and logs any it does not handle.
 * readChild covers the shared nodes, including the byte-array CI8 key and separate per-field SSH
 * nodes beside the single sshTunnel node, so a subclass can handle its own names and delegate the
 * rest here.
 */
package unnamed;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.UUID;

import org.pmw.tinylog.Logger;

public abstract class ConnectionProfileConverter implements Converter {

  protected ConnectionProfileConverter() {
  }


  /**
   * @param o an instance of <code>{@link ConnectionProfile}</code> to be converted
   */
  public void marshal( Object o, HierarchicalStreamWriter hierarchicalStreamWriter, MarshallingContext marshallingContext ) {
    // Any other type fails here with ClassCastException.
    ConnectionProfile cp = (ConnectionProfile) o;

    hierarchicalStreamWriter.startNode( "VERSION" );
    hierarchicalStreamWriter.setValue( getVersion( cp ) );
    hierarchicalStreamWriter.endNode();
    hierarchicalStreamWriter.startNode( "CI1" );
    marshallingContext.convertAnother( cp.getId() );
    hierarchicalStreamWriter.endNode();
    hierarchicalStreamWriter.startNode( "CI2" );
    hierarchicalStreamWriter.setValue( cp.getName() );
    hierarchicalStreamWriter.endNode();
    hierarchicalStreamWriter.startNode( "CI7" );
    hierarchicalStreamWriter.setValue( cp.getUserName() );
    hierarchicalStreamWriter.endNode();

    // CI8_v2 is always written. Without saved passwords an empty KeyData is written, so the stored
    // key is not persisted.
    if ( cp.isSavePasswords() ) {
      hierarchicalStreamWriter.startNode( "CI8_v2" );
      marshallingContext.convertAnother( cp.keyData );
      hierarchicalStreamWriter.endNode();
    }
    else {
      // Explicitly serialize empty key data
      hierarchicalStreamWriter.startNode( "CI8_v2" );
      marshallingContext.convertAnother( new KeyData() );
      hierarchicalStreamWriter.endNode();
    }

    hierarchicalStreamWriter.startNode( "sshTunnel" );
    // The tunnel is written as one node, converted by whatever converter XStream has for
    // SshTunnelSettings.
    marshallingContext.convertAnother( cp.sshTunnel );
    hierarchicalStreamWriter.endNode();
  }


  /**
   * Final so the read order stays fixed: the first child is taken as the version without checking
   * its name.
   */
  public final Object unmarshal( HierarchicalStreamReader hierarchicalStreamReader,
      UnmarshallingContext unmarshallingContext
  ) {
    ResultHolder resultHolder = createResultHolder();
    hierarchicalStreamReader.moveDown();
    String version = hierarchicalStreamReader.getValue();
    hierarchicalStreamReader.moveUp();
    // initResult sees the version before any other node is read.
    initResult( version, resultHolder );

    while ( hierarchicalStreamReader.hasMoreChildren() ) {
      hierarchicalStreamReader.moveDown();
      String nodeName = hierarchicalStreamReader.getNodeName();

      if ( !readChild( nodeName, hierarchicalStreamReader, unmarshallingContext, resultHolder ) ) {
        // An unhandled node is logged with its text and skipped rather than failing the whole
        // read.
        Logger.warn( "Ignored value: {0}:{1}", nodeName, hierarchicalStreamReader.getValue() );
      }

      hierarchicalStreamReader.moveUp();
    }

    return resultHolder.getResult();
  }

  abstract protected String getVersion( Object o );

  protected abstract void initResult( String version, Object resultHolder );

  /** Create the type to be filled out for these connection settings */
  protected abstract ResultHolder createResultHolder();

  /**
   * Read data from reader and apply to ConnectionSettings.
   *
   * @param nodeName name of current tag.
   * @return true if data from the current node was read, false if it was not.
   */
  protected boolean readChild( String nodeName, HierarchicalStreamReader hierarchicalStreamReader, UnmarshallingContext unmarshallingContext, Object resultHolder ) {
    // Assumes the holder's result is a ConnectionProfile; any other type fails with
    // ClassCastException on this assignment.
    ConnectionProfile cp = ( (ResultHolder<ConnectionProfile>) resultHolder ).getResult();

    switch ( nodeName ) {
      case "CI1":
        cp.setId( (UUID) unmarshallingContext.convertAnother( cp, UUID.class ) );
        break;
      case "CI2":
        cp.setName( hierarchicalStreamReader.getValue() );
        break;
      case "CI7":
        cp.setUserName( hierarchicalStreamReader.getValue() );
        break;
      case "CI8":
        // Raw bytes are wrapped in KeyData; if both CI8 and CI8_v2 appear, whichever comes later
        // wins.
        cp.keyData = new KeyData( (byte[]) unmarshallingContext.convertAnother( cp, byte[].class ) );
        break;
      case "CI8_v2":
        cp.keyData = (KeyData) unmarshallingContext.convertAnother( cp, KeyData.class );
        break;
      case "CIuseSSH":
        cp.setUseSshTunnel( (Boolean) unmarshallingContext.convertAnother( cp, Boolean.class ) );
        break;
      case "CIsshAddress":
        cp.setSshAddress( hierarchicalStreamReader.getValue() );
        break;
      case "CIsshPort":
        try {
          // "2222" sets port 2222, while "abc" or empty text makes parseInt throw and the port
          // falls back to 22.
          cp.setSshPort( Integer.parseInt( hierarchicalStreamReader.getValue() ) );
        }
        catch ( NumberFormatException e ) {
          // Fall back to the default SSH port
          cp.setSshPort( 22 );
        }
        break;
      case "CIsshAuthMode":
        cp.setSshAuthMode( AuthMode.parse( hierarchicalStreamReader.getValue() ) );
        break;
      case "CIsshUserName":
        cp.setSshUserName( hierarchicalStreamReader.getValue() );
        break;
      case "CIsshPassword":
        // Bytes are set directly on the current tunnel object, so a later sshTunnel node replaces
        // them.
        cp.sshTunnel.setPasswordBytes( (byte[]) unmarshallingContext.convertAnother( cp, byte[].class ) );
        break;
      case "CIsshPrivateKeyPath":
        cp.setSshPrivateKeyPath( hierarchicalStreamReader.getValue() );
        break;
      case "CIsshPrivateKeyPassword":
        cp.sshTunnel.setPrivateKeyPasswordBytes( (byte[]) unmarshallingContext.convertAnother( cp, byte[].class ) );
        break;
      case "CIuseSshPrivateKeyPassword":
        cp.setUseSshPrivateKeyPassword( (Boolean) unmarshallingContext.convertAnother( cp, Boolean.class ) );
        break;
      case "sshTunnel":
        // The whole tunnel object is replaced, discarding values from per-field SSH nodes read
        // before it, and the profile's savePasswords flag is not passed to the new object.
        cp.sshTunnel = (SshTunnelSettings) unmarshallingContext.convertAnother( cp, SshTunnelSettings.class );
        break;
      default:
        // False makes unmarshal log the node as ignored.
        return false;
    }

    return true;
  }
}
