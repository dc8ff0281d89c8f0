/*
 * Builds one Android notification with vibration, a blinking yellow light and the default sound,
 * which opens a given activity with four string extras when tapped, and posts it under an id the
 * caller chooses. The constructor sets up the builder and a content intent with empty extras.
 * configure_activity can replace those extras later, and notificar should come last because it
 * builds from the builder's current state.
 */
package com.pelsaro.randomcontacts.Notify;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.pelsaro.randomcontacts.R;

public class Notify {
	
	public Context c;
	
	public NotificationCompat.Builder mBuilder;
	public PendingIntent resultPendingIntent;
	private static int proximo_pedido = 0;
	/**
	 * The static counter hands each instance its own request code: the first instance gets 0, the
	 * next 1.
	 */
	private final int pedido = proximo_pedido++;

	public Notify(Context c, String titulo, String descr, Class activityClass) {
		this.c   = c;
		mBuilder =
		        new NotificationCompat.Builder(c)
		        .setSmallIcon(R.drawable.mini)
		        .setContentTitle(titulo)
		        .setContentText(descr);

		// Alternates off and on durations in milliseconds, starting with a 1000 ms wait.
		mBuilder.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });
		// The light stays on for 3000 ms, then off for 3000 ms.
		mBuilder.setLights(Color.YELLOW, 3000, 3000);
		
		Uri alarmSound = Settings.System.DEFAULT_NOTIFICATION_URI;
        mBuilder.setSound(alarmSound);
        
        configure_activity(activityClass,"","","","");		
	}	
	
	public void setTitulo(String t){
		mBuilder.setContentTitle(t);
	}
	
	public void setDescri(String d){
		mBuilder.setContentText(d);
	}

	public void configure_activity(Class activityClass,String tag, String uid, String file, String cityid) {
	    Intent resultIntent = new Intent(this.c, activityClass);
	    resultIntent.putExtra("nome",tag);
	    resultIntent.putExtra("uid",uid);
	    resultIntent.putExtra("foto",file);
	    resultIntent.putExtra("cat",cityid);

	    // Each instance has its own request code, so FLAG_UPDATE_CURRENT updates only this
	    // notification's PendingIntent and leaves those of notifications already shown alone.
	    resultPendingIntent = PendingIntent.getActivity(this.c,pedido,resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
	    // Reattaches the content intent so the builder holds the newly created PendingIntent.
	    abre_activity();
	}	

	public void abre_activity() {    
	    mBuilder.setContentIntent(resultPendingIntent);
	}	

	public void notificar(int id_not){
        NotificationManager mNotificationManager =
                (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
	    // Posting again with the same id replaces the earlier notification.
	    mNotificationManager.notify(id_not, mBuilder.build());
	}

}
