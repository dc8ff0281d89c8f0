/*
 * Checks Comando's helpers and Progress_bar under Robolectric: stored values and their defaults,
 * the network check, number, density and date conversions, and the dialogs shown on a live
 * activity. Each test builds its own context or activity, so the tests share no state.
 */
package com.pelsaro.randomcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ComandoTest {

    @Test
    public void storedValuesAndNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        // An unknown key reads back as an empty string, while a null key gives the error text
        // instead of throwing.
        assertEquals("", Comando.get_str(app, "nada"));
        assertEquals("Erro! Entrada nula", Comando.get_str(app, null));
        assertEquals(0, Comando.INSTANCE.get_int(app, "nada"));
        // Robolectric reports an active network by default, so the check is true until the
        // shadow's active network info is cleared on the next line.
        assertTrue(Comando.isRede(app));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Comando.isRede(app));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void numbersAndDates() throws Exception {
        Comando c = Comando.INSTANCE;
        // The expected text is built with the default locale's decimal separator, so the assertion
        // holds in any locale; 0.125 comes out with two decimals, 12.
        assertEquals("0" + new DecimalFormatSymbols().getDecimalSeparator() + "12", c.money(0.125));
        // The hdpi qualifier gives density 1.5, so 3 dp is 4.5 px, which must come back as 5.
        assertEquals(5, c.convertDPpx(RuntimeEnvironment.getApplication(), 3));
        // The gap from the epoch to 5,400,000 ms is ninety minutes, returned as 0, 1, 30, 0: one
        // hour and thirty minutes, with zero in the first and last fields.
        assertEquals(Arrays.asList(0, 1, 30, 0), c.getDiferencaTempo(new Date(0), new Date(90 * 60000)));
        // Text that cannot be parsed yields the current time, checked within a five-second window.
        assertTrue(Math.abs(c.cria_date("x").getTime() - new Date().getTime()) < 5000);
        // the form notific keeps
        String s = "15-12-2026 12:30:00";
        assertEquals(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(s), c.cria_date(s));
    }

    @Test
    public void dialogs() {
        // Progress_bar is built from the activity before setup runs; showing and hiding then
        // happen on the set-up activity.
        ActivityController<Activity> ctl = Robolectric.buildActivity(Activity.class);
        Progress_bar pb = new Progress_bar(ctl.get());
        Activity a = ctl.setup().get();
        pb.showProgressDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        pb.hideProgressDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Comando.msg_ok(a, "Oi");
        assertEquals("Oi", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        String[] dado = {null};
        // The same input dialog is opened twice with "abc" typed. The negative button must leave
        // the callback unused and the positive one must hand it the text. Idling the main looper
        // runs any work the click posted before dado is checked.
        for (int botao : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            Comando.showInputdialog(a, "T", "h", t -> { dado[0] = t; return null; }, InputType.TYPE_CLASS_TEXT);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(d).getView()).setText("abc");
            d.getButton(botao).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (botao == AlertDialog.BUTTON_NEGATIVE) assertNull(dado[0]);
        }
        assertEquals("abc", dado[0]);
    }
}
