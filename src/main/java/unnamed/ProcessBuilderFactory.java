package unnamed;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

/**
 * Builds and starts the command line of mongodump or mongorestore: the executable, the
 * connection's server and credentials (the password goes to the tool's input), the flags in the
 * order they were set, then the binding (the folder or file to restore). The tool's output and
 * error streams are read as one.
 */
public class ProcessBuilderFactory {
	private String executable;
	private final ConnectionInfo connection;
	private final List<Map.Entry<ImportFlag, String>> flags = new ArrayList<>();
	private String binding = null;

	public ProcessBuilderFactory(String executable, ConnectionInfo connection) {
		this.executable = executable;
		this.connection = connection;
	}

	/**
	 * Takes over the executable, if the options name one, and their flags.
	 */
	public void configure(ToolOptions options) {
		if (!Strings.isNullOrEmpty(options.getExecutable())) {
			executable = options.getExecutable();
		}
		flags.addAll(options.getFlags());
	}

	/**
	 * Whether the flag is in the command line, whatever its value.
	 */
	public boolean hasFlag(ImportFlag flag) {
		return flags.stream().anyMatch(e -> e.getKey() == flag);
	}

	/**
	 * Whether the flag is in the command line and not switched off.
	 */
	public boolean hasFlagSet(ImportFlag flag) {
		return flags.stream().anyMatch(e -> e.getKey() == flag && !"false".equals(e.getValue()));
	}

	/**
	 * Replaces the flag's values with this one.
	 */
	public void setFlag(ImportFlag flag, Object value) {
		flags.removeIf(e -> e.getKey() == flag);
		String text = value instanceof ReadPreference2 ? ((ReadPreference2) value).getLookupName() : String.valueOf(value);
		flags.add(new AbstractMap.SimpleEntry<>(flag, text));
	}

	public void setBinding(String binding) {
		this.binding = binding;
	}

	List<String> command() {
		List<String> command = new ArrayList<>();
		command.add(executable);
		command.add("--host");
		command.add(connection.getServers().stream().map(Server::toString).collect(Collectors.joining(",")));
		if (connection.getAuthenticationMode() != AuthenticationMode.NONE) {
			if (!Strings.isNullOrEmpty(connection.getUserName())) {
				command.add("--username=" + connection.getUserName());
			}
			command.add("--authenticationDatabase=" + connection.getAuthDatabase());
			if (connection.getAuthenticationMode() != AuthenticationMode.NORMAL) {
				command.add("--authenticationMechanism=" + mechanism(connection.getAuthenticationMode()));
			}
		}
		if (connection.isUseSSL()) {
			command.add("--ssl");
			if (!Strings.isNullOrEmpty(connection.getRootCACertPath())) {
				command.add("--sslCAFile=" + connection.getRootCACertPath());
			}
			if (!Strings.isNullOrEmpty(connection.getClientCertPath())) {
				command.add("--sslPEMKeyFile=" + connection.getClientCertPath());
			}
			if (connection.isSslInvalidHostNameAllowed()) {
				command.add("--sslAllowInvalidHostnames");
			}
		}
		for (Map.Entry<ImportFlag, String> flag : flags) {
			if ("true".equals(flag.getValue())) {
				command.add(flag.getKey().option);
			} else if (!"false".equals(flag.getValue())) {
				command.add(flag.getKey().option + "=" + flag.getValue());
			}
		}
		if (binding != null) {
			command.add(binding);
		}
		return command;
	}

	/**
	 * Whether the tools and the shell ask for the login's password as they start: a password
	 * login with a user name given.
	 */
	static boolean asksPassword(ConnectionInfo connection) {
		return (connection.getAuthenticationMode() == AuthenticationMode.NORMAL || connection.getAuthenticationMode() == AuthenticationMode.LDAP)
				&& !Strings.isNullOrEmpty(connection.getUserName());
	}

	static String mechanism(AuthenticationMode mode) {
		switch (mode) {
			case KERBEROS:
				return "GSSAPI";
			case LDAP:
				return "PLAIN";
			default:
				return "MONGODB-X509";
		}
	}

	public ExternalProcess start() throws ProcessStartException {
		List<String> command = command();
		try {
			Logger.debug("Starting {0}", executable);
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			// Given a user name and no password, the tool reads the password from its input.
			if (asksPassword(connection)) {
				try (Writer input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
					input.write(new String(connection.getKeyData().getChars()) + "\n");
				}
			}
			return new ExternalProcess(process, executable);
		} catch (IOException | RuntimeException e) {
			throw new ProcessStartException("Could not start " + executable + ": " + e.getMessage(), e);
		}
	}
}
