/*
 * Dispatches messages sent to it to update a DirectionActivity: each msg.what code picks a branch
 * that reads msg.obj or msg.arg1 and changes the activity's fields, buttons, overlays or dialogs.
 * MapOpenTask sends codes 60 and 61, first to mark the destination and then to launch navigation,
 * and code 2 can start that task itself. Branches share state only through the activity's fields,
 * such as contactPoint, selectedStep and placeOverlay. Unknown codes do nothing.
 */
package cynotor.sn.immnavigatorlite;

import java.util.List;
import java.util.Locale;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.google.android.maps.GeoPoint;

/**
 * ActivityHandler給「DirectionActivity」用的一個Handler類別。
 */
final class ActivityHandler extends Handler {
	final DirectionActivity activity;
	ActivityHandler(final DirectionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 2: {
				// The contact point is stored even when no navigation is waiting, so a later tap
				// can use it.
				activity.contactPoint=(ContactPoint)msg.obj;
				// Only a waiting navigate request goes on, and the flag is cleared first so that
				// request is served once.
				if(activity.navigatePending) {
					activity.navigatePending=false;
					try {
						actv5.locationTracker.refresh();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// From here the steps match NavigateClickListener.onClick: read the location,
					// build both points, start MapOpenTask.
					Location l=null;
					// With locationMode 2 or above no location is read, so l stays null and the
					// location alert shows.
					if(AppConfig.locationMode<2) {
						l=AppHelper.getBestLocation(activity);
					}
					if(l==null) {
						AppHelper.showAlert(activity,activity.getResources().getString(R.string.ALERT_ALERT),activity.getResources().getString(R.string.PROMPT_LOCERROR_YOU));
					} else {
						// Degrees become integer microdegrees by multiplying by 1E6 and
						// truncating, e.g. 25.5 gives 25500000.
						activity.startPoint = new GeoPoint((int) (l.getLatitude() * 1E6),
								(int) (l.getLongitude() * 1E6));
						if (activity.contactPoint == null) {
							AppHelper.showAlert(activity,activity.getResources().getString(R.string.ALERT_ALERT),activity.getResources().getString(R.string.PROMPT_LOCERROR_CONTACT));
						} else {
							// Double.parseDouble throws NumberFormatException on a non-numeric
							// coordinate string, and nothing here catches it.
							activity.endPoint = new GeoPoint((int) (Double.parseDouble(activity.contactPoint
									.getLatitude()) * 1E6), (int) (Double
									.parseDouble(activity.contactPoint.getLongitude()) * 1E6));
							if (activity.startPoint != null && activity.endPoint != null) {
								final Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("http://maps.google.com/maps?f=d&saddr="
												+ DirectionActivity.formatPoint(activity.startPoint)
												+ "&daddr="
												+ DirectionActivity.formatPoint(activity.endPoint) + "&hl=tw"));
								
								// the top-most parent activity hosts the progress dialog
								Activity gParent = activity;
								// Walks up from the activity itself to its root parent, if any.
								while(gParent.getParent()!=null) {
									gParent = gParent.getParent();
								}
								
								new MapOpenTask(activity, gParent, activity.startPoint,activity.endPoint, activity.mapView)
								.execute();
							}
						}
					}
				}
			}
			break;
		case 5: {
				// Index 0 of the array keys the record in actv5.contactRecords and index 2 goes to
				// the prompt box.
				String[] recordInfo = (String[])msg.obj;
				ContactRecord record = actv5.contactRecords.get(recordInfo[0]);
				String strText = record.getText();
				String strTitle = record.getTitle();
				AppHelper.showPromptBox(activity,strTitle,strText,recordInfo[2]);
			}
			break;
		case 8:
			try {
				// Throwable is caught, so any failure while handling the text is only logged.
				AppHelper.handleText((String)msg.obj, activity);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		case 21:
			DirectionActivity.showCenterPlace(activity,msg.arg1, (GeoPoint)(msg.obj));
			break;
		case 22:
			// Steps are zero-based; the three checks run in order, so a single-step route ends
			// with both buttons disabled.
			activity.selectedStep = (Integer)msg.obj;
			// With three steps, selecting step 2 enables both buttons, then the last-step check
			// turns Next off again.
			if(activity.selectedStep>0) {
				activity.previousButton.setEnabled(true);
				activity.nextButton.setEnabled(true);
			}
			if(activity.selectedStep==(activity.direction.getSteps().size()-1)) {
				activity.nextButton.setEnabled(false);
			}
			if(activity.selectedStep==0) {
				activity.previousButton.setEnabled(false);
				activity.nextButton.setEnabled(activity.direction.getSteps().size()>1);
			}
			GeoPoint stepPoint = new GeoPoint((int)(activity.direction.getSteps().get(activity.selectedStep).getLatitude()*1E6), (int)(activity.direction.getSteps().get(activity.selectedStep).getLongitude()*1E6));
			activity.mapController.animateTo(stepPoint);
			activity.placeOverlay.focusItem(activity.selectedStep);
			break;
		case 31:
			activity.progressDialog.show();
			break;
		case 32:
			activity.progressDialog.dismiss();
			break;
		case 60:
			try {
				final GeoPoint geo = (GeoPoint) msg.obj;
				// Every overlay is removed, and the new PlaceOverlay kept in placeOverlay is the
				// one that code 22 focuses.
				activity.mapView.getOverlays().clear();
				final float density = activity.getResources().getDisplayMetrics().density;
				activity.placeOverlay = new PlaceOverlay(activity);
				activity.mapView.getOverlays().add(activity.placeOverlay);

				// The label is the point back in degrees with six decimals, e.g. 25500000 becomes
				// 25.500000.
				final String description = String.format("%.6f,%.6f", geo.getLatitudeE6()/1E6, geo.getLongitudeE6()/1E6);
				activity.placeOverlay.addResourceMarker(R.drawable.people, geo, description, density);
				activity.mapController.animateTo(geo);
			} catch (final Exception e) {
				e.printStackTrace();
			}
			break;
		case 61:
			Uri uri;
			try {
				final GeoPoint geo = (GeoPoint) msg.obj;
				// routePending is set before the launch attempt, even when no map app is found.
				activity.routePending = true;
				// Locale.US keeps a dot as the decimal separator in the URI whatever the device
				// locale.
				uri = Uri.parse(String.format(Locale.US, "google.navigation:q=%.6f,%.6f", geo.getLatitudeE6()/1E6, geo.getLongitudeE6()/1E6));
				final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setPackage("com.google.android.apps.maps");
				// The intent pinned to the Google Maps package is tried first, then any app for
				// the URI; the alert shows only when neither resolves.
				final List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
				if(list.size() > 0) {
					activity.startActivity(intent);
				} else {
					final Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
					final List<ResolveInfo> list2 = activity.getPackageManager().queryIntentActivities(intent2, 0);
					if(list2.size() > 0) {
						activity.startActivity(intent2);
					} else {
						AppHelper.showAlert(activity,activity.getResources().getString(R.string.ALERT_ALERT),activity.getResources().getString(R.string.ALERT_MAPNOTINSTALLED));
					}

				}
			} catch (final Exception e) {
				e.printStackTrace();
				// Any exception, such as msg.obj not being a GeoPoint, ends in the same
				// not-installed alert.
				AppHelper.showAlert(activity,activity.getResources().getString(R.string.ALERT_ALERT),activity.getResources().getString(R.string.ALERT_MAPNOTINSTALLED));
			}
			break;
		case 90:
			// arg1 from 1 to 3 only alerts, 4 also resets step selection and removes the snippet
			// bubble, and other values are ignored.
			switch(msg.arg1) {
			case 1:
			case 2:
			case 3:
				AppHelper.showAlert(activity,activity.getResources().getString(
						R.string.PROMPT_DIRECTIONSFAIL_TITLE), activity.getResources().getString(
								R.string.PROMPT_DIRECTIONERROR));
				break;
			case 4:
				activity.nextButton.setEnabled(false);
				activity.previousButton.setEnabled(false);
				activity.selectedStep = 0;
				activity.mapView.removeView(activity.snippetView);
				AppHelper.showAlert(activity,activity.getResources().getString(
						R.string.PROMPT_DIRECTIONSFAIL_TITLE), activity.getResources().getString(
								R.string.PROMPT_DIRECTIONERROR));
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
