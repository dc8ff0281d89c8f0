/*
 * Each gateway call is a Chamada subclass run as an AsyncTask. pedir builds and sends the request
 * through chamar on a background thread. onPostExecute then turns the answer into a status string
 * on the main thread and sets it on the card. CriaPagamento posts a new transaction and records
 * its id and boleto link on the card, and CheckaPagamento later reads that transaction back by id.
 * The CreditCard is the state they share: its answer fields are filled before the status is set,
 * so observers see both together.
 */
package com.pelsaro.randomcontacts.WebServ;

import android.content.Context;
import android.os.AsyncTask;

import com.pelsaro.randomcontacts.CadastroVendedor;
import com.pelsaro.randomcontacts.CreditCard;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Talks to the payment gateway: creates a payment and checks one. The HTTP call runs off the main
 * thread, the new status is set on it (so the CreditCard's observers run there).
 */
public class NetworkUtils {
    /** Base URL of the payment gateway: the setting pagamento.url (a Java system property). */
    public static final String PAGAMENTO_URL = System.getProperty("pagamento.url", "http://localhost:5567/");

    /** Sends one request to the gateway and reads its JSON answer (also on an HTTP error). */
    public static JSONObject chamar(String metodo, String caminho, JSONObject corpo) throws IOException, JSONException {
        // Paths are appended straight after PAGAMENTO_URL, so the setting must end with a slash.
        HttpURLConnection con = (HttpURLConnection) new URL(PAGAMENTO_URL + caminho).openConnection();
        // Timeouts are 15 s to connect and 30 s per read. Hitting one throws
        // SocketTimeoutException, which Chamada reports as nao_autorizado.
        con.setConnectTimeout(15000);
        con.setReadTimeout(30000);
        con.setRequestMethod(metodo);
        con.setRequestProperty("Accept", "application/json");
        // Only calls with a body switch to output mode; GET calls pass null.
        if (corpo != null) {
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = con.getOutputStream()) {
                out.write(corpo.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // From status 400 up the error stream is read, because getInputStream throws there. The
        // gateway's error JSON is then returned like any answer.
        InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
        ByteArrayOutputStream lido = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) lido.write(buf, 0, n);
        in.close();
        con.disconnect();
        // An answer that is not a JSON object throws JSONException.
        return new JSONObject(lido.toString("UTF-8"));
    }

    private static String texto(JSONObject r, String campo) {
        // Both a missing field and a JSON null give an empty string, never the text null.
        return r.isNull(campo) ? "" : r.optString(campo);
    }

    /**
     * One gateway call for a card: pedir runs off the main thread, the status that status(answer)
     * gives is set on it. A failure is nao_autorizado with the error as resposta.
     */
    public abstract static class Chamada<T> extends AsyncTask<Void, Void, T> {
        /**
         * The same object the creator of the task holds. Its answer fields are written on the main
         * thread.
         */
        protected final CreditCard card;
        /**
         * Written in doInBackground and read only in onPostExecute, which runs after it.
         */
        private String erro = "";

        protected Chamada(CreditCard card) {
            this.card = card;
        }

        protected abstract T pedir() throws Exception;

        protected abstract String status(T resposta);

        /**
         * Hook for subclasses that need a step before observers run; the default only sets the
         * status.
         */
        protected void concluir(String status) {
            card.setStatus(status);
        }

        @Override
        protected T doInBackground(Void... voids) {
            try {
                // Any exception, whether from the network, JSON or crypto, ends here as a null
                // result.
                return pedir();
            } catch (Exception e) {
                erro = e.toString();
                return null;
            }
        }

        @Override
        protected void onPostExecute(T resposta) {
            // A null answer is always taken as failure, so pedir must not return null when it
            // succeeds.
            if (resposta == null) {
                card.setResposta(erro);
                concluir("nao_autorizado");
            } else {
                concluir(status(resposta));
            }
        }
    }

    public static class CriaPagamento extends Chamada<JSONObject> {
        public CriaPagamento(Context context, CreditCard card) {
            super(card);
        }

        @Override
        protected JSONObject pedir() throws Exception {
            JSONObject endereco = new JSONObject()
                    .put("street", card.getAddress_street())
                    .put("street_number", card.getAddress_street_number())
                    .put("neighborhood", card.getAddress_neighborhood())
                    .put("zipcode", card.getAddress_zipcode())
                    .put("city", card.getAddress_city())
                    .put("state", card.getAddress_state());
            JSONObject cliente = new JSONObject()
                    .put("name", card.getName())
                    .put("email", card.getEmail())
                    .put("document_number", card.getDocument_number())
                    .put("phone", new JSONObject().put("ddd", card.getPhone_ddd()).put("number", card.getPhone_number()))
                    .put("address", endereco);
            JSONObject corpo = new JSONObject()
                    .put("amount", card.getAmount())
                    .put("payment_method", card.getPayment_method())
                    .put("postback_url", card.getPostback_url())
                    .put("customer", cliente)
                    .put("metadata", new JSONObject().put("plano", card.getLojix_plano_novo()));
            // card_hash goes only with credit_card, so CriaHash must have stored it first. Other
            // methods are sent without it.
            if (card.getPayment_method().equals("credit_card")) {
                corpo.put("card_hash", card.getCard_hash());
            }
            return chamar("POST", "transactions", corpo);
        }

        @Override
        protected String status(JSONObject r) {
            // id and boleto_url are stored before the switch, so they are kept whatever the
            // status.
            card.setId_assinatura(texto(r, "id"));
            card.setBoleto_url(texto(r, "boleto_url"));
            switch (texto(r, "status")) {
                case "paid":
                    return "sucesso";
                case "waiting_payment":
                    return "aguardando_pagamento";
                // Any other status, a missing one included, counts as refused, and refuse_reason
                // becomes resposta.
                default:
                    card.setResposta(texto(r, "refuse_reason"));
                    return "nao_autorizado";
            }
        }

        @Override
        protected void concluir(String status) {
            // Set before super.concluir, so observers already read the new value. It is set on the
            // failure path too, since onPostExecute calls concluir there as well.
            CadastroVendedor.gerado_boleto_lote = status;
            super.concluir(status);
        }
    }

    public static class CheckaPagamento extends Chamada<JSONObject> {
        public CheckaPagamento(Context context, CreditCard card) {
            super(card);
        }

        @Override
        protected JSONObject pedir() throws Exception {
            // Uses the id that CriaPagamento stored, or one the caller set before executing.
            return chamar("GET", "transactions/" + card.getId_assinatura(), null);
        }

        @Override
        protected String status(JSONObject r) {
            card.setBoleto_url(texto(r, "boleto_url"));
            // optInt gives 0 when amount is missing or not a number.
            card.setAmount(r.optInt("amount"));
            switch (texto(r, "status")) {
                case "paid":
                    return "sucesso_ck";
                case "waiting_payment":
                    return "aguardando_pagamento_ck";
                // Any other status leaves resposta untouched. The _ck names let one observer tell
                // a check apart from a creation.
                default:
                    return "nao_modificado";
            }
        }
    }
}
