/*
 * Handles the broadcast from the alarm that InfiniteTemple schedules, posting a localized reminder
 * only when the game activity is not in the foreground. It reads the static isRunningActivity
 * flag, which the activity sets in onCreate and onResume and clears in onPause. It picks a title
 * and message from the default locale's country code, then shows them both as a toast and as a
 * notification that reopens the activity.
 */
package com.synelin.InfiniteTemple;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears this app's notifications before the check, so a stale reminder is removed even
		// when the game is in the foreground and no new one is posted.
		notificationManager.cancelAll();
		
		// The flag is a static field, so it is only meaningful within the same process; in a fresh
		// process it starts false and the reminder is shown.
		if( InfiniteTemple.isRunningActivity == false )
		{
			// Matching is by country code, not language, so a Korean-language device set to the US
			// gets the English text; any unlisted country keeps the English default, and only KR
			// changes the title.
			String loc = Locale.getDefault().getCountry();
			String _message = "A new artifact has been discovered! Let's go find it!";
			String _title = "Infinite Temple";

			if( loc.equals("KR") ) {
				_title = "무한의 유물";
				_message = "새로운 유물을 발견했어요! 함께 모험을 떠나볼까요?";
			}
			else if( loc.equals("CN") ) {
				_message = "发现了新的遗物！那么一起进行冒险吧？";
			}
			else if( loc.equals("TW") ) {
				_message = "一起去冒險嗎？";
			}
			else if( loc.equals("JP") ) {
				_message = "新しい遺物を発見しました！一緒に冒険へ旅立ちましょう！";
			}
			else if( loc.equals("FR") ) {
				_message = "Un nouvel artefact a été découvert ! Retrouvons-le !";
			}
			else if( loc.equals("IT") ) {
				_message = "Un nuovo artefatto e' stato scoperto! Andiamo a trovarlo!";
			}
			else if( loc.equals("RU") ) {
				_message = "Обнаружен новый артефакт! Давайте найдем его!";
			}
			else if( loc.equals("DE") ) {
				_message = "Es wurde ein neues Artefakt entdeckt. Finde es!";
			}
			else if( loc.equals("ES") ) {
				_message = "¡Se ha descubierto un nuevo artefacto! ¡Busquémoslo!";
			}
			else if( loc.equals("PT") ) {
				_message = "Um novo artefato foi descoberto! Vamos achá-lo!";
			}
			
			Toast.makeText(context, _message, Toast.LENGTH_LONG).show();
	        
	        // Tapping the notification launches InfiniteTemple through this PendingIntent.
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, InfiniteTemple.class), PendingIntent.FLAG_UPDATE_CURRENT);
	        NotificationCompat.Builder mCompatBuilder = new NotificationCompat.Builder(context);
	        mCompatBuilder.setSmallIcon(R.drawable.icon_push_small);
	        mCompatBuilder.setTicker(_message);
	        mCompatBuilder.setContentTitle(_title);
	        mCompatBuilder.setContentText(_message);
	        mCompatBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
	        mCompatBuilder.setContentIntent(contentIntent);
	        mCompatBuilder.setAutoCancel(true);
	        
	        // The fixed id 1 makes a newer reminder replace an older one instead of stacking, and
	        // auto-cancel removes it once tapped.
	        notificationManager.notify(1, mCompatBuilder.build());
		}
	}
}
