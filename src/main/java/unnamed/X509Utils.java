package unnamed;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * Helpers for X.509 user names, which are certificate subjects such as "CN=alice,OU=dev,O=corp".
 */
public class X509Utils {
	/** The subject's common name (CN); the name itself when it has none or is not a subject. */
	public static String toDisplayName(String subject) {
		if (subject == null)
			return "";
		try {
			for (Rdn rdn : new LdapName(subject).getRdns()) {
				if ("CN".equalsIgnoreCase(rdn.getType()))
					return rdn.getValue().toString();
			}
		} catch (InvalidNameException | IllegalArgumentException e) {
			// not a subject name
		}
		return subject;
	}
}
