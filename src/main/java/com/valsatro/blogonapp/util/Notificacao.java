/*
 * Posts a system notification with a title and message, using the app icon. Tapping it opens
 * PrincipalActivity and the notification dismisses itself.
 */
package com.valsatro.blogonapp.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.valsatro.blogonapp.PrincipalActivity;
import com.valsatro.nostalgia.R;

import java.util.Random;

public class Notificacao {

	static public void mostraNotificacao(String titulo, String mensagem, Context ctx) {

		long tempoDefinido = System.currentTimeMillis();

		Notification notification = new Notification(R.drawable.appicon, titulo, tempoDefinido);
		Intent telaApp = new Intent(ctx, PrincipalActivity.class);
		// Request code 0 and FLAG_UPDATE_CURRENT make every call reuse one PendingIntent for the
		// same activity.
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, telaApp, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(ctx, titulo, mensagem, pendingIntent);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// DEFAULT_ALL turns on the system default sound, vibration and lights for this
		// notification.
		notification.defaults = Notification.DEFAULT_ALL;

		NotificationManager notificationManager = 
				(NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		// random id so each notification is shown separately
		int currentid = new Random().nextInt(Integer.MAX_VALUE);

		notificationManager.notify(currentid, notification);
	}
}
