/*
 * Stand-in for Google's Directions web service (its JSON output), on loopback. A GET with
 * "origin=lat,lng&destination=lat,lng" gets a route computed from the two points: the straight
 * line between them cut into STEPS steps, each instruction naming the heading and the distance.
 * The same point twice gets the status ZERO_RESULTS, a missing or unreadable point
 * INVALID_REQUEST.
 */
package directions;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class DirectionsServer {
	static final String PATH = "/maps/api/directions/json";
	static final int STEPS = 3;

	private final HttpServer server;

	/**
	 * Binds to the loopback address on the port (0 = any free port) and starts serving.
	 */
	public static DirectionsServer start(int port) throws IOException {
		final DirectionsServer directionsServer = new DirectionsServer(port);
		directionsServer.server.start();
		return directionsServer;
	}

	private DirectionsServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, new DirectionsHandler());
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + PATH;
	}
}
