/*
 * An immutable host and port pair, equal to another Server when both match, so it can key hash
 * maps and sets.
 */
package unnamed;

import java.util.Objects;

/**
 * A server address, written "host:port".
 */
public class Server {
	private final String host;
	private final int port;

	public Server(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() { return host; }

	public int getPort() { return port; }

	/**
	 * Reads "host:port" or a bare host, which gets the default port 27017.
	 */
	public static Server parse(String text) {
		String value = text.trim();
		// Splits at the last colon after trimming: " db1:27018 " gives host db1 and port 27018;
		// "db1" gives port 27017.
		int colon = value.lastIndexOf(':');
		if (colon < 0)
			return new Server(value, 27017);
		// A port that is not a number, or empty as in "db1:", makes Integer.parseInt throw
		// NumberFormatException.
		return new Server(value.substring(0, colon), Integer.parseInt(value.substring(colon + 1).trim()));
	}

	@Override
	public String toString() {
		return host + ":" + port;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Server that = (Server) o;
		return port == that.port && Objects.equals(host, that.host);
	}

	@Override
	public int hashCode() {
		return Objects.hash(host, port);
	}
}
