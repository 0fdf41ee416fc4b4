package cynotor.sn.immnavigatorlite;

import android.os.AsyncTask;
import android.text.Html;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Asks the directions service for the route between the activity's startPoint and endPoint, then
 * has the activity draw it: one step per step of the answer, where that step begins, then the
 * destination. A failure comes to ActivityHandler as message 90 with arg1 1 when the service
 * cannot be reached, 2 when it finds no route, 3 when its answer cannot be read and 4 when its
 * route has no steps.
 */
final class RouteTask extends AsyncTask<Void, Void, Direction> {
	final DirectionActivity activity;
	/**
	 * Message 90's arg1 when doInBackground returns no direction.
	 */
	int failure;

	RouteTask(final DirectionActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		activity.handler.sendEmptyMessage(31);
	}

	@Override
	protected final Direction doInBackground(final Void... params) {
		String answer;
		try {
			// The service is a setting, so runs and tests can point it at a server on this machine.
			final URL url = new URL(System.getProperty("immnavigator.directionsurl", "https://maps.googleapis.com/maps/api/directions/json")
					+ "?origin=" + DirectionActivity.formatPoint(activity.startPoint)
					+ "&destination=" + DirectionActivity.formatPoint(activity.endPoint));
			final InputStream in = url.openStream();
			try {
				final Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
				answer = scanner.hasNext() ? scanner.next() : "";
			} finally {
				in.close();
			}
		} catch (final IOException e) {
			e.printStackTrace();
			failure = 1;
			return null;
		}
		try {
			final JSONObject json = new JSONObject(answer);
			// ZERO_RESULTS, NOT_FOUND, INVALID_REQUEST...: no route.
			if (!"OK".equals(json.getString("status"))) {
				failure = 2;
				return null;
			}
			final Direction direction = new Direction();
			final JSONArray legs = json.getJSONArray("routes").getJSONObject(0).getJSONArray("legs");
			JSONObject end = null;
			for (int i = 0; i < legs.length(); i++) {
				final JSONArray steps = legs.getJSONObject(i).getJSONArray("steps");
				for (int j = 0; j < steps.length(); j++) {
					final JSONObject step = steps.getJSONObject(j);
					final JSONObject start = step.getJSONObject("start_location");
					// The instructions are HTML, e.g. "Head <b>north</b>".
					direction.getSteps().add(new DirectionStep(Html.fromHtml(step.getString("html_instructions")).toString(),
							start.getDouble("lat"), start.getDouble("lng")));
					end = step.getJSONObject("end_location");
				}
			}
			if (end == null) {
				failure = 4;
				return null;
			}
			direction.getSteps().add(new DirectionStep("Destination", end.getDouble("lat"), end.getDouble("lng")));
			return direction;
		} catch (final JSONException e) {
			e.printStackTrace();
			failure = 3;
			return null;
		}
	}

	@Override
	protected final void onPostExecute(final Direction direction) {
		activity.handler.sendEmptyMessage(32);
		if (direction == null) {
			activity.handler.obtainMessage(90, failure, 0).sendToTarget();
		} else {
			activity.direction = direction;
			activity.showRoute();
			activity.handler.obtainMessage(22, Integer.valueOf(0)).sendToTarget();
		}
	}
}
