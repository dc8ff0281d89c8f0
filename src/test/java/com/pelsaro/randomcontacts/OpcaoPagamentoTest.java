/*
 * Tests key redemption and Play purchases on OpcaoPagamento. Each test signs in a fresh uid with a
 * cpf on the server, sets local credits to "100" with gravar_f and clears owned purchases.
 * novaChave writes new keys of seller "v" + uid, and clicar types a key, presses the button and
 * returns the toast that click caused.
 */
package com.pelsaro.randomcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.firebase.client.DataSnapshot;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OpcaoPagamentoTest {
    private final String uid = "u" + System.nanoTime();
    private OpcaoPagamento tela;

    @Before
    public void setUp() throws Exception {
        Servidores.iniciar();
        BillingClient.clearOwnedPurchasesForTest();
        FirebaseAuth.getInstance().signIn(uid, uid + "@x.com");
        Servidores.gravar("users/" + uid + "/cpf", "11122233344");
        MainActivity.gravar_f(RuntimeEnvironment.getApplication(), "100");
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
        BillingClient.clearOwnedPurchasesForTest();
    }

    @Test
    public void keyAddsItsCreditsOnceAndResellerKeyGivesUnlimited() throws Exception {
        String chave = novaChave("500");
        FirebaseAuth.getInstance().signIn("v" + uid, "v@x.com");
        // The seller's Gerente panel is opened first and must list the key, so the test can later
        // see the key drop out once it is used; the buyer is then signed back in.
        ActivityController<Gerente> controle_painel = Robolectric.buildActivity(Gerente.class).setup();
        Gerente painel = controle_painel.get();
        Servidores.esperar(() -> painel.lista.stream().anyMatch(f -> f.getChave().equals(chave)));
        FirebaseAuth.getInstance().signIn(uid, uid + "@x.com");

        tela = Robolectric.setupActivity(OpcaoPagamento.class);
        // Redeeming adds 500 to the local 100, giving 600, and marks the key with the buyer's cpf
        // and an activation date.
        assertEquals("Chave ativada. Créditos: 500", clicar(chave));
        assertEquals("600", MainActivity.ler_f(tela));
        DataSnapshot ch = Servidores.ler("chaves/" + chave);
        assertNotEquals("nova", ch.child("status").getValue());
        assertEquals("11122233344", ch.child("cpf").getValue());
        assertNotNull(ch.child("data_ativacao").getValue());
        Servidores.esperar(() -> painel.lista.stream().noneMatch(f -> f.getChave().equals(chave)));
        controle_painel.destroy();

        // A second use of the same key is refused and leaves the credits at 600.
        assertEquals("Chave inválida ou já utilizada.", clicar(chave));
        assertEquals("600", MainActivity.ler_f(tela));

        // A key whose credits are "revendedor" makes credits unlimited, after which any further
        // key is refused.
        clicar(novaChave("revendedor"));
        assertEquals("ilimitado", MainActivity.ler_f(tela));
        assertEquals("Você já possui acesso ilimitado.", clicar(novaChave("500")));
    }

    @Test
    public void refusesUnknownOrShortKeyAndSignedOutUser() throws Exception {
        tela = Robolectric.setupActivity(OpcaoPagamento.class);
        // A well-formed key never written to the server is invalid and a seven-character one fails
        // the length check. A signed-out user is refused even a valid key, so the credits stay at
        // 100.
        assertEquals("Chave inválida ou já utilizada.", clicar(chave()));
        assertEquals("Preencha a sua chave de 9 digitos corretamente", clicar("ABC-DEF"));
        FirebaseAuth.getInstance().signOut();
        assertEquals("Faça logIn primeiramente.", clicar(novaChave("500")));
        assertEquals("100", MainActivity.ler_f(tela));
    }

    @Test
    public void ownedPlayPurchasesAreGrantedOnce() {
        Robolectric.setupActivity(OpcaoPagamento.class);
        assertEquals("100", MainActivity.ler_f(RuntimeEnvironment.getApplication()));
        BillingClient.addOwnedPurchaseForTest(new Purchase(List.of("3000contatos"), "tok1"));
        // Opening the screen twice with the same owned purchase adds its 3000 only once: 100 +
        // 3000 = 3100.
        Robolectric.setupActivity(OpcaoPagamento.class);
        Robolectric.setupActivity(OpcaoPagamento.class);
        assertEquals("3100", MainActivity.ler_f(RuntimeEnvironment.getApplication()));
        BillingClient.addOwnedPurchaseForTest(new Purchase(List.of("ilimitado"), "tok2"));
        // An owned "ilimitado" purchase makes the credits unlimited.
        Robolectric.setupActivity(OpcaoPagamento.class);
        assertEquals("ilimitado", MainActivity.ler_f(RuntimeEnvironment.getApplication()));
    }

    private String chave() {
        // Takes the last nine decimal digits of nanoTime, zero-padded, and splits them into three
        // groups: 12345 becomes 000-012-345.
        return String.format("%09d", System.nanoTime() % 1000000000L).replaceAll("(...)(...)(...)", "$1-$2-$3");
    }

    private String novaChave(String creditos) throws Exception {
        String chave = chave();
        Servidores.gravar("chaves/" + chave, Map.of("cpf", "", "cpf_vendedor", "1", "creditos", creditos, "criacao", "", "data_ativacao", "", "lote", "1", "status", "nova", "uid_vendedor", "v" + uid));
        return chave;
    }

    private String clicar(String chave) throws Exception {
        // The toast count is taken before the click, so the wait ends only on a toast this click
        // caused and not on an earlier one.
        int n = ShadowToast.shownToastCount();
        ((EditText) tela.findViewById(R.id.ed_chave)).setText(chave);
        tela.findViewById(R.id.bt_chave).performClick();
        Servidores.esperar(() -> ShadowToast.shownToastCount() > n);
        return ShadowToast.getTextOfLatestToast();
    }
}
