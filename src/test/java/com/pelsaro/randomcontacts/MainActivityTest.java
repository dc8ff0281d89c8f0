/*
 * Checks MainActivity's start. With terms not accepted it opens Apresentacao and starts
 * PersisteService, and each menu item opens its screen. Once aceito_termos is "sim", no screen
 * opens on start.
 */
package com.pelsaro.randomcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelsaro.randomcontacts.Notify.PersisteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startOpensTermsStartsServiceAndMenuOpensEachScreen() {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity tela = shadowOf(main);
        // getNextStartedActivity removes the intent it returns, so each later call sees only what
        // the next click started.
        assertEquals(Apresentacao.class.getName(), tela.getNextStartedActivity().getComponent().getClassName());
        assertEquals(PersisteService.class.getName(), tela.getNextStartedService().getComponent().getClassName());

        // The two arrays are paired by position: the menu item at index i must open the class at
        // index i.
        int[] itens = {R.id.it_frases, R.id.it_creditos, R.id.it_boletos, R.id.it_painel, R.id.it_cadastro, R.id.it_gerador, R.id.it_termos};
        Class<?>[] telas = {Frases.class, OpcaoPagamento.class, Boletos.class, Gerente.class, CadastroVendedor.class, GeradorChaves.class, Apresentacao.class};
        for (int i = 0; i < itens.length; i++) {
            tela.clickMenuItem(itens[i]);
            Intent aberta = tela.getNextStartedActivity();
            assertEquals(telas[i].getName(), aberta.getComponent().getClassName());
        }
    }

    @Test
    public void acceptedTermsOpenNoTermsScreen() {
        // Storing "sim" under aceito_termos before launch skips the terms screen.
        Comando.set_str(RuntimeEnvironment.getApplication(), "aceito_termos", "sim");
        Activity main = Robolectric.setupActivity(MainActivity.class);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
