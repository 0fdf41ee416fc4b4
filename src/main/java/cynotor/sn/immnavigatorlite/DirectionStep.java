package cynotor.sn.immnavigatorlite;

import java.io.Serializable;

/**
 * One step of a Direction: where it is, in degrees, and what to do there.
 */
final class DirectionStep implements Serializable {
	private final String instruction;
	private final double latitude;
	private final double longitude;

	DirectionStep(String instruction, double latitude, double longitude) {
		this.instruction = instruction;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	double getLatitude() {
		return latitude;
	}

	double getLongitude() {
		return longitude;
	}

	String getInstruction() {
		return instruction;
	}
}
