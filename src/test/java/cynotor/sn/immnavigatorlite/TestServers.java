package cynotor.sn.immnavigatorlite;

import java.io.IOException;
import java.util.Properties;

import signin.TokenServer;

/**
 * Starts the sign-in stand-in once for the test JVM and points the app at it. The chat server
 * (prosody, with alice, bob and carol) is started by prosody/start before the tests run.
 */
final class TestServers {
	static TokenServer tokens;

	static synchronized void start() throws IOException {
		if (tokens == null) {
			Properties p = new Properties();
			p.setProperty("alice-refresh", "alicepass");
			p.setProperty("bob-refresh", "bobpass");
			p.setProperty("carol-refresh", "carolpass");
			p.setProperty("mallory-refresh", "wrongpass");
			tokens = TokenServer.start(0, p);
			System.setProperty("immnavigator.tokenurl", tokens.url());
		}
	}
}
