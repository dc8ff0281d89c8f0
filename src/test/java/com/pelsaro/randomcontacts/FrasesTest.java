/*
 * Drives the Frases screen of 49 phrases. Each test starts the servers, signs out and stores
 * "antiga" under frs3, then opens a row for editing, saves or closes it, and checks the phrase in
 * local storage and, when signed in, under the user's node on the server.
 */
package com.pelsaro.randomcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FrasesTest {

    @Before
    public void iniciar() throws Exception {
        Servidores.iniciar();
        FirebaseAuth.getInstance().signOut();
        Comando.set_str(RuntimeEnvironment.getApplication(), "frs3", "antiga");
    }

    @After
    public void sair() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Clicks the edit button of the third row, the one holding frs3, and checks that the list is
     * hidden while the editor is open.
     */
    private static void editar3(Frases f) {
        f.lv.getAdapter().getView(2, null, f.lv).findViewById(R.id.bt_edit).performClick();
        assertEquals(View.GONE, f.lv.getVisibility());
    }

    @Test
    public void savingSignedInStoresPhraseLocallyAndOnline() throws Exception {
        // A nanoTime-based uid gives each run its own users/ node on the server.
        String uid = "u" + System.nanoTime();
        FirebaseAuth.getInstance().signIn(uid, uid + "@x.com");
        Frases f = Robolectric.setupActivity(Frases.class);
        assertEquals(49, f.lv.getAdapter().getCount());
        editar3(f);
        assertEquals("antiga", f.ed_edit.getText().toString());
        f.ed_edit.setText("nova");
        f.findViewById(R.id.bt_salvar).performClick();
        assertEquals(View.VISIBLE, f.lv.getVisibility());
        assertEquals("nova", Comando.get_str(f, "frs3"));
        assertEquals("nova", Servidores.ler("users/" + uid + "/frases/frs3").getValue());
    }

    @Test
    public void signedOutSavesLocallyAndCloseLeavesEditorFirst() {
        Frases f = Robolectric.setupActivity(Frases.class);
        editar3(f);
        f.ed_edit.setText("nova");
        f.findViewById(R.id.bt_salvar).performClick();
        assertEquals("nova", Comando.get_str(f, "frs3"));
        // Signed out, saving still writes the local value, and the message says the phrase was
        // kept locally.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("salva localmente"));

        editar3(f);
        // The first close only leaves the editor and shows the list again; only a second close,
        // from the list, finishes the activity.
        f.findViewById(R.id.bt_fechar).performClick();
        assertEquals(View.VISIBLE, f.lv.getVisibility());
        assertFalse(f.isFinishing());
        f.findViewById(R.id.bt_fechar).performClick();
        assertTrue(f.isFinishing());
    }

    @Test
    public void closingWithoutEditingKeepsPhraseOne() {
        // frs1 is set before the screen opens, and closing without an edit must leave it
        // unchanged.
        Comando.set_str(RuntimeEnvironment.getApplication(), "frs1", "um");
        Frases f = Robolectric.setupActivity(Frases.class);
        f.findViewById(R.id.bt_fechar).performClick();
        assertTrue(f.isFinishing());
        assertEquals("um", Comando.get_str(f, "frs1"));
    }
}
