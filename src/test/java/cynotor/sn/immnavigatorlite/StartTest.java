package cynotor.sn.immnavigatorlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher, signed in offline, reaches the main tab screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/** Runs the main looper until cond holds, for at most 20 s of background work. */
	static void await(java.util.function.BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", cond.getAsBoolean());
	}

	/**
	 * Robolectric creates no service on bindService: hand it a real myservice, as the host would.
	 */
	static myservice bindableService() {
		myservice service = Robolectric.setupService(myservice.class);
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new android.content.ComponentName(app, myservice.class), new LocalServiceBinder(service));
		return service;
	}

	@Test
	public void offlineSignInOpensMainTab() throws Exception {
		myservice service = bindableService();
		actv5 activity = Robolectric.buildActivity(actv5.class).setup().get();
		activity.findViewById(R.id.offline).performClick();
		await(() -> actv5.loginCompleted);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainTabActv.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.getSharedPreferences("im_navigator", 0).getBoolean("offline", false));
		assertEquals(service, actv5.chatService);
	}
}
