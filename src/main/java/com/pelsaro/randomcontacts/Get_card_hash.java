/*
 * Builds the card_hash that CriaPagamento sends for credit_card payments. CriaHash fetches the
 * gateway's public key and encrypts the four card fields of its CreditCard. It stores the result
 * with setCard_hash and sets the status card_hash_ok, so the screen watching the card can go on to
 * create the payment. Any exception along the way becomes nao_autorizado through Chamada.
 */
package com.pelsaro.randomcontacts;

import android.net.Uri;
import android.util.Base64;

import com.pelsaro.randomcontacts.WebServ.NetworkUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Makes the card hash: the card data encrypted with the gateway's public key, so the card number
 * never reaches the gateway in clear.
 */
public class Get_card_hash {

    public static class CriaHash extends NetworkUtils.Chamada<String> {
        public CriaHash(Pagamento pagamento, CreditCard card) {
            super(card);
        }

        @Override
        protected String pedir() throws Exception {
            JSONObject chave = NetworkUtils.chamar("GET", "transactions/card_hash_key", null);
            // Strips the PEM header, footer and all whitespace, leaving the Base64 body that
            // X509EncodedKeySpec expects once decoded.
            String pem = chave.getString("public_key")
                    .replaceAll("-----[A-Z ]+-----", "")
                    .replaceAll("\\s", "");
            PublicKey publica = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(pem, Base64.DEFAULT)));
            // Each value is URI-encoded, so an & or = inside the holder's name cannot split a
            // field.
            String dados = "card_number=" + Uri.encode(card.getCard_number())
                    + "&card_holder_name=" + Uri.encode(card.getCard_holder_name())
                    + "&card_expiration_date=" + Uri.encode(card.getCard_expiration_date())
                    + "&card_cvv=" + Uri.encode(card.getCard_cvv());
            // PKCS#1 padding limits the data to the key length in bytes minus 11, which is 245
            // bytes for a 2048-bit key. Longer data makes doFinal throw.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publica);
            byte[] cifrado = cipher.doFinal(dados.getBytes(StandardCharsets.UTF_8));
            // The result is the key's id, an underscore, then the ciphertext as one-line Base64;
            // NO_WRAP adds no line breaks.
            return chave.get("id") + "_" + Base64.encodeToString(cifrado, Base64.NO_WRAP);
        }

        @Override
        protected String status(String hash) {
            card.setCard_hash(hash);
            return "card_hash_ok";
        }
    }
}
