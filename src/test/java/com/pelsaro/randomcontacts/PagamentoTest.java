/*
 * Drives the Pagamento screen under Robolectric against the local server that Servidores starts,
 * covering boleto creation and listing, card form errors, refused and paid card purchases, boleto
 * verification and the CadastroVendedor seller boleto. Each test signs in a new user id, writes
 * its users record and resets two static flags, so no earlier test's data or state can satisfy its
 * waits. The helpers open Pagamento with the extras its callers send, fill and submit the card
 * dialog, and wait for alert dialogs or database values while idling the main looper so callbacks
 * run. Control calls to the gateway (pay-next-card, pay/<id>) must come before the action whose
 * answer they decide.
 */
package com.pelsaro.randomcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PagamentoTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private String uid;

    @Before
    public void antes() throws Exception {
        Servidores.iniciar();
        // Reset because a value left by an earlier flow would satisfy this test's waits, e.g.
        // sellerBoletoIsCreatedAndReported waits for gerado_boleto_lote to become
        // aguardando_pagamento.
        Pagamento.update_executado = false;
        CadastroVendedor.gerado_boleto_lote = "";
        // nanoTime gives every test a fresh uid, and the server is shared across tests (iniciar
        // starts it once), so boletos and records from earlier tests stay under other paths; the
        // single row that Boletos must show depends on this.
        uid = "u" + System.nanoTime();
        FirebaseAuth.getInstance().signIn(uid, uid + "@x.com");
        Servidores.gravar("users/" + uid, Map.of("nome", "Ana", "cpf", "12345678901", "email", "a@x.com",
                "celular", "(11) 99999-9999", "tipo", "comum"));
    }

    @After
    public void depois() {
        FirebaseAuth.getInstance().signOut();
    }

    /** Starts Pagamento as its callers do: to verify boleto x (a 3000 purchase), or to buy plan x. */
    private Pagamento abrir(String modo, String x, boolean lote, int amount) throws Exception {
        Intent i = new Intent(ctx, Pagamento.class).putExtra("modo_verificar", modo).putExtra("compra_em_lote", lote);
        if (modo.equals("sim")) i.putExtra("id", x).putExtra("lojix_plano_novo", "3000");
        else i.putExtra("amount", amount).putExtra("lojix_plano_novo", x);
        Pagamento p = Robolectric.buildActivity(Pagamento.class, i).setup().get();
        TextView cpf = p.findViewById(R.id.txCpf);
        // Buttons are clicked only after txCpf has been filled from the users record written in
        // antes, which the tests take as the screen being loaded.
        Servidores.esperar(() -> cpf.length() > 0);
        return p;
    }

    /** Waits for a showing dialog whose message holds the text, dismisses it and gives the message. */
    private static String dialogo(String trecho) throws InterruptedException {
        Servidores.esperar(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Joining with "" turns a null message into the text null, so contains never receives
            // null.
            return d != null && d.isShowing() && ("" + shadowOf(d).getMessage()).contains(trecho);
        });
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Dismissing matters: the next dialogo call also looks at the latest dialog, and a
        // dismissed one fails its isShowing check, so it must be a newly shown dialog.
        d.dismiss();
        return "" + shadowOf(d).getMessage();
    }

    /**
     * Polls caminho every 100 ms of looper time until its value equals valor, and fails with the
     * path as message after 10 s; equals also compares type, so "1990" matches only if the server
     * gives back that String.
     */
    private static void espera(String caminho, Object valor) throws Exception {
        long fim = System.currentTimeMillis() + 10000;
        while (!valor.equals(Servidores.ler(caminho).getValue())) {
            assertTrue(caminho, System.currentTimeMillis() < fim);
            Servidores.rodar(100);
        }
    }

    /**
     * Opens a new card dialog through btCartao, fills as many fields as values are given and
     * clicks Finalizar; fields past campos.length are not touched, so cartao(p) with no values
     * only submits.
     */
    private static void cartao(Pagamento p, String... campos) {
        p.findViewById(R.id.btCartao).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // campos[i] goes to ids[i]: card number, holder name, expiry, CVV, then the address fields
        // ending with CEP.
        int[] ids = {R.id.card_number, R.id.name, R.id.expiration, R.id.cvv, R.id.txRua, R.id.txNrua,
                R.id.txBairro, R.id.txCidade, R.id.txUF, R.id.txCep};
        for (int i = 0; i < campos.length; i++) ((EditText) d.findViewById(ids[i])).setText(campos[i]);
        ArrayList<View> bt = new ArrayList<>();
        // The submit button is found by its visible text and the first match is clicked; with no
        // match get(0) throws IndexOutOfBoundsException.
        d.getWindow().getDecorView().findViewsWithText(bt, "Finalizar", View.FIND_VIEWS_WITH_TEXT);
        bt.get(0).performClick();
    }

    private String boleto() throws Exception {
        // Buys plan 3000 for 1990 by boleto, requires the success dialog, and returns the boleto
        // id that Pagamento stored under pg_id.
        abrir("nao", "3000", false, 1990).findViewById(R.id.btBoleto).performClick();
        assertTrue(dialogo("Boleto gerado").startsWith("Parabéns! Boleto gerado com sucesso"));
        return Comando.get_str(ctx, "pg_id");
    }

    @Test
    public void boletoIsSavedAndListedWithItsCheck() throws Exception {
        String id = boleto();
        assertEquals("aguardando_pagamento", Comando.get_str(ctx, "pg_status"));
        assertTrue(Comando.get_str(ctx, "pg_boleto_url").endsWith("/boletos/" + id));
        String b = "users/" + uid + "/boletos/" + id + "/";
        // espera rather than one read, since the boleto record is written asynchronously; once
        // valor is present, status and produto are read from the same record.
        espera(b + "valor", "1990");
        assertEquals("aguardando_pagamento", Servidores.ler(b + "status").getValue());
        assertEquals("3000", Servidores.ler(b + "produto").getValue());

        // lv is null until Boletos has loaded the list, so the wait checks both that it exists and
        // that it has exactly this user's one boleto.
        Boletos lista = Robolectric.buildActivity(Boletos.class).setup().get();
        Servidores.esperar(() -> lista.lv != null && lista.lv.getCount() == 1);
        View linha = lista.lv.getAdapter().getView(0, null, lista.lv);
        assertTrue(((TextView) linha.findViewById(R.id.txDados)).getText().toString().contains("ID: " + id));
        // The check button must start Pagamento with the same extras abrir("sim", id, false, 0)
        // sends, which is the path verifyGrantsCreditsOnlyOnceAfterPayment tests.
        linha.findViewById(R.id.bt_checar).performClick();
        Intent i = shadowOf(lista).getNextStartedActivity();
        assertEquals("sim", i.getStringExtra("modo_verificar"));
        assertEquals(id, i.getStringExtra("id"));
        assertEquals("3000", i.getStringExtra("lojix_plano_novo"));
        assertEquals(false, i.getExtras().get("compra_em_lote"));
    }

    @Test
    public void cardFormErrorsRefusalAndPaidSingleAndBatchPurchases() throws Exception {
        // Starts the stored value read by ler_f at 100, so the paid 3000 plan shows as 100 + 3000
        // = 3100.
        MainActivity.gravar_f(ctx, "100");
        Pagamento p = abrir("nao", "3000", false, 1990);
        // Only a 3-digit number and nothing else: the error dialog must list every problem, one
        // per line, down to the blank CEP.
        cartao(p, "411");
        String erro = dialogo("Existe um ou mais erros impeditivos");
        assertTrue(erro.contains("Número do cartão inválido\nNome do titular ausente"));
        assertTrue(erro.contains("Campo CEP em branco."));

        // A fully filled form with no control call before it is refused by the gateway, and the
        // dialog ends with the gateway's reason.
        cartao(p, "4111111111111111", "Ana", "1230", "123", "Rua A", "1", "Centro", "SP", "SP", "01000-000");
        assertTrue(dialogo("Não foi possível").endsWith("Erro: cartao recusado"));

        // Makes only the next card charge succeed, which is why the batch purchase below needs its
        // own call.
        Servidores.controle("control/pay-next-card");
        cartao(p);
        dialogo("Pagamento realizado com sucesso");
        // After the paid plan the user's tipo must move from comum to cliente.
        assertEquals("3100", MainActivity.ler_f(ctx));
        espera("users/" + uid + "/tipo", "cliente");

        // Batch purchase: lote_saldo 5000 plus plan 45000 must give 50000, tipo becomes vendedor
        // and ler_f stays 3100, so batch credits never go to that value.
        Servidores.gravar("users/" + uid + "/lote_saldo", "5000");
        Servidores.controle("control/pay-next-card");
        cartao(abrir("nao", "45000", true, 4950), "4111111111111111", "Ana", "1230", "123");
        dialogo("Pagamento realizado com sucesso");
        espera("users/" + uid + "/lote_saldo", "50000");
        // Runs the looper another second so a late write to tipo has arrived before it is read.
        Servidores.rodar(1000);
        assertEquals("vendedor", Servidores.ler("users/" + uid + "/tipo").getValue());
        assertEquals("3100", MainActivity.ler_f(ctx));
    }

    @Test
    public void verifyGrantsCreditsOnlyOnceAfterPayment() throws Exception {
        String id = boleto();
        // Before the gateway marks the boleto paid, verifying must report no recognized payment,
        // ending with Ref: and the boleto id.
        abrir("sim", id, false, 0);
        assertTrue(dialogo("Ainda não foi reconhecido pagamento").endsWith("Ref: " + id));
        Servidores.controle("control/pay/" + id);
        // Verifying twice must leave ler_f at 3000 both times; a second grant would make it 6000.
        for (int i = 0; i < 2; i++) {
            abrir("sim", id, false, 0);
            dialogo("Seu pagamento foi reconhecido");
            assertEquals("3000", MainActivity.ler_f(ctx));
        }
        Servidores.rodar(1000);
        // The grant must also write data_beneficio, matching two digits, slash, two digits, slash,
        // four digits, hyphen, hh:mm.
        assertTrue(("" + Servidores.ler("users/" + uid + "/boletos/" + id + "/data_beneficio").getValue()).matches("\\d\\d/\\d\\d/\\d{4}-\\d\\d:\\d\\d"));
    }

    @Test
    public void emptyCpfOnEitherButtonAndNoNetwork() throws Exception {
        Pagamento p = abrir("nao", "3000", false, 1990);
        ((TextView) p.findViewById(R.id.txCpf)).setText("");
        for (int bt : new int[] {R.id.btCartao, R.id.btBoleto}) {
            p.findViewById(bt).performClick();
            assertEquals("Verifique os campos obrigatórios (*)", dialogo("Verifique"));
        }
        // Without an active network, a Pagamento started with no extras must toast Sem Internet.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Pagamento.class).setup();
        assertEquals("Sem Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sellerBoletoIsCreatedAndReported() throws Exception {
        CadastroVendedor c = Robolectric.buildActivity(CadastroVendedor.class).setup().get();
        TextView cpf = c.findViewById(R.id.txCpf);
        Servidores.esperar(() -> cpf.length() > 0);
        // comprarBoleto finishes asynchronously; the static gerado_boleto_lote turning
        // aguardando_pagamento is the signal that the boleto exists.
        c.comprarBoleto();
        Servidores.esperar(() -> CadastroVendedor.gerado_boleto_lote.equals("aguardando_pagamento"));
        // Advances the main looper's clock by 1 s, running whatever is scheduled within that time,
        // before looking for the success dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialogo("Seu cadastro foi realizado com sucesso");
        espera("vendedores/11/" + uid + "/boleto_gerado", "sim");
    }
}
