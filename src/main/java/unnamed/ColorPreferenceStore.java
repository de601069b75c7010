package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.pmw.tinylog.Logger;

/**
 * Store and retrieve settings for collection and subdatabase appearance.
 */
public class ColorPreferenceStore implements Serializable, Cloneable {

  static final Integer               version                = 2;
  private static final String        colorPreferencesFile   = "color_preferences.dat";
  private static final String        colorPreferencesV2File = "color_preferences_v2.dat";
  private static final String        colorPropertiesEntry   = "3T.colors.properties";
  /**
   * Loaded once, when the class is first used; keys are profile UUIDs. A read failure leaves an
   * empty map, and the next save writes that map to the v2 file.
   */
  private static       Map           stores                 = loadColors();
  protected static final String keySeparator      = ":$:";
  /**
   * The $ is escaped because String.split takes a regex.
   */
  protected static final String keySeparatorRegex = ":\\$:";
  public static final    String viewsGroup        = "$Views";
  public static final    String systemGroup       = "$System";
  public static final    String collectionsGroup  = "$Collections";

  /**
   * A missing store is created and cached, but it is not saved until a setter or merge runs on it.
   */
  public static ColorPreferenceStore getStore( UUID id ) {
    ColorPreferenceStore result = (ColorPreferenceStore) stores.get( id );
    if ( result == null ) {
      result = new ColorPreferenceStore();
      stores.put( id, result );
    }

    return result;
  }


  /**
   * Always writes the whole map to the v2 file, even when it was loaded from the v1 file.
   */
  protected static boolean saveColors() {
    if ( stores == null ) {
      Logger.error( "Nothing to save." );
      return false;
    }

    Path colorPreferencesPath = AppUtils.getConfigPath( colorPreferencesV2File );

    if ( colorPreferencesPath == null ) {
      Logger.error( "Unable to save color preferences. Failed to create path." );
      return false;
    }

    try {
      try ( ZipOutputStream zipOutputStream = new ZipOutputStream( new BufferedOutputStream( Files.newOutputStream(
          colorPreferencesPath ) ) ) ) {
        zipOutputStream.putNextEntry( new ZipEntry( colorPropertiesEntry ) );
        XmlSerializer.toXML( stores, zipOutputStream );
      }
    }
    catch ( Exception ex ) {
      Logger.error( ex, "Unable to save color preferences" );
      return false;
    }

    return true;
  }


  /**
   * @return Map of connection UUIDs to ColorPreferenceStore objects
   */
  protected static Map loadColors() {
    boolean oldConfig = false;

    Path colorPreferencesPath = AppUtils.getConfigPath( colorPreferencesV2File );
    // The v2 file is preferred. Only when it is absent does loading fall back to v1, whose keys
    // are converted after reading.
    if ( colorPreferencesPath == null || ! Files.exists( colorPreferencesPath ) ) {
      oldConfig = true;
      colorPreferencesPath = AppUtils.getConfigPath( colorPreferencesFile );
    }

    if ( colorPreferencesPath == null ) {
      Logger.error( "Unable to load color properties. Failed to create path." );
      return new HashMap();
    }

    // Any failure, such as a missing file or entry, is logged and yields an empty map.
    try {
      try ( ZipFile zipFile = new ZipFile( colorPreferencesPath.toFile() ) ) {
        ZipEntry zipEntry = zipFile.getEntry( colorPropertiesEntry );
        try ( InputStream inputStream = zipFile.getInputStream( zipEntry ) ) {
          Map result = (Map) XmlSerializer.fromXML( inputStream );

          if ( oldConfig ) {
            convertV1Colors( result );
          }

          return result;
        }
      }
    }
    catch ( Exception ex ) {
      Logger.error( ex, "Unable to load color preferences." );
      return new HashMap();
    }
  }


  protected static void convertV1Colors( Map result ) {
    Logger.debug( "Converting v1 color preferences" );
    for ( Object connectionUuidObj : result.keySet() ) {
      UUID connectionUuid = (UUID) connectionUuidObj;
      Logger.debug( connectionUuid.toString() );
      ColorPreferenceStore store = (ColorPreferenceStore) result.get( connectionUuid );

      if ( store != null ) {
        store.convertKeys();
      }
    }
  }


  /**
   * Rewrites keys to the grouped layout, e.g. "test:$:users" becomes "test:$:$Collections:$:users"
   * and "test:$:users:$:a" becomes "test:$:$Collections:$:users:$:a". Keys without a separator are
   * kept unchanged.
   */
  private void convertKeys() {
    Map<String, RGB> newRgbMap = new HashMap<>();

    for ( String key : rgbMap.keySet() ) {
      RGB color = rgbMap.get( key );
      int count = StringUtils.countMatches( key, keySeparator );

      if ( count == 0 ) {
        Logger.debug( "Keep database color for " + key );
        newRgbMap.put( key, color );
      }
      else if ( count > 0 ) {
        // Old keys have the form db:$:collection[:$:subscript]
        String[] keyParts = key.split( keySeparatorRegex );
        Logger.debug( "Converting key: " + key );

        // A key like "db:$:" splits to one part, since split drops trailing empty strings, and is
        // stored unchanged.
        if ( keyParts.length >= 2 ) {
          String db = keyParts[ 0 ];
          String collection = keyParts[ 1 ];
          String group;
          if ( ServerConnection.isSystemCollection( db, collection ) ) {
            group = systemGroup;
          }
          else {
            // Keys under this db keep their exact form.
            if ( "$'replica set colors".equals( db ) ) {
              // It's the replica set colors map.  Keep the key mapping the same.
              Logger.debug( "Keeping replica set member key: " + key );
              newRgbMap.put( key, color );
              continue;
            }
            group = collectionsGroup;
          }

          key = db + keySeparator + group + keySeparator + collection;

          if ( keyParts.length > 2 ) {
            // Append the subscript
            key += keySeparator + keyParts[ 2 ];
          }
          else if ( ServerConnection.getGridFsBucketName( collection ) != null ) {
            // Add separate color for the bucket.
            String bucketKey = db + keySeparator + "$Buckets" + keySeparator + ServerConnection.getGridFsBucketName( collection );
            Logger.debug( "Storing bucket color for " + bucketKey );
            newRgbMap.put( bucketKey, color );
          }
        }

        // Store the old color under the new key.
        Logger.debug( "Storing old color under new key: " + key );
        newRgbMap.put( key, color );
      }
    }

    rgbMap = newRgbMap;
  }


  /**
   * Remove ColorPreferenceStore objects whose key is not in the validIds Collection.
   *
   * @param validIds the UUIDs for the ColorPreferenceStore objects that should not be removed.
   */
  public static void removeStaleStores( Collection validIds ) {
    // Ids are collected first and removed afterwards, so the map is not modified while forEach
    // iterates over it. Nothing is saved here.
    List stale = new ArrayList();

    stores.forEach( (BiConsumer<UUID, ColorPreferenceStore>) ( uuid, store ) -> {
      if ( ! validIds.contains( uuid ) ) {
        stale.add( uuid );
      }
    } );

    stale.forEach( (Consumer<UUID>) stores::remove );
  }


  /**
   * Map of RGB objects, keyed by the key parts joined with the key separator.
   */
  protected Map<String, RGB> rgbMap;

  /**
   * Default RGB returned when no stored color matches.
   */
  protected RGB defaultRgb;


  ColorPreferenceStore() {
    defaultRgb = null;
    rgbMap = new HashMap<>();
  }


  /**
   * Return the color stored for the given key parts. With no key parts, the default color is returned.
   *
   * @return color object for given parameters
   */
  public Color getColor( String... key ) {
    return toColor( findRgb( key ) );
  }


  /**
   * Search for a stored RGB color object.  The full key is tried first, then successively shorter prefixes of it.
   *
   * @return RGB object, or the defaultRGB field if no color was stored for the given parameters.
   */
  public RGB findRgb( String... key ) {
    if ( key == null || key.length == 0 ) {
      return defaultRgb;
    }

    List keys = Arrays.asList( key );
    String keyString = String.join( keySeparator, keys );

    RGB result = rgbMap.get( keyString );
    if ( result != null ) {
      return result;
    }

    // E.g. ("db", "$Collections", "users") tries "db:$:$Collections:$:users", then
    // "db:$:$Collections", then "db", and finally the default.
    if ( key.length == 1 ) {
      return defaultRgb;
    }

    // Not found using all key parts, search with a truncated key.
    return findRgb( (String[]) keys.subList( 0, key.length - 1 ).toArray( new String[ key.length - 1 ] ) );
  }


  public String getRgbString( String... key ) {
    RGB rgb = findRgb( key );
    if ( rgb == null ) {
      return "";
    }

    // The "r,g,b" format is what parseRgb reads back; the empty string maps back to null.
    return rgb.red + "," + rgb.green + "," + rgb.blue;
  }


  /**
   * Store the RGB object for the given parameters.
   * <p>
   * If rgb is null, remove the RGB with the given parameters.
   * If no parameters are passed, set the default color and clear all stored colors.
   *
   * @param rgb RGB color object to store.  Null if no color is saved.
   */
  public void setRgb( RGB rgb, String... key ) {
    if ( key == null || key.length == 0 ) {
      defaultRgb = rgb;
      // Clears every stored color, so all lookups fall through to the new default.
      rgbMap.keySet().removeIf( s -> true );
    }
    else {
      String keyString = String.join( keySeparator, key );

      if ( rgb == null ) {
        rgbMap.remove( keyString );
      }
      else {
        rgbMap.put( keyString, rgb );
      }

      // Now any child entries must be deleted.
      String stringWithoutChild = keyString + keySeparator;
      // The separator is appended so that setting "db" removes "db:$:users" but not "dbx". The
      // removed children then inherit the new color through findRgb.
      rgbMap.keySet().removeIf( s -> s.startsWith( stringWithoutChild ) );
    }

    // Every change rewrites the whole color file.
    saveColors();
  }


  public void setColor( Color color, String... key ) {
    if ( color != null ) {
      setRgb( color.getRGB(), key );
    }
    else {
      setRgb( (RGB) null, key );
    }
  }


  public void setRgbFromString( String value, String... key ) {
    setRgb( parseRgb( value ), key );
  }


  /**
   * Copy all colors and the default color from the other store into this one, then save.
   *
   * @param other the other color store to merge into this one
   */
  public void merge( ColorPreferenceStore other ) {
    // Entries from other win on equal keys. The default is replaced even when other's default is
    // null.
    rgbMap.putAll( other.rgbMap );
    defaultRgb = other.defaultRgb;
    saveColors();
  }


  // RGB to a managed color, or null
  protected static Color toColor( RGB rgb ) {
    if ( rgb != null ) {
      return ColorCache.getColor( rgb );
    }

    return null;
  }


  protected static RGB parseRgb( String hex ) {
    // A null hex throws, since only NumberFormatException is caught below.
    if ( hex.isEmpty() ) {
      return null;
    }

    try {
      // E.g. "12, 34 ,56" gives RGB(12,34,56). A wrong count, a value outside 0..255 or
      // non-numeric text is logged and returns null.
      List<Integer> parts = Arrays.asList( hex.split( "," ) ).stream().map( part -> part.trim() ).map(
          part -> new Integer( part ) ).collect( Collectors.toList() );
      if ( parts.size() != 3 ) {
        throw new NumberFormatException( "Number of arguments is wrong" );
      }
      if ( parts.stream().anyMatch( part -> ( part < 0 || part > 255 ) ) ) {
        throw new NumberFormatException( "Argument out of range" );
      }
      return new RGB( parts.get( 0 ), parts.get( 1 ), parts.get( 2 ) );
    }
    catch ( NumberFormatException e ) {
      Logger.warn( e, hex );
      return null;
    }
  }


  @Override
  public String toString() {
    return "ColorPreferenceStore - default: " + defaultRgb + "\n" + rgbMap;
  }


  public static void registerAliases( XStream xstream ) {
    xstream.aliasType( "CPS", ColorPreferenceStore.class );
    xstream.registerConverter( new ColorPreferenceStoreConverter() );
  }


  /**
   * Return the default color.
   *
   * @return the default color, or null if none is set.
   */
  public Color getDefaultColor() {
    return toColor( defaultRgb );
  }


  /**
   * A 16x16 swatch of the default color, shown beside the connection; null if none is set.
   */
  public Image getIcon() {
    return ImageLoader.colorIcon( getDefaultColor(), 16, 16 );
  }
}
