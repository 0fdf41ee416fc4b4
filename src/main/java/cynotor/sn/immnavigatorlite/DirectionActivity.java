/*
 * Directions from the user to one buddy, named by the "jid" extra. The buddy's last shared point
 * is taken from AppConfig.contactPoints, or asked for when unknown (the answer comes to the
 * handler as message 2). The navigate button stores the two ends in startPoint and endPoint and
 * opens the navigation; when the screen next shows, RouteTask asks the directions service for
 * the route between those ends and has it drawn, one marker per step, and previous, next and the
 * step list walk through it. Session messages reach ActivityHandler through handler.
 */
package cynotor.sn.immnavigatorlite;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.util.List;
import java.util.Locale;

public class DirectionActivity extends MapActivity {

	ActivityHandler handler;
	MapView mapView;
	MapController mapController;
	/**
	 * Holds one marker per step of direction, in step order, so that a step index is also the
	 * marker's index.
	 */
	PlaceOverlay placeOverlay;
	TextView snippetView;
	ProgressDialog progressDialog;
	Button previousButton, nextButton;
	Direction direction;
	int selectedStep;
	ContactPoint contactPoint;
	/**
	 * Set when the buddy's point was not known on create; the handler navigates once it arrives.
	 */
	boolean navigatePending;
	GeoPoint startPoint, endPoint;
	/**
	 * Set when a navigation is opened (ActivityHandler case 61); the next resume fetches the route
	 * between startPoint and endPoint, other resumes keep the drawn route and step.
	 */
	boolean routePending;

	/**
	 * "lat,lon" in degrees with six decimals, e.g. 25033964, 121564472 gives
	 * "25.033964,121.564472".
	 */
	static String formatPoint(GeoPoint p) {
		return String.format(Locale.US, "%.6f,%.6f", p.getLatitudeE6() / 1E6, p.getLongitudeE6() / 1E6);
	}

	/**
	 * Marks the point with the drawable (people when 0) and centres the map on it.
	 */
	static void showCenterPlace(DirectionActivity a, int drawable, GeoPoint p) {
		if (drawable == 0) {
			drawable = R.drawable.people;
		}
		final float density = a.getResources().getDisplayMetrics().density;
		a.placeOverlay.addResourceMarker(drawable, p, formatPoint(p), density);
		a.mapController.animateTo(p);
		a.mapView.invalidate();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return direction != null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new ActivityHandler(this);
		setContentView(R.layout.direction);
		mapView = (MapView) findViewById(R.id.directionmap);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();

		progressDialog = new ProgressDialog(AppHelper.wrapTheme(this));
		progressDialog.setMessage(this.getResources().getString(R.string.PGOGRESS_WAIT));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		// The bubble SnippetFocusListener places above the focused marker.
		snippetView = new TextView(this);
		snippetView.setBackgroundColor(Color.WHITE);

		placeOverlay = new PlaceOverlay(this);
		placeOverlay.setOnFocusChangeListener(new SnippetFocusListener(this));
		mapView.getOverlays().add(placeOverlay);

		Button navigateButton = (Button) findViewById(R.id.navigate);
		navigateButton.setOnClickListener(new NavigateClickListener(this));
		previousButton = (Button) findViewById(R.id.previous);
		previousButton.setOnClickListener(new StepClickListener(this, -1));
		nextButton = (Button) findViewById(R.id.next);
		nextButton.setOnClickListener(new StepClickListener(this, 1));
		Button stepListButton = (Button) findViewById(R.id.steplist);
		stepListButton.setOnClickListener(new DirectionListClickListener(this));
		// Step buttons work only once a direction exists; showRoute enables them.
		previousButton.setEnabled(false);
		nextButton.setEnabled(false);
		stepListButton.setEnabled(false);

		String jid = getIntent().getStringExtra("jid");
		contactPoint = AppConfig.contactPoints.get(jid);
		if (contactPoint == null) {
			navigatePending = true;
			try {
				// Throws when the static session is null; onResume then sends the user to the
				// login screen.
				actv5.session.requestLocation(jid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws direction, the route RouteTask got: a new overlay with one marker per step (the user's
	 * own marker first), on a map zoomed so that the route's ends, and so its markers, stand apart.
	 */
	void showRoute() {
		mapView.getOverlays().clear();
		placeOverlay = new PlaceOverlay(this);
		placeOverlay.setOnFocusChangeListener(new SnippetFocusListener(this));
		mapView.getOverlays().add(placeOverlay);
		final float density = getResources().getDisplayMetrics().density;
		List<DirectionStep> steps = direction.getSteps();
		for (int i = 0; i < steps.size(); i++) {
			DirectionStep step = steps.get(i);
			GeoPoint p = new GeoPoint((int) (step.getLatitude() * 1E6), (int) (step.getLongitude() * 1E6));
			placeOverlay.addResourceMarker(i == 0 ? R.drawable.people_me : R.drawable.people, p,
					step.getInstruction() + "\n" + formatPoint(p), density);
		}
		mapController.zoomToSpan(Math.abs(startPoint.getLatitudeE6() - endPoint.getLatitudeE6()),
				Math.abs(startPoint.getLongitudeE6() - endPoint.getLongitudeE6()));
		findViewById(R.id.steplist).setEnabled(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without a session the user is sent to the actv5 login screen in a cleared task, as the
		// map screen does.
		if (actv5.session == null) {
			Intent loginview = new Intent();
			loginview.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			loginview.setClassName("cynotor.sn.immnavigatorlite", actv5.class.getName());
			startActivity(loginview);
			finish();
		} else {
			actv5.session.setActiveHandler(handler);
			myservice.setPaused(false);
			// The ends are set by the navigate flow, whose destination message leaves only the
			// destination marker; coming back from the navigation fetches and draws the whole route.
			if (routePending && startPoint != null && endPoint != null) {
				routePending = false;
				new RouteTask(this).execute();
			}
		}
	}

	@Override
	public void onPause() {
		myservice.setPaused(true);
		super.onPause();
	}
}
