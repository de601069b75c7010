package unnamed;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import org.pmw.tinylog.Logger;

/**
 * An SSH session that forwards local loopback ports to servers behind the SSH host. It logs in
 * with a password or with a private key (and its passphrase, if one is used).
 */
class SshTunnel implements AutoCloseable {
	private final Session session;

	SshTunnel(Connectable target) throws JSchException {
		JSch jsch = new JSch();
		if (target.getSshAuthMethod() == AuthMode.PRIVATE_KEY)
			jsch.addIdentity(target.getSshPrivateKeyPath(),
				target.isUseSshPrivateKeyPassword() ? new String(target.getSshPassphrase().getChars()) : null);
		session = jsch.getSession(target.getSshUserName(), target.getSshAddress(), target.getSshPort());
		if (target.getSshAuthMethod() != AuthMode.PRIVATE_KEY)
			session.setPassword(new String(target.getSshPassword().getChars()));
		// There is no known-hosts file to check against.
		session.setConfig("StrictHostKeyChecking", "no");
		session.connect();
	}

	/** Forwards a free loopback port to the server and returns that port. */
	int forward(Server server) throws JSchException {
		return session.setPortForwardingL("127.0.0.1", 0, server.getHost(), server.getPort());
	}

	@Override
	public void close() {
		Logger.debug("Closing the SSH tunnel to {0}", session.getHost());
		session.disconnect();
	}
}
