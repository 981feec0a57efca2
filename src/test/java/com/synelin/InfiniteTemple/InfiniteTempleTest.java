/*
 * Robolectric tests that start the InfiniteTemple activity, fire AlarmReceiver by hand, and check
 * the results through shadows: "Unity" and "Ads" log lines, the banner view, scheduled alarms,
 * posted notifications and toasts. The helpers launch, idle, banner, logs and receive are shared
 * by the tests. Ad callbacks arrive as tasks posted to the main looper, so a test has to idle it
 * before they take effect. The static running flag is reset before each test because receive()
 * results depend on it.
 */
package com.synelin.InfiniteTemple;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class InfiniteTempleTest {
	/**
	 * Expected text for the default locale, and for any country without its own translation.
	 */
	private static final String ENGLISH = "A new artifact has been discovered! Let's go find it!";
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

	@Before
	public void setUp() {
		// The flag is static, so it is cleared here rather than left from an earlier test.
		InfiniteTemple.isRunningActivity = false;
	}

	/**
	 * Uses the launcher intent, so the manifest must route it to InfiniteTemple. Only create()
	 * runs, so the activity is never started or resumed.
	 */
	private InfiniteTemple launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(InfiniteTemple.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(InfiniteTemple.class, intent).create().get();
	}

	/**
	 * Runs the tasks posted to the main looper, including tasks those tasks post, such as the ad
	 * classes' onAdLoaded and onAdClosed.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The overlay is expected to be the last child of the content frame, with the ad view as its
	 * first child.
	 */
	static View banner(InfiniteTemple activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
	}

	/**
	 * Counts exact matches only, over every log line written so far in this test.
	 */
	private static long logs(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(message)).count();
	}

	/**
	 * Calls onReceive directly instead of waiting for the alarm. The result is null when
	 * notification id 1 is absent.
	 */
	private Notification receive() {
		new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
		return notifications.getNotification(1);
	}

	@Test
	public void launchStartsTheGame() {
		launch();
		assertTrue(InfiniteTemple.isRunningActivity);
		// UnitySendMessage logs "object.method(message)", so this means object NativeConnect,
		// method startGame, empty message.
		assertEquals(1, logs("Unity", "NativeConnect.startGame()"));
	}

	@Test
	public void bannerShowsTopCentreOnItsFirstLoadOnly() {
		InfiniteTemple activity = launch();
		View ad = banner(activity);
		// Hidden first so that idling can show the first onAdLoaded making it visible.
		ad.setVisibility(View.INVISIBLE);
		idle();
		assertEquals(View.VISIBLE, ad.getVisibility());
		LinearLayout overlay = (LinearLayout) ad.getParent();
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, overlay.getGravity());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().height);
		ad.setVisibility(View.INVISIBLE);
		activity.mAdListener.onAdLoaded();
		assertEquals(View.INVISIBLE, ad.getVisibility());
	}

	@Test
	public void interstitialShowsOnlyWhenLoadedAndLoadsAgainAfterEachClose() throws InterruptedException {
		InfiniteTemple activity = launch();
		// Nothing has loaded before the looper is idled, so this call shows nothing.
		activity.callShowInterstitial();
		idle();
		assertEquals(0, logs("Ads", "interstitial shown"));
		assertEquals(2, logs("Ads", "interstitial loaded"));
		// Called off the main thread, the show is expected to happen only after the next idle().
		Thread game = new Thread(activity::callShowInterstitial);
		game.start();
		game.join();
		assertEquals(0, logs("Ads", "interstitial shown"));
		idle();
		// On the main thread it shows at once. The idle() above ran the close and the reload, so
		// the count reaches 2.
		activity.callShowInterstitial();
		assertEquals(2, logs("Ads", "interstitial shown"));
	}

	@Test
	public void eachLaunchLeavesOneReminderForTomorrowAt1915() {
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// Launching twice must still leave only one alarm.
		launch();
		InfiniteTemple activity = launch();
		assertEquals(1, alarms.getScheduledAlarms().size());
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(alarm.operation.isBroadcast());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
		// The manifest must declare the receiver, or the alarm's broadcast reaches nothing.
		assertEquals(1, app.getPackageManager().queryBroadcastReceivers(intent, 0).size());
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		// %tF gives yyyy-MM-dd, so the trigger must be tomorrow's date at exactly 19:15:00 local
		// time.
		assertEquals(String.format("%tF 19:15:00", tomorrow), String.format("%1$tF %1$tT", alarm.getTriggerAtMs()));
		activity.clearAlarm();
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void reminderPostsNotificationThatOpensTheGame() {
		// A long toast is expected to carry the same text as the notification.
		Notification notification = receive();
		assertEquals(ENGLISH, ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		assertEquals(R.drawable.icon_push_small, notification.getSmallIcon().getResId());
		assertEquals(ENGLISH, notification.tickerText);
		assertEquals("Infinite Temple", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(ENGLISH, notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notification.defaults);
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertTrue(notification.contentIntent.isActivity());
		assertEquals(InfiniteTemple.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void whileTheGameRunsNothingIsPostedButEarlierNotificationsAreCleared() {
		receive();
		// setup() creates, starts and resumes the activity. After that, receiving posts nothing
		// and also removes the notification posted above.
		var game = Robolectric.buildActivity(InfiniteTemple.class).setup();
		ShadowToast.reset();
		assertNull(receive());
		assertNull(ShadowToast.getLatestToast());
		// Pausing lets a reminder post again, and resuming removes it again.
		game.pause();
		assertNotNull(receive());
		game.resume();
		assertNull(receive());
	}

	@Test
	public void messageFollowsTheCountryNotTheLanguage() {
		// France and Korea get their own texts, but French-speaking Canada gets English, because
		// the country is what picks the text.
		Locale.setDefault(Locale.FRANCE);
		Notification france = receive();
		assertEquals("Un nouvel artefact a été découvert ! Retrouvons-le !", france.tickerText);
		assertEquals("Infinite Temple", france.extras.getString(Notification.EXTRA_TITLE));
		Locale.setDefault(Locale.KOREA);
		assertEquals("무한의 유물", receive().extras.getString(Notification.EXTRA_TITLE));
		Locale.setDefault(Locale.CANADA_FRENCH);
		assertEquals(ENGLISH, receive().tickerText);
	}
}
