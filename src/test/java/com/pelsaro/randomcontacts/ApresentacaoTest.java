/*
 * Each test builds a fresh Apresentacao with Robolectric and drives it by clicks. It then checks
 * the preferences read back through Comando, the latest toast or the next started intent.
 * Acceptance depends on ck_aceitar, and the phone stored is the masked text of ed_anunciante.
 */
package com.pelsaro.randomcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApresentacaoTest {

    @Test
    public void acceptingSavesTermsAndMaskedPhoneAndCloses() {
        Activity tela = Robolectric.setupActivity(Apresentacao.class);
        EditText fone = tela.findViewById(R.id.ed_anunciante);
        // Setting the raw digits runs the mask watcher, so the field reads back formatted at once.
        fone.setText("11987654321");
        assertEquals("(11) 98765-4321", fone.getText().toString());
        ((CheckBox) tela.findViewById(R.id.ck_aceitar)).setChecked(true);
        tela.findViewById(R.id.bt_aceitar).performClick();
        // MainActivity checks this same key for sim when deciding whether to open Apresentacao.
        assertEquals("sim", Comando.get_str(tela, "aceito_termos"));
        assertEquals("(11) 98765-4321", Comando.get_str(tela, "anunciante"));
        assertTrue(tela.isFinishing());
    }

    @Test
    public void uncheckedBoxWarnsAndStaysEmptyPhoneKeepsEarlierOne() {
        Activity tela = Robolectric.setupActivity(Apresentacao.class);
        // An earlier phone is stored first, to show that an empty field does not overwrite it.
        Comando.set_str(tela, "anunciante", "(21) 91234-5678");
        tela.findViewById(R.id.bt_aceitar).performClick();
        assertEquals(tela.getString(R.string.txt72), ShadowToast.getTextOfLatestToast());
        // Nothing is stored while the box is unticked.
        assertEquals("", Comando.get_str(tela, "aceito_termos"));
        assertFalse(tela.isFinishing());

        ((CheckBox) tela.findViewById(R.id.ck_aceitar)).setChecked(true);
        tela.findViewById(R.id.bt_aceitar).performClick();
        assertEquals("(21) 91234-5678", Comando.get_str(tela, "anunciante"));
        // The second click, with the box ticked, closes the screen and keeps the earlier phone.
        assertTrue(tela.isFinishing());
    }

    @Test
    public void verTermosOpensBrowser() {
        Activity tela = Robolectric.setupActivity(Apresentacao.class);
        tela.findViewById(R.id.bt_ver_termos).performClick();
        Intent aberta = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, aberta.getAction());
        // Only the scheme is checked, not the whole address.
        assertEquals("https", aberta.getData().getScheme());
    }
}
