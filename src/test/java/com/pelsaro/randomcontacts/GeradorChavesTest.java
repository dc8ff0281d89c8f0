/*
 * Opens GeradorChaves through one controller per test and destroys it afterwards. The spinner test
 * first seeds the server with seller groups and checks that only emails from groups with a max
 * entry are listed. The second test checks that the batch panel opens and closes.
 */
package com.pelsaro.randomcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SpinnerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GeradorChavesTest {

    private final ActivityController<GeradorChaves> tela = Robolectric.buildActivity(GeradorChaves.class);

    @Before
    public void iniciar() throws Exception {
        Servidores.iniciar();
    }

    @After
    public void fechar() {
        tela.destroy();
    }

    /**
     * Collects the spinner's items and returns an empty list while the spinner or its adapter does
     * not exist yet, so it can be polled before the data arrives.
     */
    private static List<Object> itens(GeradorChaves g) {
        List<Object> l = new ArrayList<>();
        SpinnerAdapter a = g.spVendedor == null ? null : g.spVendedor.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) l.add(a.getItem(i));
        return l;
    }

    @Test
    public void spinnerListsSellersOfGroupsWithMax() throws Exception {
        // The nanoTime suffix keeps these sellers apart from any other entries under the same
        // groups.
        String n = "" + System.nanoTime();
        Servidores.gravar("vendedores/87/max", 5);
        Servidores.gravar("vendedores/87/a" + n, Map.of("email", "a" + n + "@v.com"));
        Servidores.gravar("vendedores/87/b" + n, Map.of("email", "b" + n + "@v.com"));
        Servidores.gravar("vendedores/88/c" + n, Map.of("email", "c" + n + "@v.com"));
        GeradorChaves g = tela.setup().get();
        // Group 87 has max and 88 does not, so a and b must appear once loading ends and c must
        // never appear.
        Servidores.esperar(() -> itens(g).contains("a" + n + "@v.com"));
        assertTrue(itens(g).contains("b" + n + "@v.com"));
        assertFalse(itens(g).contains("c" + n + "@v.com"));
    }

    @Test
    public void loteShowsPanelAndCriarHidesIt() {
        GeradorChaves g = tela.setup().get();
        View novo = g.findViewById(R.id.ll_novo);
        g.findViewById(R.id.bt_lote_inicial).performClick();
        assertEquals(View.VISIBLE, novo.getVisibility());
        g.findViewById(R.id.bt_criar).performClick();
        assertEquals(View.GONE, novo.getVisibility());
    }
}
