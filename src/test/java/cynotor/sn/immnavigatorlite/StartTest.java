/*
 * Signs in offline from the launcher, then checks that the main tab started, that the offline
 * choice was stored and that actv5 holds the service it was given to bind.
 */
package cynotor.sn.immnavigatorlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher, signed in offline, reaches the main tab screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void offlineSignInOpensMainTab() throws Exception {
		TestServers.reset();
		// The returned instance is the one registered for binding; the last assert shows that
		// actv5 bound to it.
		myservice service = TestServers.bindableService();
		actv5 activity = Robolectric.buildActivity(actv5.class).setup().get();
		activity.findViewById(R.id.offline).performClick();
		// Offline sign-in needs no chat server, so the servers are never started here.
		TestServers.await(() -> actv5.loginCompleted);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainTabActv.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.getSharedPreferences("im_navigator", 0).getBoolean("offline", false));
		assertEquals(service, actv5.chatService);
	}

}
