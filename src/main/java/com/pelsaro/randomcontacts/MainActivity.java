/*
 * Main screen, and home of static helpers other classes call. ler_f and gravar_f keep the credit
 * balance in one private file, and notific stamps its time in preferences before posting. On
 * create the screen sends the user to Apresentacao until aceito_termos holds sim, and it starts
 * PersisteService. Its menu opens the other screens. The balance is shown again on every resume,
 * so credits granted on another screen appear on return.
 */
package com.pelsaro.randomcontacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.firebase.client.Firebase;
import com.pelsaro.randomcontacts.Notify.Notify;
import com.pelsaro.randomcontacts.Notify.PersisteService;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity {
    /** Base of every database reference: the setting firebase.url (a Java system property). */
    public static final String FIREBASE_URL = System.getProperty("firebase.url", "https://random-contacts.firebaseio.com/");
    /** App-private file that holds the credit balance: a number or "ilimitado". */
    private static final String ARQUIVO_CREDITOS = "creditos";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Gives the Firebase client its context before any reference is built here or on later
        // screens.
        Firebase.setAndroidContext(this);

        // Apresentacao opens on top without finishing this screen, so this screen shows again once
        // it closes.
        if (!"sim".equals(Comando.get_str(this, "aceito_termos"))) {
            startActivity(new Intent(this, Apresentacao.class));
        }
        // Runs on every create. startService on a running service only delivers another start to
        // it.
        startService(new Intent(this, PersisteService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.tx_creditos)).setText("Créditos: " + ler_f(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> tela;
        switch (item.getItemId()) {
            case R.id.it_frases: tela = Frases.class; break;
            case R.id.it_creditos: tela = OpcaoPagamento.class; break;
            case R.id.it_boletos: tela = Boletos.class; break;
            case R.id.it_painel: tela = Gerente.class; break;
            case R.id.it_cadastro: tela = CadastroVendedor.class; break;
            case R.id.it_gerador: tela = GeradorChaves.class; break;
            case R.id.it_termos: tela = Apresentacao.class; break;
            default: return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, tela));
        return true;
    }

    /** The credit balance, "0" before anything was written. */
    public static String ler_f(Context c) {
        // A missing file throws FileNotFoundException, which is an IOException, so a fresh install
        // reads "0".
        try (FileInputStream in = c.openFileInput(ARQUIVO_CREDITOS)) {
            ByteArrayOutputStream lido = new ByteArrayOutputStream();
            byte[] buf = new byte[64];
            // read returns -1 at the end, which stops the loop. The chunks are appended, so a
            // value longer than 64 bytes still comes back whole.
            for (int n; (n = in.read(buf)) > 0; ) lido.write(buf, 0, n);
            // trim drops stray whitespace so callers can toInt the result.
            return lido.toString("UTF-8").trim();
        } catch (IOException e) {
            return "0";
        }
    }

    public static void gravar_f(Context c, String valor) {
        // MODE_PRIVATE replaces the whole file, so the new value never mixes with the old one.
        try (FileOutputStream out = c.openFileOutput(ARQUIVO_CREDITOS, Context.MODE_PRIVATE)) {
            out.write(valor.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only logged: the caller gets no signal, and the old balance stays.
            Log.e("eutag", "creditos nao gravados", e);
        }
    }

    /** Posts the reminder, at most once every 24 hours. */
    public static void notific(Context c) {
        // An empty value means no reminder has been posted yet, and the check below is skipped.
        String ultima = Comando.get_str(c, "ultima_notificacao");
        Date agora = new Date();
        // Day 0 of getDiferencaTempo is less than 24 hours.
        if (!ultima.equals("") && Comando.INSTANCE.getDiferencaTempo(Comando.INSTANCE.cria_date(ultima), agora).get(0) < 1) {
            return;
        }
        // The time is stored before posting, and the next call passes this text to cria_date.
        Comando.set_str(c, "ultima_notificacao", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(agora));
        new Notify(c, "Random Contacts", "Seus contatos esperam: envie suas frases hoje. Créditos: " + ler_f(c), MainActivity.class).notificar(1);
    }
}
