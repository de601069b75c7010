/*
 * Holds one saved connection: id, display name, user name, key data, a save-passwords flag, SSH
 * tunnel settings, a server list and the id of a color store. Each time the save-passwords flag is
 * set it is passed on to the tunnel settings, and the key and SSH password setters set it as well.
 * Colors live outside the profile: getColorStore looks up, and creates if absent, the store
 * registered under colorStoreId in ColorPreferenceStore's static map, so profiles with the same id
 * share colors. Equality and hash depend only on the id.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

public abstract class ConnectionProfile implements ItemSource, Connectable {

  /**
   * Sole input to equals and hashCode; the no-argument constructor replaces this null with a
   * random id.
   */
  private UUID                id          = null;
  private String              name        = "";
  private String              userName    = "";
  /**
   * Package-private so the converter can read and replace it directly, without going through
   * setSavePasswords.
   */
  KeyData                     keyData     = new KeyData();
  private boolean             savePasswords = false;
  protected SshTunnelSettings sshTunnel   = new SshTunnelSettings();

  /**
   * Each new instance gets its own random id, so it starts with an empty store until
   * setColorStoreId points it elsewhere.
   */
  private UUID                colorStoreId = UUID.randomUUID();
  /**
   * Starts as an empty immutable list; setServerList replaces it with an unmodifiable list holding
   * no nulls.
   */
  private List<Server>        servers     = Collections.emptyList();

  public ConnectionProfile() {
    setId( UUID.randomUUID() );
  }


  public ConnectionProfile( UUID id, String name, String userName, byte[] key, boolean savePasswords ) {
    setId( id );
    setName( name );
    setUserName( userName );
    keyData = new KeyData( key );
    // Field initializers have already created sshTunnel, so this call can pass the flag on to it.
    setSavePasswords( savePasswords );
  }


  public ConnectionProfile( ConnectionProfile cp ) {
    // Field initializers run first, so the copy gets a new random colorStoreId and copyFrom merges
    // cp's colors into that new store.
    copyFrom( cp );
  }


  public ConnectionProfile copyFrom( ConnectionProfile cp ) {
    setId( cp.getId() );
    setName( cp.getName() );
    setUserName( cp.getUserName() );
    // The tunnel this call updates is replaced just below, so the new tunnel does not take its
    // save flag from this call.
    setSavePasswords( cp.isSavePasswords() );
    setServerList( cp.getServers() );
    // The same KeyData object is shared with cp, while the tunnel gets a new SshTunnelSettings
    // built from cp's.
    keyData = cp.keyData;
    sshTunnel = new SshTunnelSettings( cp.sshTunnel );

    // colorStoreId is not copied: cp's colors and default color are merged into this profile's own
    // store, and the merge also writes the color file.
    getColorStore().merge( cp.getColorStore() );

    return this;
  }


  @Override
  public TunnelConfig getTunnelConfig() {
    return sshTunnel;
  }


  /**
   * Return the items that this source provides for autocomplete fields to use in their suggestions.
   *
   * @return Collection of items.
   */
  @Override
  public Collection getItems() {
    List list = new ArrayList<>();
    // A name of "Prod  main" gives Prod and main, then each non-null server host follows, then the
    // user name; a name with leading whitespace yields an empty first item.
    list.addAll( Arrays.asList( getName().split( "\\s+" ) ) );
    getServers().stream().filter( Objects::nonNull ).map( Server::getHost ).forEach( list::add );
    list.add( getUserName() );
    return list;
  }


  public boolean hasKey() {
    return keyData.hasValue();
  }


  public UUID getId() {
    return id;
  }


  public void setId( UUID id ) {
    this.id = id;
  }


  public String getName() {
    return name;
  }


  public void setName( String name ) {
    this.name = name;
  }


  public String getUserName() {
    return userName;
  }


  public void setUserName( String userName ) {
    this.userName = userName;
  }


  public boolean isSavePasswords() {
    return savePasswords;
  }


  public void setSavePasswords( boolean savePasswords ) {
    this.savePasswords = savePasswords;
    // Whether tunnel passwords are saved always follows the savePasswords flag.
    sshTunnel.setSavePasswords( savePasswords );
  }


  public void setKey( char[] key, boolean savePasswords ) {
    setSavePasswords( savePasswords );
    keyData = new KeyData( key );
  }


  public void setKeyAndUse( char[] key ) {
    // Passing true also means the converter writes this key when marshalling rather than an empty
    // KeyData.
    setKey( key, true );
  }


  /**
   * Assigning key data always turns savePasswords on.
   */
  public void setKeyData( KeyData value ) {
    keyData = value;
    setSavePasswords( true );
  }


  public KeyData getKeyData() {
    return keyData;
  }


  public void setServerList( List value ) {
    // Non-null elements are collected into a new list and wrapped as unmodifiable; a null list
    // throws NullPointerException.
    servers = Collections.unmodifiableList( (List) value.stream().filter( Objects::nonNull ).collect( Collectors.toList() ) );
  }


  public void setServers( Server... value ) {
    setServerList( Arrays.asList( value ) );
  }


  public List<Server> getServers() {
    return servers;
  }


  public ColorPreferenceStore getColorStore() {
    if ( colorStoreId == null ) {
      // This only logs; the null id is still passed to getStore.
      Logger.error( "null color store UUID" );
    }
    return ColorPreferenceStore.getStore( colorStoreId );
  }


  public UUID getColorStoreId() {
    return colorStoreId;
  }


  public void setColorStoreId( UUID id ) {
    colorStoreId = id;
  }


  public String describe( boolean includeName ) {
    StringBuilder result = new StringBuilder();

    if ( includeName ) {
      result.append( getName() ).append( " " );
    }

    // With includeName set, name "Prod" and two servers gives "Prod (2 servers)"; one server uses
    // its toString, none gives "(none)", and trim drops the trailing space.
    switch ( getServers().size() ) {

      case 0:
        result.append( "(none) " );
        break;

      case 1:
        result.append( getServers().get( 0 ).toString() ).append( " " );
        break;

      default:
        result.append( String.format( "(%d servers) ", getServers().size() ) );
    }

    return result.toString().trim();
  }


  public abstract String getTypeName();


  public boolean isReady() {
    // Ready exactly when the key data holds a value.
    return hasKey();
  }


  public SshTunnelSettings getSshTunnel() {
    return sshTunnel;
  }


  public void setSshTunnel( SshTunnelSettings sshTunnel ) {
    // Unlike setSavePasswords, replacing the tunnel does not pass the profile's savePasswords flag
    // to it.
    this.sshTunnel = sshTunnel;
  }


  public void setSshAddress( String sshAddress ) {
    sshTunnel.setAddress( sshAddress );
  }


  public void setUseSshTunnel( boolean useSshTunnel ) {
    sshTunnel.setEnabled( useSshTunnel );
  }


  public void setSshPort( int sshPort ) {
    sshTunnel.setPort( sshPort );
  }


  public void setSshPortText( String value ) {
    // Surrounding whitespace is allowed, but non-numeric text throws NumberFormatException, unlike
    // the converter, which falls back to port 22.
    setSshPort( Integer.parseInt( value.trim() ) );
  }


  public void setSshUserName( String sshUserName ) {
    sshTunnel.setUserName( sshUserName );
  }


  /**
   * Also sets savePasswords, and with it whether tunnel passwords are saved.
   */
  public void setSshPassword( char[] password, boolean savePasswords ) {
    sshTunnel.setPassword( password );
    setSavePasswords( savePasswords );
  }


  public void setSshAuthMode( AuthMode value ) {
    sshTunnel.setAuthMode( value );
  }


  public void setSshPrivateKey( char[] password, boolean savePasswords ) {
    sshTunnel.setPrivateKeyPassword( new KeyData( password ) );
    setSavePasswords( savePasswords );
  }


  public void setSshPrivateKeyPath( String value ) {
    sshTunnel.setPrivateKeyPath( value );
  }


  public void setUseSshPrivateKeyPassword( boolean value ) {
    sshTunnel.setUsePrivateKeyPassword( value );
  }

  @Override
  public boolean equals( Object object ) {
    if ( this == object ) return true;
    if ( object == null || getClass() != object.getClass() ) return false;

    ConnectionProfile that = (ConnectionProfile) object;
    // Only the id counts, and only for the same concrete class; two profiles with null ids are
    // equal.
    return id != null ? id.equals( that.id ) : that.id == null;

  }


  @Override
  public int hashCode() {
    return id != null ? id.hashCode() : 0;
  }
}
