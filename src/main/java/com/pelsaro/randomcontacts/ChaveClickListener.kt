/*
 * Handles the key-entry button. It checks the typed key and refuses users who already hold
 * unlimited access. For a signed-in Firebase user, it shows a progress dialog and hands the key to
 * ChaveValueListener for a single read of the database.
 */
package com.pelsaro.randomcontacts

import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.firebase.client.Firebase
import com.google.firebase.auth.FirebaseAuth

class ChaveClickListener(
    private val pagamento: OpcaoPagamento,
    private val edchave: EditText
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Read up front so the same value can be tested for "ilimitado" and passed on to
        // ChaveValueListener.
        val saldo = MainActivity.ler_f(pagamento)
        val digitosdigitados: String = edchave.text.toString()

        // Checks run in order (key length, then unlimited access, then sign-in), so each click
        // shows at most one toast.
        if (digitosdigitados.length != 11) {
            Toast.makeText(pagamento, "Preencha a sua chave de 9 digitos corretamente", Toast.LENGTH_LONG).show()
        } else if (saldo == "ilimitado") {
            Toast.makeText(pagamento, "Você já possui acesso ilimitado.", Toast.LENGTH_LONG).show()
        } else {
            // The legacy Firebase client needs an Android context before any Firebase reference is
            // created.
            Firebase.setAndroidContext(pagamento)
            val mAuth: FirebaseAuth = FirebaseAuth.getInstance()
            val currentUser = mAuth.currentUser
            val progressBar = Progress_bar(pagamento)

            if (currentUser != null) {
                progressBar.showProgressDialog()
                val firebase = Firebase(MainActivity.FIREBASE_URL)
                // A single-value listener fires once with the data at FIREBASE_URL and is then
                // removed.
                firebase.addListenerForSingleValueEvent(
                    ChaveValueListener(pagamento, progressBar, digitosdigitados, saldo, firebase, currentUser)
                )
            } else {
                Toast.makeText(pagamento, "Faça logIn primeiramente.", Toast.LENGTH_LONG).show()
            }
        }
    }
}
