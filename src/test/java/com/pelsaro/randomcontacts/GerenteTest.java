/*
 * Exercises the Gerente seller panel against the server. Each test signs in a fresh uid, seeds
 * users/ and chaves/ records, and opens the screen with abrir. It then waits on the balance label
 * or reads back the keys created. saldo waits for a given balance, gerar asks for one 500-credit
 * key, and chaves collects the keys this uid owns. tearDown reads g, so every test must call
 * abrir.
 */
package com.pelsaro.randomcontacts;

import static org.junit.Assert.*;
import static com.pelsaro.randomcontacts.Servidores.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.firebase.client.DataSnapshot;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class GerenteTest {
    private final String uid = "u" + System.nanoTime();
    private Gerente g;
    private org.robolectric.android.controller.ActivityController<Gerente> tela;

    @Before
    public void setUp() throws Exception {
        iniciar();
        FirebaseAuth.getInstance().signIn(uid, "v@x.com");
    }

    @After
    public void tearDown() {
        // The back test destroys the controller itself, so it is destroyed here only if it is
        // still alive.
        if (!g.isDestroyed()) tela.destroy();
        FirebaseAuth.getInstance().signOut();
    }

    private void abrir() {
        tela = Robolectric.buildActivity(Gerente.class).setup();
        g = tela.get();
    }

    private void saldo(String s) throws Exception {
        // The balance reaches the label only after the screen opens, so this waits until it reads
        // exactly "Saldo: " followed by s.
        esperar(() -> ((TextView) g.findViewById(R.id.txSaldo)).getText().toString().equals("Saldo: " + s));
    }

    private void gerar() {
        g.findViewById(R.id.bt_nv_chave).performClick();
        // Picks "500" by its index in listCh, so the spinner and that list must stay in the same
        // order.
        g.sp_qdt_chaves.setSelection(g.listCh.indexOf("500"));
        g.findViewById(R.id.bt_gerar_ch).performClick();
    }

    private List<DataSnapshot> chaves() throws Exception {
        List<DataSnapshot> l = new ArrayList<>();
        for (DataSnapshot c : ler("chaves").getChildren())
            if (uid.equals(c.child("uid_vendedor").getValue())) l.add(c);
        return l;
    }

    private static Map<String, Object> chave(String status, String dono) {
        // Builds a key record with fixed values for every field except status and owner.
        return Map.of("cpf", "", "cpf_vendedor", "1", "creditos", "500", "criacao", "", "data_ativacao", "", "lote", "1", "status", status, "uid_vendedor", dono);
    }

    @Test
    public void listsOnlyOwnNewKeysAndSharesOneAsTextAndImage() throws Exception {
        String k = "K" + System.nanoTime();
        // Only the new key owned by uid may be listed: both the activated key and the other
        // seller's key are left out, giving a count of 1.
        gravar("chaves/" + k + "a", chave("nova", uid));
        gravar("chaves/" + k + "b", chave("ativada", uid));
        gravar("chaves/" + k + "c", chave("nova", "outro"));
        gravar("users/" + uid + "/lote_saldo", "50000");
        abrir();
        saldo("50000");
        ListView lv = g.findViewById(R.id.list_chaves);
        assertEquals(1, lv.getAdapter().getCount());

        // The row is built outside any attached list, so it is measured at 480 px wide and laid
        // out by hand before its share icon is clicked.
        View row = lv.getAdapter().getView(0, null, lv);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        row.findViewById(R.id.im_compart).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(R.id.it_texto));
        // Sharing starts a chooser, and the ACTION_SEND intent is read from its EXTRA_INTENT;
        // shared as text, it carries just the key name.
        Intent t = shadowOf(g).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, t.getAction());
        assertEquals("text/plain", t.getType());
        assertEquals(k + "a", t.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(R.id.it_img));
        Intent i = shadowOf(g).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("image/*", i.getType());
        assertNotNull(i.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(k + "a", i.getStringExtra(Intent.EXTRA_TEXT));

        // With a media store whose insert returns null, the image cannot be saved: no activity
        // starts and a toast reports the failure.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new SemMidia());
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(R.id.it_img));
        assertNull(shadowOf(g).getNextStartedActivity());
        assertEquals("Não foi possível gravar a imagem", ShadowToast.getTextOfLatestToast());
    }

    /** A media store that refuses every image. */
    public static class SemMidia extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void generatesKeyAndTakesItFromBalance() throws Exception {
        gravar("users/" + uid, Map.of("cpf", "12345678901", "lote_saldo", "50000"));
        abrir();
        saldo("50000");
        // Generating one 500-credit key takes 50000 down to 49500. The key name must be three
        // groups of three digits or capital letters, with the seller's cpf copied onto it.
        gerar();
        saldo("49500");
        List<DataSnapshot> l = chaves();
        assertEquals(1, l.size());
        DataSnapshot c = l.get(0);
        assertTrue(c.getKey().matches("[0-9A-Z]{3}-[0-9A-Z]{3}-[0-9A-Z]{3}"));
        assertEquals("500", c.child("creditos").getValue());
        assertEquals("nova", c.child("status").getValue());
        assertEquals("12345678901", c.child("cpf_vendedor").getValue());
    }

    @Test
    public void refusesShortBalanceAndMissingCpf() throws Exception {
        gravar("users/" + uid, Map.of("cpf", "12345678901", "lote_saldo", "400"));
        abrir();
        saldo("400");
        // 400 is below the 500 needed, so a toast refuses the key.
        gerar();
        esperar(() -> "Saldo insuficiente".equals(ShadowToast.getTextOfLatestToast()));
        // Writing the whole users/uid node without cpf removes it. The next attempt then has
        // enough balance but hits the missing-CPF dialog, and neither attempt creates a key.
        gravar("users/" + uid, Map.of("lote_saldo", "50000"));
        saldo("50000");
        gerar();
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Cadastro de CPF inexistente"));
        assertTrue(chaves().isEmpty());
    }

    @Test
    public void buysBatchThroughPayment() throws Exception {
        abrir();
        // Choosing rb2 in the batch panel must send Pagamento amount 21000, the batch flag and
        // plan 340000, and close this screen.
        g.findViewById(R.id.bt_compra_lote).performClick();
        ((RadioButton) g.findViewById(R.id.rb2)).setChecked(true);
        g.findViewById(R.id.bt_comp).performClick();
        Intent i = shadowOf(g).getNextStartedActivity();
        assertEquals(Pagamento.class.getName(), i.getComponent().getClassName());
        assertEquals(21000, i.getIntExtra("amount", 0));
        assertTrue(i.getBooleanExtra("compra_em_lote", false));
        assertEquals("340000", i.getStringExtra("lojix_plano_novo"));
        assertTrue(g.isFinishing());
    }

    @Test
    public void backClosesNewKeyPanelFirstAndClosedScreenStopsListening() throws Exception {
        abrir();
        g.findViewById(R.id.bt_nv_chave).performClick();
        assertEquals(View.VISIBLE, g.findViewById(R.id.ll_nv_chave).getVisibility());
        // finish while the new-key panel is open only hides the panel; the second finish really
        // ends the activity.
        g.finish();
        assertFalse(g.isFinishing());
        assertEquals(View.GONE, g.findViewById(R.id.ll_nv_chave).getVisibility());
        g.finish();
        assertTrue(g.isFinishing());

        gravar("users/" + uid + "/lote_saldo", "7");
        saldo("7");
        // After destroy, the server write of 8 must not reach the label: after rodar(300) the text
        // still reads 7, so the screen stops listening once destroyed.
        tela.destroy();
        gravar("users/" + uid + "/lote_saldo", "8");
        rodar(300);
        assertEquals("Saldo: 7", ((TextView) g.findViewById(R.id.txSaldo)).getText().toString());
    }

    @Test
    public void signedOutShowsToastAndCloses() {
        // Signed out, opening the panel shows a login toast and finishes at once.
        FirebaseAuth.getInstance().signOut();
        abrir();
        assertEquals("Faça login para usar este serviço", ShadowToast.getTextOfLatestToast());
        assertTrue(g.isFinishing());
    }
}
