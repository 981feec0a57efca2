/*
 * Launches the app the way the launcher does and drives it through create, start and resume. It
 * then runs the posted ad callbacks and prints the first message sent to the game, whether the
 * banner is on screen, and when the reminder alarm fires.
 */
package com.synelin.InfiniteTemple;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as the launcher does; run with -Dtest=StartExample. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		InfiniteTemple activity = Robolectric.buildActivity(InfiniteTemple.class, launcher).setup().get();
		// Without this the banner's onAdLoaded never runs, and the banner would not count as
		// shown.
		InfiniteTempleTest.idle();
		System.out.println("game told: " + ShadowLog.getLogsForTag("Unity").get(0).msg);
		System.out.println("banner shown: " + InfiniteTempleTest.banner(activity).isShown());
		// %tc prints the full date and time of the trigger, in milliseconds since the epoch.
		System.out.printf("reminder alarm at: %tc%n",
				shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().getTriggerAtMs());
	}
}
