/*
 * Lists the ways a connection can authenticate and converts each one to and from a lower-case text
 * name, falling back to NONE for any text it does not recognise.
 */
package unnamed;

public enum AuthenticationMode {
    NONE,           // no authentication
    NORMAL,         // user name and password, authDB is the user DB
    KERBEROS,       // kerberos authentication
    LDAP,           // LDAP authentication
    X509 /* certificate authentication */;

    public static AuthenticationMode getDefault() {
        return NONE;
    }


    @Override
    public String toString() {
        // Each constant maps to its lower-case name, so X509 gives "x509".
        switch (this) {

            case NONE:
                return "none";
            case NORMAL:
                return "normal";
            case KERBEROS:
                return "kerberos";
            case LDAP:
                return "ldap";
            case X509:
                return "x509";
        }
        return "none";
    }

    public static AuthenticationMode fromString(String authString) {
        // Matching ignores case, so "LDAP" gives LDAP. Any other text, including an empty string,
        // gives NONE.
        switch (authString.toLowerCase()) {
            case "none":
                return NONE;
            case "normal":
                return NORMAL;
            case "kerberos":
                return KERBEROS;
            case "ldap":
                return LDAP;
            case "x509":
                return X509;
            default:
                return NONE;
        }

    }


}
