package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.eclipse.swt.graphics.RGB;

/**
 * XStream set up for the program's files: the aliases and converters of the connection and color
 * classes, and only the program's own types allowed besides XStream's defaults.
 */
public class XmlSerializer {
	/**
	 * Made on first use: setting XStream up loads ColorPreferenceStore, whose colors are read
	 * through this class.
	 */
	private static volatile XStream xstream;

	private static XStream shared() {
		if (xstream == null)
			xstream = createXStream();
		return xstream;
	}

	public static XStream createXStream() {
		XStream xs = new XStream();
		xs.allowTypes(new Class[] {
			ConnectionInfo.class, KeyData.class, SshTunnelSettings.class, AuthMode.class, Server.class,
			ReplicaMember.class, ReplicaMember.Status.class, ShardedServerDescription.class,
			ColorPreferenceStore.class, UUID.class, RGB.class
		});
		ConnectionInfo.registerXStreamAliases(xs);
		ColorPreferenceStore.registerAliases(xs);
		return xs;
	}

	public static String toXML(Object value) {
		return shared().toXML(value);
	}

	public static void toXML(Object value, OutputStream out) {
		shared().toXML(value, out);
	}

	public static Object fromXML(String xml) {
		return shared().fromXML(xml);
	}

	public static Object fromXML(InputStream in) {
		return shared().fromXML(in);
	}
}
