/*
 * Updates the location screen's coordinate fields from messages sent to the handler. Only message
 * code 1 is handled. It records the update time on myservice, then shows the fix unless it is a
 * network fix arriving while a GPS fix is recent.
 */
package cynotor.sn.immnavigatorlite;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

final class LocationMessageHandler extends Handler {
  final LocationInfoFragment owner;

  LocationMessageHandler(LocationInfoFragment owner){
    super();
    this.owner = owner;
  }

  @Override
  public final void handleMessage(Message msg) {
      switch (msg.what) {
      case 1: // Location Update
          myservice.lastUpdateTime = System.currentTimeMillis();
          Location locTmp = (Location)msg.obj;
              String provider = locTmp.getProvider();
              // A network fix is shown only when more than 60000 ms have passed since
              // myservice.lastGpsTime. For example, a network fix arriving 30 s after the last GPS
              // fix is ignored, while one arriving 90 s after is shown. Fixes with no provider, or
              // from any other provider, are always shown.
              if((provider == null) || (!provider.equals("network") || System.currentTimeMillis()-myservice.lastGpsTime > 60000L)){
                  owner.latitudeText.setText(""+locTmp.getLatitude());
                  owner.longitudeText.setText(""+locTmp.getLongitude());
              }
      break;
      }
  }

}
