package cynotor.sn.immnavigatorlite;

import java.io.IOException;
import java.util.Properties;

import signin.TokenServer;

/**
 * Starts the sign-in stand-in once for the test JVM and points the app at it. The chat server
 * (prosody, with the accounts alice, bob ... judy, each with the password NAMEpass and here the
 * refresh token NAME-refresh) is started by prosody/start before the tests run.
 */
final class TestServers {
	static TokenServer tokens;

	static synchronized void start() throws IOException {
		if (tokens == null) {
			Properties p = new Properties();
			for (String name : new String[] {"alice", "bob", "carol", "dave", "erin", "frank", "grace", "heidi", "ivan", "judy"}) {
				p.setProperty(name + "-refresh", name + "pass");
			}
			// A token that the chat server refuses.
			p.setProperty("mallory-refresh", "wrongpass");
			tokens = TokenServer.start(0, p);
			System.setProperty("immnavigator.tokenurl", tokens.url());
		}
	}
}
