/*
 * Holds the settings of one MongoDB connection on top of the shared profile data: a server list,
 * the authentication mode with its Kerberos and certificate settings, SSL, the SSH auth source,
 * the read preference and a list of visible databases. Instances are turned into XML and back
 * through XmlSerializer, using the converter and the "CI" alias that registerXStreamAliases
 * installs. Several methods build display strings from the same fields. Certificate bytes given to
 * setCertificateData are written to a temporary file only when getCertificateFilePath is first
 * called.
 */
package unnamed;

import com.google.common.base.Strings;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.pmw.tinylog.Logger;

/**
 * Holds data about a MongoDB connection.
 */
public class ConnectionInfo extends ConnectionProfile {
    private final static String VERSION_1_0_0 = "1.0.0";
    private final static String VERSION_1_0_1 = "1.0.1";

    /**
     * Version written to XML by the converter.
     */
    static final Integer FILE_VERSION = 17;

    private final static int defaultMaxIdleTime() { return 0;}

    /**
     * The database the user authenticates against in NORMAL mode; getAuthDatabase returns it only
     * in that mode.
     */
    String userDB = "admin";
    boolean useSSL;
    int maxIdleTime = defaultMaxIdleTime();
    ConnectionMode connectionMode = ConnectionMode.DEFAULT;
    ReadPreference2 readPreference = ReadPreference2.DEFAULT;

    /**
     * Starts as an empty array rather than null, so joinNames and addVisibleDB work on a fresh
     * instance.
     */
    String[] visibleDBs = new String[0];

    AuthenticationMode authenticationMode = AuthenticationMode.getDefault();
    /**
     * Defaults to "mongodb", which is the value hasCustomAuthSettings treats as not customised.
     */
    String kerberosServiceName = getDefaultServiceName();
    String kerberosRealm = "";
    String kerberosKDC = "";
    String rootCACertPath = "";
    String clientCertPath = "";
    KeyData clientCertPassword = new KeyData();
    boolean useClientCertPassword = true;
    boolean sslAllowInvalidHostnames = false;

    private String certificateFilePath = null; //temp file written from the certificate data
    private byte[] certificateData = null; //actual file data
    CertificateUsage certificateUsagePreference = CertificateUsage.DEFAULT;

    public ConnectionInfo() {
        super();
        // Starts with a single server at localhost on 27017, the default MongoDB port.
        setServers(new Server("localhost", 27017));
    }

    public ConnectionInfo(final UUID id, final String name, final String host, final String port, final String dbName,
                          final String userName, final byte[] psw, final boolean persistPwd) {
        super(id, name, userName, psw, persistPwd);
        // The port text must be numeric here, because Integer.parseInt throws
        // NumberFormatException. setPort(String) instead falls back to 27017.
        setServers(new Server(host, Integer.parseInt(port)));
        userDB = dbName;
    }

    public ConnectionInfo(ConnectionInfo other) {
        super(other);
        copyFrom(other);
    }

    /**
     * Copies the base profile first, then each field in turn. The visibleDBs and certificateData
     * arrays and the KeyData password are shared by reference rather than duplicated.
     * certificateFilePath is not copied, so a copy writes its own temporary file the first time it
     * is used.
     */
    void copyFrom(ConnectionInfo other) {
        super.copyFrom(other);
        userDB = other.userDB;
        useSSL = other.useSSL;
        maxIdleTime = other.maxIdleTime;
        connectionMode = other.connectionMode;
        readPreference = other.readPreference;
        visibleDBs = other.visibleDBs;
        authenticationMode = other.authenticationMode;
        kerberosKDC = other.kerberosKDC;
        kerberosRealm = other.kerberosRealm;
        kerberosServiceName = other.kerberosServiceName;
        clientCertPath = other.clientCertPath;
        clientCertPassword = other.clientCertPassword;
        useClientCertPassword = other.useClientCertPassword;
        rootCACertPath = other.rootCACertPath;
        certificateData = other.certificateData;
        // Goes through the setter so that a null preference becomes CertificateUsage.DEFAULT.
        setCertificateUsagePreference(other.getCertificateUsagePreference());
        sslAllowInvalidHostnames = other.sslAllowInvalidHostnames;

    }

    public String getHost2() {
        // Only the first server is read; any extra servers are only logged at debug level.
        if (getServers().size() > 1) {
            Logger.debug("Multiple servers exist while getting single value");
        }
        return ((Server) getServers().get(0)).getHost();
    }

    public int getPort() {
        if (getServers().size() > 1) {
            Logger.debug("Multiple servers exist while getting single value");
        }
        return ((Server) getServers().get(0)).getPort();
    }

    public String getAuthDatabase() {
        switch (getAuthenticationMode()) {
            case KERBEROS:
            case LDAP:
            case X509:
                // External mechanisms authenticate against MongoDB's "$external" database; NORMAL
                // uses userDB, and NONE needs no database.
                return "$external";
            case NONE:
                return "";
            case NORMAL:
                return getUserDB();
            default:
                return "";
        }
    }

    public String getUserDB() {
        return userDB;
    }

    public void setHost(final String host) {
        if (getServers().size() > 1) {
            Logger.warn("Multiple servers exist while setting single value");
        }
        // Keeps the first server's port and passes a single new Server to setServers.
        setServers(new Server(host, ((Server) getServers().get(0)).getPort()));
    }

    public void setPort(final int port) {
        if (getServers().size() > 1) {
            Logger.warn("Multiple servers exist while setting single value");
        }
        setServers(new Server(((Server) getServers().get(0)).getHost(), port));
    }

    public void setPort(final String portStr) {
        String portTrim = portStr.trim();
        // If the trimmed text is not an integer, for example "27o17", a warning is logged and the
        // port is set to 27017.
        int port = 27017;
        try {
            port = Integer.parseInt(portTrim);
        } catch (NumberFormatException e) {
            Logger.warn("Invalid port string: {0}", portTrim);
        }
        setPort(port);
    }

    public void setUserDB(final String userDB) {
        this.userDB = userDB;
    }


    public boolean isUseSSL() {
        return useSSL;
    }

    public void setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
    }

    @Override
    public boolean isReady() {
        // Any mode other than NONE counts as ready; the server settings play no part.
        return !getAuthenticationMode().equals(AuthenticationMode.NONE);
    }

    public boolean usesExternalAuth() {
        // Only KERBEROS and LDAP count here. X509 also uses "$external" in getAuthDatabase, but it
        // returns false here.
        switch (getAuthenticationMode()) {
            case KERBEROS:
            case LDAP:
                return true;
        }
        return false;
    }

    /**
     * Kerberos and LDAP logins are enterprise features: such a connection is hidden and refused
     * without an enterprise licence.
     */
    public boolean isEnterpriseOnly() {
        return usesExternalAuth();
    }


    public List getReplicaMembers() {
        // Keeps only the servers that are ReplicaMember instances, in list order.
        return (List) getServers().stream().filter(server -> server instanceof ReplicaMember)
                           .map(server -> (ReplicaMember) server).collect(Collectors.toList());
    }

    public int getMaxIdleTime() {
        return maxIdleTime;
    }

    public void setMaxIdleTime(int maxIdleTime) {
        this.maxIdleTime = maxIdleTime;
    }

    public ConnectionMode getConnectionMode() {
        return connectionMode;
    }

    public void setConnectionMode(ConnectionMode connectionMode) {
        this.connectionMode = connectionMode;
    }

    public ReadPreference2 getReadPreference() {
        return readPreference;
    }

    public void setReadPreference(ReadPreference2 readPreference) {
        this.readPreference = readPreference;
    }

    public AuthenticationMode getAuthenticationMode() {
        return authenticationMode;
    }

    public void setAuthenticationMode(AuthenticationMode authenticationMode) {
        this.authenticationMode = authenticationMode;
    }

    public String getKerberosServiceName() {
        return kerberosServiceName;
    }

    public boolean hasCustomAuthSettings() {
        // Returns true when the service name is null or empty, when a realm is set, or when the
        // service name differs from "mongodb". For example, the defaults ("mongodb" and "") give
        // false, while a realm of "EXAMPLE.COM" on its own gives true. The KDC is not checked.
        return Strings.isNullOrEmpty(kerberosServiceName) ||
               !Strings.isNullOrEmpty(kerberosRealm) ||
               !getDefaultServiceName().equals(kerberosServiceName);

    }

    public static String getDefaultServiceName() {
        return "mongodb";
    }

    public void setKerberosServiceName(String kerberosServiceName) {
        this.kerberosServiceName = kerberosServiceName;
    }

    public String getKerberosRealm() {
        return kerberosRealm;
    }

    public void setKerberosRealm(String kerberosRealm) {
        this.kerberosRealm = kerberosRealm;
    }

    public String getKerberosKDC() {
        return kerberosKDC;
    }

    public void setKerberosKDC(String kerberosKDC) {
        this.kerberosKDC = kerberosKDC;
    }

    public String getClientCertPath() {
        return clientCertPath;
    }

    public void setClientCertPath(String clientCertPath) {
        this.clientCertPath = clientCertPath;
    }

    public String getRootCACertPath() {
        return rootCACertPath;
    }

    public void setRootCACertPath(String rootCACertPath) {
        this.rootCACertPath = rootCACertPath;
    }

    public boolean isUseClientCertPassword() {
        return useClientCertPassword;
    }

    public void setUseClientCertPassword(boolean useClientCertPassword) {
        this.useClientCertPassword = useClientCertPassword;
    }

    public static ConnectionInfo fromXMLString(String xml) {
        // Any other object type read from the XML raises an XStreamException that names its class.
        Object objFromXML = XmlSerializer.fromXML(xml);
        if (objFromXML instanceof ConnectionInfo) {
            return (ConnectionInfo) objFromXML;
        } else {
            throw new XStreamException("Unexpected data type " + objFromXML.getClass());
        }
    }

    public String toXMLString() {
        return XmlSerializer.toXML(this);
    }

    public void setClientCertPassword(char[] pwd, boolean savePasswords) {
        setClientCertPassword(new KeyData(pwd), savePasswords);
    }

    public void setClientCertPassword(KeyData keyData, boolean savePasswords) {
        // The save-passwords flag is set on the profile along with the password. The converter
        // writes the real password only while that flag is true.
        setSavePasswords(savePasswords);
        clientCertPassword = keyData;
    }

    public KeyData getClientCertPassword() {
        return clientCertPassword;
    }

    public String[] getVisibleDBs() {
        return visibleDBs;
    }

    public void addVisibleDB(String dbName) {
        // Joins the current names, adds the new one and splits again, so duplicates and blanks
        // drop out. With no visible databases, the joined text ",reports" yields just ["reports"].
        visibleDBs = splitNames(getVisibleDBsString() + "," + dbName);
    }

    public String getVisibleDBsString() {
        return joinNames(visibleDBs);
    }

    public static String joinNames(String[] names) {
        return String.join(",", names);
    }

    public static String[] splitNames(String dbsStr) {
        // Blank or whitespace-only input gives an empty array.
        if (dbsStr.trim().isEmpty()) {
            return new String[0];
        } else {
            // Names are trimmed, empty entries are dropped and duplicates are merged through a
            // Set, so " a, b,,a " gives a and b. The Set does not keep the input order.
            Set<String> dbNames = Arrays.stream(dbsStr.split(","))
                                        .map(String::trim).filter(s -> !s.isEmpty())
                                        .collect(Collectors.toSet());
            return dbNames.toArray(new String[dbNames.size()]);
        }
    }

    @Override
    public String toString() {
        String ret = getName() + " (";
        // For example, name "prod", NORMAL mode and user "u1" give "prod (u1@" followed by
        // toShortString() and ")". NONE adds no user part.
        switch (authenticationMode) {
            case KERBEROS:
            case LDAP:
            case NORMAL:
                ret += getUserName() + "@";
                break;
            case X509:
                // X.509 user names pass through X509Utils.toDisplayName before they are shown.
                ret += X509Utils.toDisplayName(getUserName()) + "@";
                break;
            default:
                break;
        }
        ret += toShortString();

        ret += ")";
        return ret;
    }

    public String toDetailedString() {
        // Passwords are never printed; each appears as "(not disclosed)".
        return "ConnectionInfo{\n"
               + "  id=" + super.getId()
               + ",\n  name='" + super.getName() + '\''
               + ",\n  connectionMode=" + connectionMode
               + ",\n  servers=" + getServers()
               + ",\n  userDB='" + userDB + '\''
               + ",\n  userName='" + super.getUserName() + '\''
               + ",\n  userPwd=(not disclosed),\n  persistPwd=" + isSavePasswords()
               + ",\n  useSSH=" + isSshEnabled()
               + ",\n  sshAddress='" + getSshAddress() + '\''
               + ",\n  sshPort='" + getSshPort() + '\''
               + ",\n  sshUserName='" + getSshUserName() + '\''
               + ",\n  sshPassword=(not disclosed)"
               + ",\n  sshAuthMode=" + getSshAuthMethod()
               + ",\n  useSSL=" + useSSL
               + ",\n  certPreference=" + certificateUsagePreference
               + ",\n  sshPrivateKeyPath='" + getSshPrivateKeyPath() + '\''
               + ",\n  sshPrivateKeyPassword=(not disclosed)"
               + ",\n  useSshPrivateKeyPassword=" + isUseSshPrivateKeyPassword()
               + ",\n  authenticationMode=" + authenticationMode.toString()
               + ",\n  kerberosKDC =" + kerberosKDC
               + ",\n  kerberosRealm=" + kerberosRealm
               + ",\n  kerberosServiceName=" + kerberosServiceName
               + ",\n  clientCertPath=" + clientCertPath
               + ",\n  useClientCertPassword=" + useClientCertPassword
               + ",\n  clientCertPassword=(not disclosed)"
               + ",\n  rootCACertPath=" + rootCACertPath
               + "\n}";

    }

    public String toShortString() {
        return describe(true);
    }

    /**
     * Create a string with the SSH and/or authentication info, but excluding the core network address info.
     *
     * @return a String object with all info, including authentication details.
     */
    @Override
    public String getTypeName() {
        // For example, SSL on, no SSH and a NORMAL user "u1" with userDB "admin" give "[SSL] u1 @
        // admin ". With NONE and neither SSL nor SSH, the result is empty.
        StringBuilder sb = new StringBuilder();
        if (isUseSSL()) {
            sb.append("[SSL] ");
        }
        if (isSshEnabled()) {
            sb.append("[SSH] ");
        }
        switch (getAuthenticationMode()) {
            case NORMAL:
                sb.append(getUserName() + " @ " + getAuthDatabase() + " ");
                break;
            case KERBEROS:
                sb.append("[Kerberos] " + getUserName());
                break;
            case LDAP:
                sb.append("[LDAP] " + getUserName());
                break;
            case X509:
                sb.append("[X.509] " + X509Utils.toDisplayName(getUserName()));
                break;
        }

        return sb.toString();
    }

    /**
     * Create a string with the name, the user and the full connection details.
     *
     * @return a String object with full details of the connection entry.
     */
    public String toFullString() {
        String ret = getName() + " (";
        switch (authenticationMode) {
            case KERBEROS:
            case LDAP:
            case NORMAL:
                ret += getUserName() + "@";
                break;
            case X509:
                ret += X509Utils.toDisplayName(getUserName()) + "@";
                break;
            default:
                break;
        }
        // Same layout as toString, but uses describe(false) instead of the short description.
        ret += describe(false);

        ret += ")";
        return ret;
    }

    public CertificateUsage getCertificateUsagePreference() {
        return certificateUsagePreference;
    }

    public void setCertificateUsagePreference(CertificateUsage certificateUsagePreference) {
        // Null is replaced by CertificateUsage.DEFAULT, so this setter never leaves the field
        // null.
        if (certificateUsagePreference == null) {
            certificateUsagePreference = CertificateUsage.DEFAULT;
        }
        this.certificateUsagePreference = certificateUsagePreference;
    }

    public static void registerXStreamAliases(XStream xs) {
        xs.registerConverter(new ConnectionInfoConverter());
        xs.aliasType("CI", ConnectionInfo.class);
    }

    @SneakyThrows
    public String getCertificateFilePath() {
        try {
            // The temporary file is reused while it still exists. It is rewritten from
            // certificateData when the path is unset or the file has disappeared.
            if (certificateFilePath == null || !Files.exists(Paths.get(certificateFilePath))) {
                if (certificateData == null || certificateData.length == 0) {
                    // @SneakyThrows lets this checked IOException leave the method without a
                    // throws clause; callers receive it when no certificate bytes have been set.
                    throw new IOException("No certificate byte data specified");
                } else {
                    final File tempFile = File.createTempFile(".conn_" + getId(), ".crt");
                    // deleteOnExit removes the file when the JVM exits normally.
                    tempFile.deleteOnExit();
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    fos.write(certificateData);
                    fos.close();
                    certificateFilePath = tempFile.getAbsolutePath();
                    Logger.debug("ConnectionInfo {0} will use certificate file {1}", getId(), certificateFilePath);
                }
            }
        } catch (IllegalArgumentException | SecurityException | FileNotFoundException e) {
            // Argument, security and file-open failures are wrapped in an IOException that keeps
            // the original exception as its cause.
            throw new IOException("Failed to create certificate file", e);
        }

        return certificateFilePath;
    }

    protected ConnectionSource sshAuthMode = ConnectionSource.EMPTY;

    public void setSshAuthMode(final ConnectionSource sshAuthMode) {
        this.sshAuthMode = sshAuthMode;
    }

    public ConnectionSource getSshAuthMode() {
        return sshAuthMode;
    }

    public void setCertificateData(byte[] certificateData) {
        this.certificateData = certificateData;
    }

    @Override
    public Collection getItems() {
        // Appends the auth database, the SSH user name and the SSH "address:port", in that order,
        // to the collection returned by the base profile.
        Collection items = super.getItems();
        items.add(getAuthDatabase());
        items.add(getSshUserName());
        items.add(getSshAddress() + ":" + getSshPort());
        return items;
    }

    public boolean isSslInvalidHostNameAllowed() {
        // When SSH is enabled, invalid host names are always allowed; without SSH, the stored flag
        // decides.
        return isSshEnabled() || sslAllowInvalidHostnames;
    }

    /**
     * A connection names no collection: checks made with it cover the whole database.
     */
    public String getCollectionName() {
        return null;
    }

}
