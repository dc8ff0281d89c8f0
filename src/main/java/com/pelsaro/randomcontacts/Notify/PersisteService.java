package com.pelsaro.randomcontacts.Notify;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.pelsaro.randomcontacts.MainActivity;

public class PersisteService extends Service{
	public static boolean unic = true;
	public static long hora;
	final int TEMPO_VIGIA_NOTIFY = 120000;
	final Handler handler = new Handler();
	
	@Override
	public IBinder onBind(Intent intent) {
	   // Started-only service. Binding is refused.
	   return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("eutag","onStartCommand ... Serviço de notificação iniciado ");
	
		// Notify, then reschedule itself every TEMPO_VIGIA_NOTIFY ms
        // The first run comes 120000 ms (2 min) after start, then repeats at that interval. Each
        // start command adds another loop.
        handler.postDelayed(new Runnable() {
			@Override
            public void run() {
                try {
                	MainActivity.notific(PersisteService.this);
					Log.e("eutag","RC 24h");
					// Rescheduling sits after notific, so an exception from it ends the loop.
					handler.postDelayed(this, TEMPO_VIGIA_NOTIFY);
				} catch (Exception e) {
                    e.printStackTrace();   
                }          
            }

        }, TEMPO_VIGIA_NOTIFY); 		
	
		return START_STICKY;
	}

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
