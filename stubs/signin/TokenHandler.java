/*
 * Part of the sign-in stand-in: answers one token request of its TokenServer.
 */
package signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

final class TokenHandler implements HttpHandler {
	final TokenServer server;

	TokenHandler(TokenServer server) {
		this.server = server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String refreshToken = null;
		// Client id, secret and grant type go unchecked here, unlike Google's endpoint.
		for (final String pair : body.split("&")) {
			final int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals("refresh_token")) {
				refreshToken = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		final String accessToken = refreshToken == null ? null : server.tokens.get(refreshToken);
		final int status;
		final String answer;
		if (accessToken != null) {
			status = 200;
			answer = "{\"access_token\":\"" + accessToken + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}";
		} else {
			// Google's endpoint answers invalid_grant with 400, not 404.
			status = 404;
			answer = "{\"error\":\"invalid_grant\"}";
		}
		final byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
