/*
 * Starts the node server at most once per JVM, and not at all when the database port already
 * answers, then gives tests blocking helpers. esperar and rodar idle Robolectric's main looper
 * between sleeps so callbacks queued there run; ler and gravar wrap a single Firebase read or
 * write in such a wait, and controle posts to the gateway. iniciar must run first (PagamentoTest
 * calls it in @Before), because it also gives Firebase the application context.
 */
package com.pelsaro.randomcontacts;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Starts stubs/server.js (database and payment gateway stand-ins) once per run, on the ports of the
 * settings firebase.url and pagamento.url, and helps the tests wait for their answers.
 */
final class Servidores {
    /**
     * Set once and never cleared; every later iniciar returns as soon as it sees it.
     */
    private static Process servidor;

    private Servidores() {
    }

    /**
     * synchronized, so two callers cannot both find no server and start two.
     */
    static synchronized void iniciar() throws Exception {
        // Runs on every call, before the early return, because Robolectric gives each test a new
        // application.
        Firebase.setAndroidContext(RuntimeEnvironment.getApplication());
        // Ports are taken from the URLs the app uses, so the server listens where the app
        // connects; a URL without a port gives -1.
        int db = URI.create(MainActivity.FIREBASE_URL).getPort();
        int pay = URI.create(com.pelsaro.randomcontacts.WebServ.NetworkUtils.PAGAMENTO_URL).getPort();
        // If something already accepts connections on the database port, no server is started and
        // the gateway port is not checked.
        if (servidor != null || aberta(db)) return;
        // Runs from user.dir so the relative stubs/server.js resolves; stderr is merged into
        // stdout so one reader drains both.
        servidor = new ProcessBuilder("node", "stubs/server.js", "--db-port", "" + db, "--pay-port", "" + pay)
                .directory(new File(System.getProperty("user.dir")))
                .redirectErrorStream(true)
                .start();
        final Process p = servidor;
        // Kills node when the JVM exits; nothing else stops it.
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        BufferedReader saida = new BufferedReader(new InputStreamReader(p.getInputStream()));
        // Blocks until a line starts with stubs ready, or until the output ends, which is what
        // happens if node exits.
        for (String linha; (linha = saida.readLine()) != null; ) {
            if (linha.startsWith("stubs ready")) break;
        }
        // Output that ended with a dead process means startup failed; failing here beats every
        // test timing out.
        if (!p.isAlive()) throw new IllegalStateException("stubs/server.js did not start (npm ci in stubs/?)");
        // Keeps draining output in the background so node never blocks on a full pipe.
        new Thread(() -> {
            try {
                while (saida.readLine() != null) { }
            } catch (Exception ignored) {
            }
        }).start();
    }

    /**
     * True when anything accepts a TCP connection on localhost:porta; any exception, refusal
     * included, gives false.
     */
    private static boolean aberta(int porta) {
        try (Socket s = new Socket("localhost", porta)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Idles the main looper until cond holds; fails after 10 s. */
    static void esperar(BooleanSupplier cond) throws InterruptedException {
        // Idles once before the first check, so a condition met by already queued work passes
        // without sleeping.
        long fim = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!cond.getAsBoolean()) {
            // Checked before each sleep, so a timeout is reported at most about 50 ms after the 10
            // s.
            if (System.currentTimeMillis() > fim) throw new AssertionError("timed out");
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the looper run for a while, for answers that must not come. */
    static void rodar(long ms) throws InterruptedException {
        // Unlike esperar it never returns early and never fails: it idles every 50 ms until ms
        // have passed.
        long fim = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < fim) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * One-shot read: onDataChange stores the snapshot and esperar waits for it; onCancelled stores
     * nothing, so a cancelled read ends in esperar's timeout.
     */
    static DataSnapshot ler(String caminho) throws InterruptedException {
        final AtomicReference<DataSnapshot> snap = new AtomicReference<>();
        // caminho is appended as is, so callers pass paths such as users/<uid> with no leading
        // slash.
        new Firebase(MainActivity.FIREBASE_URL + caminho).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                snap.set(s);
            }

            @Override
            public void onCancelled(FirebaseError e) {
            }
        });
        esperar(() -> snap.get() != null);
        return snap.get();
    }

    static void gravar(String caminho, Object valor) throws InterruptedException {
        final AtomicReference<Boolean> feito = new AtomicReference<>(false);
        // The completion callback sets feito whether or not erro is null, so a failed write
        // returns like a good one.
        new Firebase(MainActivity.FIREBASE_URL + caminho).setValue(valor, (erro, ref) -> feito.set(true));
        esperar(feito::get);
    }

    /** A test's own control call to the gateway stand-in, e.g. "control/pay/1000". */
    static void controle(String caminho) throws Exception {
        // caminho is appended to PAGAMENTO_URL, e.g. control/pay/<id> or control/pay-next-card as
        // PagamentoTest sends them.
        HttpURLConnection con = (HttpURLConnection) new URL(
                com.pelsaro.randomcontacts.WebServ.NetworkUtils.PAGAMENTO_URL + caminho).openConnection();
        con.setRequestMethod("POST");
        // getResponseCode sends the empty POST and waits for the reply; any status but 200 fails
        // the calling test.
        if (con.getResponseCode() != 200) throw new AssertionError("control " + caminho + ": " + con.getResponseCode());
        con.disconnect();
    }
}
