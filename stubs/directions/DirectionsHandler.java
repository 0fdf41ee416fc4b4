/*
 * Part of the directions stand-in: answers one route request of its DirectionsServer.
 */
package directions;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

final class DirectionsHandler implements HttpHandler {
	static final String[] HEADINGS = {"north", "north-east", "east", "south-east", "south", "south-west", "west", "north-west"};

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		double[] origin = null;
		double[] destination = null;
		final String query = exchange.getRequestURI().getRawQuery();
		// Only origin and destination are read. Any key or other parameter is ignored, unlike
		// Google's service, which answers REQUEST_DENIED without a valid key.
		for (final String pair : query == null ? new String[0] : query.split("&")) {
			final int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals("origin")) {
				origin = point(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			} else if (eq > 0 && pair.substring(0, eq).equals("destination")) {
				destination = point(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		final String answer;
		if (origin == null || destination == null) {
			answer = "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
		} else if (origin[0] == destination[0] && origin[1] == destination[1]) {
			answer = "{\"status\":\"ZERO_RESULTS\",\"routes\":[]}";
		} else {
			// Each step lacks the duration, polyline and travel mode that Google's steps carry,
			// and the route has no overview polyline or bounds.
			answer = "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"steps\":[" + steps(origin, destination) + "]}]}]}";
		}
		final byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** "lat,lng" in degrees, or null when it is not two numbers. */
	static double[] point(String latLng) {
		final String[] parts = latLng.split(",");
		try {
			return parts.length == 2 ? new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The straight line from a to b cut into STEPS equal steps; distances on a sphere of the
	 * earth's mean radius, with the line's east-west degrees shrunk at its mean latitude.
	 */
	static String steps(double[] a, double[] b) {
		final double north = b[0] - a[0];
		final double east = (b[1] - a[1]) * Math.cos(Math.toRadians((a[0] + b[0]) / 2));
		final String heading = HEADINGS[(int) Math.round(Math.toDegrees(Math.atan2(east, north)) / 45 + 8) % 8];
		final long meters = Math.round(Math.toRadians(Math.hypot(north, east)) * 6371000 / DirectionsServer.STEPS);
		final StringBuilder steps = new StringBuilder();
		for (int i = 0; i < DirectionsServer.STEPS; i++) {
			steps.append(i == 0 ? "" : ",").append(String.format(Locale.US,
					"{\"html_instructions\":\"%s <b>%s</b> for %.1f km\",\"distance\":{\"text\":\"%.1f km\",\"value\":%d},"
					+ "\"start_location\":{\"lat\":%.6f,\"lng\":%.6f},\"end_location\":{\"lat\":%.6f,\"lng\":%.6f}}",
					i == 0 ? "Head" : "Continue", heading, meters / 1000.0, meters / 1000.0, meters,
					a[0] + north * i / DirectionsServer.STEPS, a[1] + (b[1] - a[1]) * i / DirectionsServer.STEPS,
					a[0] + north * (i + 1) / DirectionsServer.STEPS, a[1] + (b[1] - a[1]) * (i + 1) / DirectionsServer.STEPS));
		}
		return steps.toString();
	}
}
