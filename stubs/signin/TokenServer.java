/*
 * Stand-in for Google's OAuth token endpoint (the sign-in service), on loopback. It trades a
 * known refresh token for its access token, as a POST with the form body
 * "client_id=..&client_secret=..&refresh_token=R&grant_type=refresh_token" asks; an unknown or
 * missing refresh token gets 404 {"error":"invalid_grant"}.
 */
package signin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class TokenServer {
	static final String PATH = "/oauth2/v4/token";

	/** refresh token -> access token */
	final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private final HttpServer server;

	/**
	 * Binds to the loopback address on the port (0 = any free port); start() begins serving.
	 */
	public TokenServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, new TokenHandler(this));
	}

	/**
	 * Starts a server on the port knowing the refresh=access pairs of the properties.
	 */
	public static TokenServer start(int port, Properties refreshToAccess) throws IOException {
		final TokenServer tokenServer = new TokenServer(port);
		for (final String refresh : refreshToAccess.stringPropertyNames()) {
			tokenServer.put(refresh, refreshToAccess.getProperty(refresh));
		}
		tokenServer.start();
		return tokenServer;
	}

	public void start() {
		server.start();
	}

	public void put(String refreshToken, String accessToken) {
		tokens.put(refreshToken, accessToken);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://localhost:" + port() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

}
