/*
 * Unity host activity that overlays an AdMob banner at the top of the screen, keeps an
 * interstitial ad loaded for the game to show, and arms a next-day reminder alarm handled by
 * AlarmReceiver. onCreate builds the banner layout, starts the first interstitial load, marks the
 * activity as running, re-arms the alarm and only then sends startGame to the Unity object
 * NativeConnect. isRunningActivity is toggled by onResume and onPause so AlarmReceiver can
 * suppress reminders while the game is visible. callShowInterstitial shows the interstitial on the
 * UI thread, or starts a new load if none is ready.
 */
package com.synelin.InfiniteTemple;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Calendar;

public class InfiniteTemple extends UnityPlayerActivity {
	
	private AdView _adView;
	private LinearLayout _adViewLayout;
	private InterstitialAd _interstitialAd;
	private String BANNER_UNIT_ID			= "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_UNIT";
	private String INTERSTITIAL_UNIT_ID		= "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_UNIT";
	@SuppressWarnings("unused")
	private String VIDEO_UNIT_ID			= "ca-app-pub-XXXXXXXXXXXXXXXX/VIDEO_UNIT";
	private boolean _isAdStart				= false;
	
	/**
	 * Used only by the banner; the guard makes the first successful load reveal and raise the
	 * banner, while later loads leave its visibility untouched.
	 */
	AdListener				mAdListener		= new AdListener()
	{
		@Override
		public void onAdLoaded() {
			if(!_isAdStart)
			{
				_adView.refreshDrawableState();
				_adView.setVisibility(View.VISIBLE);
				_adView.bringToFront();
				
				_isAdStart = true;
			}
		}
	};
	
	/**
	 * Static so AlarmReceiver can read it without an activity instance; it is true between
	 * onResume and onPause.
	 */
	public static boolean isRunningActivity = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_loadBanner();
		_loadInterstitial();
		
		isRunningActivity = true;
		// Each launch cancels and re-arms the alarm, so the reminder fires on the day after the
		// most recent launch.
		setNotification();
		
		UnityPlayer.UnitySendMessage("NativeConnect", "startGame", "");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isRunningActivity = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isRunningActivity = false;
	}
	
	private void _loadBanner() {
		LinearLayout layout                = new LinearLayout(InfiniteTemple.this);
		LinearLayout.LayoutParams layout_p = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
		
		layout.setVerticalGravity(Gravity.TOP);
		layout.setHorizontalGravity(Gravity.CENTER);
		
		// addContentView layers the full-screen layout over the Unity view instead of replacing
		// it, and the TOP and CENTER gravity pin the banner to the top center.
		addContentView(layout, layout_p);
		
		_adViewLayout = layout;
		
		_makeBanner();
	}
	
	private void _makeBanner() {
		_adView = new AdView(this);
		_adView.setAdSize(AdSize.BANNER);
		_adView.setAdUnitId(BANNER_UNIT_ID);
		_adView.setAdListener(mAdListener);
		_adViewLayout.addView(_adView);
		
		_requestAdView();
	}
	
	private void _requestAdView() {
		AdRequest adRequest = new AdRequest.Builder().build();
		_adView.loadAd(adRequest);
	}
	
	
	
	
	private void _loadInterstitial() {
		_interstitialAd = new InterstitialAd(this);
		_interstitialAd.setAdUnitId(INTERSTITIAL_UNIT_ID);
		_interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// After each close, a fresh InterstitialAd is created and loaded so the next show
				// request has a new ad ready.
				_loadInterstitial();
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				
			}
		});
		
		AdRequest adRequest = new AdRequest.Builder().build();
		_interstitialAd.loadAd(adRequest);
	}
	
	public void callShowInterstitial() {
		_showInterstitial();
	}
	
	private void _showInterstitial() {
		// Posting to the UI thread lets callers on other threads use this; if no ad is loaded yet,
		// nothing is shown this time and a new load starts instead.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_interstitialAd.isLoaded()) {
					_interstitialAd.show();
				}
				else {
					_loadInterstitial();
				}
			}
		});
	}
	
	// Schedules a reminder for 19:15 on the following day
	void setNotification() {
        clearAlarm();

        AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Adding a day before setting the time means it never fires the same evening; for example,
        // a call at 08:00 on the 3rd targets 19:15:00 on the 4th, with the current milliseconds
        // kept.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 15);
        calendar.set(Calendar.SECOND, 0);
        // RTC_WAKEUP wakes the device at that wall-clock time, and set is one-shot, so no further
        // reminder is armed until the activity is created again.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
	}

	void clearAlarm() {
		AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmReceiver.class);
		// Same target class and request code 0 as in setNotification, so this yields a matching
		// PendingIntent, which cancel needs in order to remove the pending alarm.
		PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pIntent);
	}
}
