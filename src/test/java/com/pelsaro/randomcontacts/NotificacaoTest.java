/*
 * Covers the reminder: PersisteService is started from the intent MainActivity queued, the main
 * looper is advanced, and notifications are counted. Also checks that a later Notify leaves an
 * earlier one's tap intent unchanged.
 */
package com.pelsaro.randomcontacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.pelsaro.randomcontacts.Notify.Notify;
import com.pelsaro.randomcontacts.Notify.PersisteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NotificacaoTest {

    @Test
    public void remindsAfterTwoMinutesAtMostOnceADay() {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        // The service is built from the very intent MainActivity started, then created and given
        // one start command.
        Robolectric.buildService(PersisteService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager avisos = shadowOf(nm);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At 119 s nothing has shown; one more second reaches two minutes, and a single reminder
        // appears that opens MainActivity when tapped.
        looper.idleFor(Duration.ofSeconds(119));
        assertEquals(0, avisos.size());
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(1, avisos.size());
        assertEquals(MainActivity.class.getName(), shadowOf(avisos.getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getComponent().getClassName());

        // After clearing, another two minutes bring nothing, because a reminder was already shown
        // within the day.
        nm.cancelAll();
        looper.idleFor(Duration.ofMinutes(2));
        assertEquals(0, avisos.size());

        // Moving ultima_notificacao back 25 hours, in the dd-MM-yyyy HH:mm:ss form, makes the next
        // two-minute check remind again.
        Date ontem = new Date(new Date().getTime() - 25 * 3600000L);
        Comando.set_str(main, "ultima_notificacao", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(ontem));
        looper.idleFor(Duration.ofMinutes(2));
        assertEquals(1, avisos.size());
    }

    @Test
    public void laterNotificationLeavesEarlierTapTargetAlone() {
        Notify primeira = new Notify(RuntimeEnvironment.getApplication(), "a", "b", MainActivity.class);
        primeira.configure_activity(MainActivity.class, "tag", "u", "f", "c");
        new Notify(RuntimeEnvironment.getApplication(), "c", "d", MainActivity.class);
        // The first notification's intent must still carry "tag" as its "nome" extra after the
        // second Notify is built.
        assertEquals("tag", shadowOf(primeira.resultPendingIntent).getSavedIntent().getStringExtra("nome"));
    }
}
