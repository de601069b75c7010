/*
 * STAND-IN, not part of the program: the MongoDB server that the program connects to when none can be had here.
 * It starts mongo-java-server's in-memory backend on 127.0.0.1 (port from the first argument, else the system
 * property "standin.port", else 27017), prints that it is up and runs until stopped. Tests start it in-process
 * on a free loopback port with start(0). Its backend answers explain as well (ExplainingBackend), the
 * administration commands of users, roles, current operations and validators (AdminCommandsBackend), mapReduce
 * (MapReduceBackend) and views (ViewsBackend).
 */
package stubs;

import java.net.InetSocketAddress;

import de.bwaldvogel.mongo.MongoServer;

public class StandInMongoServer {

	private final MongoServer server;
	private final InetSocketAddress address;

	private StandInMongoServer(MongoServer server, InetSocketAddress address) {
		this.server = server;
		this.address = address;
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free one. */
	public static StandInMongoServer start(int port) {
		MongoServer server = new MongoServer(new ViewsBackend());
		server.bind("127.0.0.1", port);
		return new StandInMongoServer(server, server.getLocalAddress());
	}

	public int getPort() {
		return address.getPort();
	}

	public void stop() {
		server.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		String port = args.length > 0 ? args[0] : System.getProperty("standin.port", "27017");
		StandInMongoServer server = start(Integer.parseInt(port));
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("Stand-in MongoDB server up on 127.0.0.1:" + server.getPort() + " (Ctrl+C stops it)");
		Thread.currentThread().join();
	}
}
