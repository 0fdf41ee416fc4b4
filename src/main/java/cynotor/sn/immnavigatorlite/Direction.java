package cynotor.sn.immnavigatorlite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A route as a list of steps, the start first; RouteTask fills it from the directions service's
 * answer, and DirectionList receives it as the "direction" extra.
 */
final class Direction implements Serializable {
	private final List<DirectionStep> steps = new ArrayList<DirectionStep>();

	List<DirectionStep> getSteps() {
		return steps;
	}
}
