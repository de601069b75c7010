/*
 * Converts a color store to and from XStream's node tree. marshal writes a VERSION node holding
 * the store's version number, then a colorMap node with the key-to-RGB map, and a defaultRGB node
 * only when a default color is set. unmarshal takes the first child to be the version, reads and
 * discards its value, then fills a fresh store from whichever colorMap and defaultRGB nodes
 * follow, in any order.
 */
package unnamed;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Map;

import org.eclipse.swt.graphics.RGB;

public class ColorPreferenceStoreConverter implements Converter {

  public void marshal( Object o, HierarchicalStreamWriter hierarchicalStreamWriter, MarshallingContext marshallingContext ) {
    ColorPreferenceStore cps = (ColorPreferenceStore) o;

    hierarchicalStreamWriter.startNode( "VERSION" );
    hierarchicalStreamWriter.setValue( ColorPreferenceStore.version.toString() );
    hierarchicalStreamWriter.endNode();
    hierarchicalStreamWriter.startNode( "colorMap" );
    marshallingContext.convertAnother( cps.rgbMap );
    hierarchicalStreamWriter.endNode();
    // Leaving the node out for a null default works because the constructor already starts
    // defaultRgb as null when reading back.
    if ( cps.defaultRgb != null ) {
      hierarchicalStreamWriter.startNode( "defaultRGB" );
      marshallingContext.convertAnother( cps.defaultRgb );
      hierarchicalStreamWriter.endNode();
    }
  }


  public Object unmarshal( HierarchicalStreamReader hierarchicalStreamReader, UnmarshallingContext unmarshallingContext ) {
    ColorPreferenceStore store = new ColorPreferenceStore();
    hierarchicalStreamReader.moveDown();
    hierarchicalStreamReader.getValue();
    hierarchicalStreamReader.moveUp();

    // Unknown nodes are skipped, and a missing colorMap leaves the empty map the constructor
    // created.
    while ( hierarchicalStreamReader.hasMoreChildren() ) {
      hierarchicalStreamReader.moveDown();
      switch ( hierarchicalStreamReader.getNodeName() ) {
        case "colorMap":
          store.rgbMap = (Map<String,RGB>) unmarshallingContext.convertAnother( store, Map.class );
          break;
        case "defaultRGB":
          store.defaultRgb = (RGB) unmarshallingContext.convertAnother( store, RGB.class );
          break;
        default:
          // Ignore the unknown node type
      }
      hierarchicalStreamReader.moveUp();
    }

    return store;
  }


  public boolean canConvert( Class type ) {
    // Exact class match, so a subclass of the store is not handled by this converter.
    return type.equals( ColorPreferenceStore.class );
  }
}
