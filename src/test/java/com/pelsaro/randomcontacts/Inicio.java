/*
 * Prints two screens as indented text: MainActivity after setup, then the first activity it asked
 * to start, if any. Printing walks each window's decor view depth first.
 */
package com.pelsaro.randomcontacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: launches MainActivity in its host (Robolectric) with the stand-in servers
 * running, signs a user in, and prints the screen it opens.
 * Run: mvn -q test -Dtest=Inicio -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Inicio {

    @Test
    public void iniciar() throws Exception {
        Servidores.iniciar();
        FirebaseAuth.getInstance().signIn("inicio", "inicio@localhost");
        Activity main = Robolectric.setupActivity(MainActivity.class);
        imprimir(main);
        Intent aberta = shadowOf(main).getNextStartedActivity();
        if (aberta != null) {
            // The class comes from the intent's component name, and the intent itself goes to the
            // controller, so the opened screen receives the same extras it would get in the app.
            imprimir(Robolectric.buildActivity(Class.forName(aberta.getComponent().getClassName()).asSubclass(Activity.class), aberta).setup().get());
        }
    }

    private static void imprimir(Activity tela) {
        System.out.println("== " + tela.getClass().getSimpleName() + " ==");
        imprimir(tela.getWindow().getDecorView(), "");
    }

    private static void imprimir(View v, String recuo) {
        // A view that is not visible is skipped together with all its children, because the return
        // comes before the recursion.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence dica = t.getHint();
            // Only text views with text or a hint are printed, with the hint in brackets; each
            // level of nesting adds two spaces of indent.
            if (t.length() > 0 || dica != null) {
                System.out.println(recuo + v.getClass().getSimpleName() + ": " + t.getText() + (dica != null ? " [" + dica + "]" : ""));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) imprimir(((ViewGroup) v).getChildAt(i), recuo + "  ");
        }
    }
}
