/*
 * Robolectric tests of the Boletos screen against the test servers that Servidores starts, with
 * the FirebaseAuth login set per test. Records are written under users/<uid>/boletos before the
 * screen opens. The screen loads them asynchronously, so the tests wait with Servidores.esperar
 * before reading the list or a toast.
 */
package com.pelsaro.randomcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BoletosTest {

    @Before
    public void iniciar() throws Exception {
        Servidores.iniciar();
        // Signing out before and after each test keeps one test's login out of the next.
        FirebaseAuth.getInstance().signOut();
    }

    @After
    public void sair() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Builds one stored record with status waiting_payment, where only valor, id and produto vary.
     */
    private static Map<String, Object> boleto(String valor, String id, String produto) {
        return Map.of("boleto", "http://b/" + id, "status", "waiting_payment", "data_geracao", "01-02-2024",
                "data_beneficio", "-", "valor", valor, "id", id, "produto", produto);
    }

    @Test
    public void listsBoletosChecksAndOpensThem() throws Exception {
        // nanoTime gives a fresh uid, so records left by other runs are not in this list.
        String uid = "u" + System.nanoTime();
        Servidores.gravar("users/" + uid + "/boletos", Map.of("1", boleto("12345", "1", "45000"),
                "2", boleto("300", "2", "3000"), "3", boleto("ilimitado", "3", "ilimitado")));
        FirebaseAuth.getInstance().signIn(uid, uid + "@x.com");
        Boletos b = Robolectric.setupActivity(Boletos.class);
        // Waits until the screen has built lv from the asynchronous read.
        Servidores.esperar(() -> b.lv != null);
        assertEquals(3, b.lv.getAdapter().getCount());
        // Only the first record, whose produto is 45000, is expected to reach Pagamento as a lot
        // purchase.
        boolean[] lote = {true, false, false};
        // valor is shown as an amount with two decimals from the stored integer, so 12345 shows as
        // R$ 123,45 and 300 as R$ 3,00. The pattern accepts either decimal separator, and
        // ilimitado shows unchanged.
        String[] valor = {"R\\$ 123[.,]45", "R\\$ 3[.,]00", "ilimitado"};
        for (int i = 0; i < 3; i++) {
            View row = b.lv.getAdapter().getView(i, null, b.lv);
            String dados = ((TextView) row.findViewById(R.id.txDados)).getText().toString();
            assertTrue(dados, dados.matches("(?s).*ID: " + (i + 1) + "\n.*Valor:" + valor[i] + "\n.*"));
            row.findViewById(R.id.bt_checar).performClick();
            Intent it = shadowOf(b).getNextStartedActivity();
            assertEquals(Pagamento.class.getName(), it.getComponent().getClassName());
            assertEquals("sim", it.getStringExtra("modo_verificar"));
            assertEquals("" + (i + 1), it.getStringExtra("id"));
            // The default is the opposite of the expected value, so a missing extra fails the
            // assertion.
            assertEquals(lote[i], it.getBooleanExtra("compra_em_lote", !lote[i]));
        }
        // bt_abrir on the second row opens that record's boleto link as a VIEW intent.
        b.lv.getAdapter().getView(1, null, b.lv).findViewById(R.id.bt_abrir).performClick();
        Intent web = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://b/2", web.getDataString());
    }

    @Test
    public void readErrorHidesProgressAndSaysSo() throws Exception {
        FirebaseAuth.getInstance().signIn("u" + System.nanoTime(), "x@x.com");
        // Switches the test server so that the read fails. The finally block resets it, so later
        // tests read normally.
        Servidores.controle("control/deny-read");
        try {
            Robolectric.setupActivity(Boletos.class);
            Servidores.esperar(() -> ("" + ShadowToast.getTextOfLatestToast()).startsWith("Erro ao ler os boletos"));
            // The progress dialog must be closed on the error path as well.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Servidores.controle("control/reset");
        }
    }

    @Test
    public void signedOutAsksForLogin() {
        Robolectric.setupActivity(Boletos.class);
        // When signed out, the toast appears during setup, so no wait is needed.
        assertEquals("Faça login ou cadastre-se para ter acesso a esta área.", ShadowToast.getTextOfLatestToast());
    }
}
