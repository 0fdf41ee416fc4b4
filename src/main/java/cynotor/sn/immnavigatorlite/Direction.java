package cynotor.sn.immnavigatorlite;

import com.google.android.maps.GeoPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A route as a list of steps; DirectionList receives it as the "direction" extra. A route from
 * start to end has two steps: "Start" at start and "Destination" at end.
 */
final class Direction implements Serializable {
	private final List<DirectionStep> steps = new ArrayList<DirectionStep>();

	Direction(GeoPoint start, GeoPoint end) {
		steps.add(new DirectionStep("Start", start.getLatitudeE6() / 1E6, start.getLongitudeE6() / 1E6));
		steps.add(new DirectionStep("Destination", end.getLatitudeE6() / 1E6, end.getLongitudeE6() / 1E6));
	}

	List<DirectionStep> getSteps() {
		return steps;
	}
}
