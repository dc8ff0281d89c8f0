/*
 * Handles one snapshot that holds both chaves and users, read after the user types a key. A key
 * that is missing, or whose status is not nova, only gets an error toast. Otherwise three fields
 * are written under the key, and the new balance is saved through MainActivity.gravar_f.
 */
package com.pelsaro.randomcontacts

import android.widget.Toast
import com.firebase.client.DataSnapshot
import com.firebase.client.Firebase
import com.firebase.client.FirebaseError
import com.firebase.client.ValueEventListener
import com.google.firebase.auth.FirebaseUser
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Activates a typed key: it must stand under chaves/ with status "nova". It is then marked used and
 * its credits are added to the balance.
 */
class ChaveValueListener(
    private val pagamento: OpcaoPagamento,
    private val progressBar: Progress_bar,
    private val digitosdigitados: String,
    private val saldo: String,
    private val firebase: Firebase,
    private val currentUser: FirebaseUser
) : ValueEventListener {

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // The dialog closes first on every path, so neither toast appears under it.
        progressBar.hideProgressDialog()
        val chave = dataSnapshot.child("chaves").child(digitosdigitados)
        // A missing key has a null status, so it takes this branch just like a used one.
        if (chave.child("status").value?.toString() != "nova") {
            Toast.makeText(pagamento, "Chave inválida ou já utilizada.", Toast.LENGTH_LONG).show()
            return
        }
        // A user without a cpf falls back to an empty cpf instead of failing.
        val cpf = dataSnapshot.child("users").child(currentUser.uid).child("cpf").value?.toString() ?: ""
        val ref = firebase.child("chaves").child(digitosdigitados)
        // These writes go through firebase and not the snapshot, which is only read. The date is
        // stored as day/month/year-hour:minute.
        ref.child("status").setValue("ativada")
        ref.child("cpf").setValue(cpf)
        ref.child("data_ativacao").setValue(SimpleDateFormat("dd/MM/yyyy-HH:mm").format(Calendar.getInstance().time))

        val creditos = chave.child("creditos").value.toString()
        // Both ilimitado and revendedor set the balance to ilimitado, replacing any count.
        // Otherwise the key's credits are added: saldo "20" with creditos "50" stores "70".
        if (creditos == "ilimitado" || creditos == "revendedor") {
            MainActivity.gravar_f(pagamento, "ilimitado")
        } else {
            MainActivity.gravar_f(pagamento, (saldo.toInt() + creditos.toInt()).toString())
        }
        Toast.makeText(pagamento, "Chave ativada. Créditos: $creditos", Toast.LENGTH_LONG).show()
    }

    override fun onCancelled(firebaseError: FirebaseError) {
        progressBar.hideProgressDialog()
        Toast.makeText(pagamento, "Não foi possível verificar a chave: " + firebaseError.message, Toast.LENGTH_LONG).show()
    }
}
