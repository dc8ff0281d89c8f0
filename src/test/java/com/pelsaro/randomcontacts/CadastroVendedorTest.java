/*
 * Robolectric tests of the seller sign-up form CadastroVendedor against the Servidores test
 * database, signed in with a fresh uid. abrir writes the user record before starting the screen,
 * which loads it asynchronously. preencher fills every field with valid values and ticks the rules
 * box. The tests check the form's validation, which DDD choices lead to Pagamento and which only
 * update the data, and what gets written, reading it back with ler.
 */
package com.pelsaro.randomcontacts;

import static org.junit.Assert.*;
import static com.pelsaro.randomcontacts.Servidores.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.*;

import com.firebase.client.DataSnapshot;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CadastroVendedorTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own uid and user record.
     */
    private final String uid = "u" + System.nanoTime();
    private CadastroVendedor a;

    @Before
    public void setUp() throws Exception {
        iniciar();
        FirebaseAuth.getInstance().signIn(uid, uid + "@x.com");
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * The record is written before setupActivity, so the screen finds it when it loads.
     */
    private void abrir(Map<String, Object> usuario) throws Exception {
        gravar("users/" + uid, usuario);
        a = Robolectric.setupActivity(CadastroVendedor.class);
    }

    private TextView campo(int id) {
        return a.findViewById(id);
    }

    private void preencher() {
        int[] ids = {R.id.txeNome, R.id.txCpf, R.id.txCep, R.id.txRua, R.id.txNrua, R.id.txBairro, R.id.txCidade, R.id.txUF};
        String[] v = {"Ana", "12345678901", "01000-000", "Rua A", "10", "Centro", "Santos", "SP"};
        for (int i = 0; i < ids.length; i++) campo(ids[i]).setText(v[i]);
        ((CheckBox) a.findViewById(R.id.ck_regras)).setChecked(true);
    }

    private String dialogo() {
        // Text of the latest AlertDialog, where the form shows both its error list and DDD
        // refusals.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void loadsUserIntoFormAndListsFieldErrors() throws Exception {
        abrir(Map.of("celular", "(11) 99999-9999", "tipo", "comum", "nome", "Ana", "cpf", "12345678901",
                "endereco", Map.of("rua", "Rua A")));
        // Waits for the asynchronous load first. The stored CPF digits come back masked.
        esperar(() -> campo(R.id.txeNome).getText().toString().equals("Ana"));
        assertEquals("123.456.789-01", campo(R.id.txCpf).getText().toString());
        assertEquals("Rua A", campo(R.id.txRua).getText().toString());

        campo(R.id.txCpf).setText("123");
        campo(R.id.txeNome).setText("");
        campo(R.id.txRua).setText("");
        // Every invalid or blank field is listed in one dialog, in a fixed order. Fields absent
        // from the stored record, such as the house number, count as blank.
        a.findViewById(R.id.bt_cadastrar_vend).performClick();
        assertEquals("Verifique os campos: \nNúmero do CPF inválido\nNome ausente\nCampo rua em branco."
                + "\nNúmero da casa em branco.\nCampo bairro em branco.\nCampo UF em branco.\nCampo cidade em branco."
                + "\nCampo CEP em branco.\nVocê deve aceitar as regras.", dialogo());
    }

    @Test
    public void refusesDddWithoutPlacesThenRegistersSellerAndOpensPayment() throws Exception {
        // DDD 97 gets a max of 10 while 98 has no record, so choosing 98 is refused.
        gravar("vendedores/97/max", 10);
        abrir(Map.of("celular", "(11) 99999-9999", "tipo", "comum"));
        preencher();
        ((RadioButton) a.findViewById(R.id.rb1)).setChecked(true);
        Spinner ddd = a.findViewById(R.id.spDDDrev);

        // listVagas holds the DDDs the spinner offers, so its index selects one.
        ddd.setSelection(a.listVagas.indexOf("98"));
        a.findViewById(R.id.bt_cadastrar_vend).performClick();
        esperar(() -> "Este DDD não está em uso ou é inexistente.".equals(dialogo()));
        // A refusal starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());

        ddd.setSelection(a.listVagas.indexOf("97"));
        a.findViewById(R.id.bt_cadastrar_vend).performClick();
        esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Pagamento.class.getName(), i.getComponent().getClassName());
        // These are the values the form sends to Pagamento when a common user chooses rb1.
        assertEquals(12000, i.getIntExtra("amount", 0));
        assertTrue(i.getBooleanExtra("compra_em_lote", false));
        assertEquals("150000", i.getStringExtra("lojix_plano_novo"));
        assertEquals("nao", i.getStringExtra("modo_verificar"));
        assertTrue(a.isFinishing());
        // A successful sign-up both enters the seller under the DDD and rewrites the user as
        // vendedor with the form's data.
        assertEquals(uid + "@x.com", ler("vendedores/97/" + uid + "/email").getValue());
        DataSnapshot u = ler("users/" + uid);
        assertEquals("vendedor", u.child("tipo").getValue());
        assertEquals("12345678901", u.child("cpf").getValue());
        assertEquals("Ana", u.child("nome").getValue());
        assertEquals("Rua A", u.child("endereco/rua").getValue());
    }

    @Test
    public void sellerUpdatesDataOnFullOrUnknownDdd() throws Exception {
        // DDD 96 already holds one other seller against a max of 1, so it is full, and 95 has no
        // record.
        gravar("vendedores/96", Map.of("max", 1, "s" + uid, Map.of("email", "s@x.com")));
        abrir(Map.of("celular", "(11) 99999-9999", "tipo", "vendedor", "nome", "Bia"));
        esperar(() -> campo(R.id.txeNome).getText().toString().equals("Bia"));
        preencher();
        String[] ddds = {"96", "95"};
        for (int i = 0; i < ddds.length; i++) {
            // Copied into an effectively final local so the lambda can use it. The toast count
            // grows by one per click.
            int vistos = i + 1;
            ((Spinner) a.findViewById(R.id.spDDDrev)).setSelection(a.listVagas.indexOf(ddds[i]));
            a.findViewById(R.id.bt_cadastrar_vend).performClick();
            esperar(() -> ShadowToast.shownToastCount() == vistos);
            assertEquals("Dados atualizados.", ShadowToast.getTextOfLatestToast());
        }
        // The form's name replaced the stored Bia, so the data was saved even though no DDD was
        // taken.
        assertEquals("Ana", ler("users/" + uid + "/nome").getValue());
    }

    @Test
    public void salvaBoletoRecordsBenefitDateOnce() throws Exception {
        // b1 already has a benefit date, and b2 does not exist yet.
        abrir(Map.of("celular", "(11) 99999-9999", "tipo", "comum", "boletos", Map.of("b1", Map.of("data_beneficio", "01/01/2026-10:00"))));
        a.salva_boleto("b1", "http://b/1", "paid", "sim", "100", "ilimitado");
        a.salva_boleto("b2", "http://b/2", "paid", "sim", "100", "ilimitado");
        // Gives the asynchronous writes time to finish before they are read back.
        rodar(1500);
        assertEquals("01/01/2026-10:00", ler("users/" + uid + "/boletos/b1/data_beneficio").getValue());
        // A new record gets the current time as day/month/year-hour:minute, while the existing one
        // was left as it was.
        assertTrue(("" + ler("users/" + uid + "/boletos/b2/data_beneficio").getValue()).matches("\\d\\d/\\d\\d/\\d{4}-\\d\\d:\\d\\d"));
    }

    @Test
    public void signedOutShowsToastAndCloses() {
        // Undoes the login from setUp, so the screen meets a signed-out user.
        FirebaseAuth.getInstance().signOut();
        a = Robolectric.setupActivity(CadastroVendedor.class);
        assertEquals("Faça login para ativar este serviço", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
