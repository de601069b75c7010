package unnamed;

import com.google.common.base.Strings;
import com.mongodb.MongoClient;
import com.mongodb.ServerAddress;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

/**
 * Runs a shell tab's commands in one process of the external mongo shell (see ShellSettings),
 * started on the connection's servers with its credentials and TLS settings, in the tab's
 * database. The servers are the client's own addresses, so a connection through SSH reaches them
 * through its open tunnel. Each command goes to the shell's input followed by the print of a
 * sentinel; what the shell prints up to that sentinel is the command's output: then
 * commandExecutedCallback runs and the command's callback gets the output. What the shell prints
 * outside any command (as it starts, or as it ends with no command waiting) goes to the output
 * consumer as text.
 */
public class ShellExecutor {
	private final Process process;
	private final Writer input;
	private final Consumer shellOutputConsumer;
	private final Runnable commandExecutedCallback;
	private final String sentinel = "--" + UUID.randomUUID() + "--";
	private final Queue<Function<ShellOutput, Void>> callbacks = new ArrayDeque<>();
	private int outputIndex;
	private boolean ended;

	public ShellExecutor(ServerConnection connection, String databaseName, Consumer shellOutputConsumer, Runnable commandExecutedCallback, String contextIdentifier, ExecutorOptions options) {
		this.shellOutputConsumer = shellOutputConsumer;
		this.commandExecutedCallback = commandExecutedCallback;
		List<String> command = command(ShellSettings.getShellSettings().getPath(), connection, databaseName);
		try {
			process = new ProcessBuilder(command).redirectErrorStream(true).start();
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
		new NamedThread(this::readOutput, "Shell " + contextIdentifier).start();
		// what the shell prints as it starts, after the passwords it asks for
		send(passwords(connection.getConnectionInfo()), output -> {
			if (!output.getText().isEmpty())
				shellOutputConsumer.accept(output.getText());
			return null;
		});
	}

	/**
	 * The shell's command line: the prompt is emptied so that it does not mix with the output.
	 */
	private static List<String> command(String executable, ServerConnection connection, String databaseName) {
		ConnectionInfo info = connection.getConnectionInfo();
		List<String> command = new ArrayList<>(Arrays.asList(executable, "--quiet", "--norc", "--shell", "--eval", "prompt=''", "--host"));
		List<ServerAddress> addresses = ((MongoClient) connection.getClient()).getAllAddress();
		command.add(addresses.stream().map(a -> a.getHost() + ":" + a.getPort()).collect(Collectors.joining(",")));
		AuthenticationMode mode = info.getAuthenticationMode();
		if (mode != AuthenticationMode.NONE) {
			if (!Strings.isNullOrEmpty(info.getUserName()))
				command.addAll(Arrays.asList("--username", info.getUserName()));
			command.addAll(Arrays.asList("--authenticationDatabase", info.getAuthDatabase()));
			if (mode != AuthenticationMode.NORMAL)
				command.addAll(Arrays.asList("--authenticationMechanism", ProcessBuilderFactory.mechanism(mode)));
			if (mode == AuthenticationMode.KERBEROS && !Strings.isNullOrEmpty(info.getKerberosServiceName()))
				command.addAll(Arrays.asList("--gssapiServiceName", info.getKerberosServiceName()));
		}
		if (info.isUseSSL()) {
			command.add("--tls");
			if (!Strings.isNullOrEmpty(info.getRootCACertPath()))
				command.addAll(Arrays.asList("--tlsCAFile", info.getRootCACertPath()));
			if (!Strings.isNullOrEmpty(info.getClientCertPath()))
				command.addAll(Arrays.asList("--tlsCertificateKeyFile", info.getClientCertPath()));
			if (info.isSslInvalidHostNameAllowed())
				command.add("--tlsAllowInvalidHostnames");
		}
		if (!Strings.isNullOrEmpty(databaseName))
			command.add(databaseName);
		return command;
	}

	/**
	 * The passwords, one a line, that the shell asks for on its input as it starts, so that none
	 * is on its command line: the login's where a user name is given, then the client
	 * certificate's.
	 */
	private static String passwords(ConnectionInfo info) {
		StringBuilder lines = new StringBuilder();
		if (ProcessBuilderFactory.asksPassword(info))
			lines.append(info.getKeyData().getChars()).append('\n');
		if (info.isUseSSL() && !Strings.isNullOrEmpty(info.getClientCertPath()) && info.isUseClientCertPassword())
			lines.append(info.getClientCertPassword().getChars()).append('\n');
		return lines.toString();
	}

	/**
	 * Sends the text to the shell; the callback gets what the shell printed for it, or, if the
	 * shell ends first, what it printed until then. Throws when the shell has already ended.
	 */
	public void execute(String text, Function<ShellOutput, Void> callback) {
		send(text + "\n", callback);
	}

	private void send(String text, Function<ShellOutput, Void> callback) {
		synchronized (input) {
			synchronized (callbacks) {
				if (ended)
					throw new IllegalStateException("The shell has ended");
				callbacks.add(callback);
			}
			try {
				input.write(text + "print('" + sentinel + "')\n");
				input.flush();
			} catch (IOException e) {
				Logger.debug(e, "Cannot write to the shell"); // it has ended: its output reaches the callback
			}
		}
	}

	/**
	 * Reads the shell's output up to each sentinel. The shell ends every line it evaluates with the
	 * line of its result (empty for a print), and continued input with a "... " prompt: the line
	 * after a sentinel and those prompts are left out.
	 */
	private void readOutput() {
		StringBuilder text = new StringBuilder();
		boolean afterSentinel = true; // the line of the result of the prompt setting
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null; ) {
				if (afterSentinel && line.matches("Enter (TLS key file )?password: \\**"))
					continue; // the shell's prompt for a password, as it starts
				if (afterSentinel && line.isEmpty()) {
					afterSentinel = false;
					continue;
				}
				line = line.replaceFirst("^(\\.\\.\\. )+", "");
				afterSentinel = line.endsWith(sentinel);
				if (!afterSentinel) {
					text.append(line).append('\n');
					continue;
				}
				text.append(line, 0, line.length() - sentinel.length());
				Function<ShellOutput, Void> callback;
				synchronized (callbacks) {
					callback = callbacks.poll();
				}
				deliver(callback, text.toString());
				text.setLength(0);
			}
		} catch (IOException e) {
			Logger.debug(e, "Cannot read the shell's output");
		}
		List<Function<ShellOutput, Void>> waiting;
		synchronized (callbacks) {
			ended = true;
			waiting = new ArrayList<>(callbacks);
			callbacks.clear();
		}
		Logger.debug("The shell has ended");
		for (Function<ShellOutput, Void> callback : waiting) {
			deliver(callback, text.toString());
			text.setLength(0);
		}
		if (text.length() > 0)
			shellOutputConsumer.accept(text.toString());
	}

	private void deliver(Function<ShellOutput, Void> callback, String text) {
		int index = outputIndex++;
		try {
			if (index > 0)
				commandExecutedCallback.run();
			callback.apply(new ShellOutput(text, index));
		} catch (RuntimeException e) {
			Logger.error(e, "Failed to handle the shell's output");
		}
	}

	/**
	 * Ends the shell; commands still waiting get what it printed until then.
	 */
	public void destroy() {
		process.destroy();
	}
}
