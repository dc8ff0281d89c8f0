/*
 * Screen that starts both ways of adding credits. A click on bt_chave goes to ChaveClickListener
 * with the key field, and a Play Billing connection is opened at once, with its state handled by
 * BillingStateListener. compraRealizada turns an owned purchase into balance, writing through
 * MainActivity.gravar_f.
 */
package com.pelsaro.randomcontacts

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase

/**
 * Buying credits: activates a key, and hands owned Play purchases back to the balance.
 */
class OpcaoPagamento : AppCompatActivity() {
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_opcao_pagamento)

        val edChave = findViewById<EditText>(R.id.ed_chave)
        findViewById<Button>(R.id.bt_chave).setOnClickListener(ChaveClickListener(this, edChave))

        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().build()
        billingClient.startConnection(BillingStateListener(this, billingClient))
    }

    companion object {
        /**
         * Grants qtd credits (or "ilimitado") for an owned purchase. Credit packs are consumed first
         * and granted only when that succeeds, so each is granted once; "ilimitado" stays owned.
         */
        fun compraRealizada(purchase: Purchase, pagamento: OpcaoPagamento, billingClient: BillingClient, qtd: String) {
            // The purchase is not consumed, so it stays owned. The balance becomes ilimitado
            // whatever it held before.
            if (qtd == "ilimitado") {
                MainActivity.gravar_f(pagamento, "ilimitado")
                return
            }
            val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            // The listener may run off the main thread, so the file access and the toast are
            // posted with runOnUiThread. A result other than OK grants nothing and shows nothing.
            billingClient.consumeAsync(params) { billingResult, _ ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    pagamento.runOnUiThread {
                        // The balance is read when consumption succeeds: saldo 5 with qtd 10 gives
                        // 15. A balance of ilimitado is kept, and only the toast shows.
                        val saldo = MainActivity.ler_f(pagamento)
                        if (saldo != "ilimitado") {
                            MainActivity.gravar_f(pagamento, (saldo.toInt() + qtd.toInt()).toString())
                        }
                        Toast.makeText(pagamento, "Compra de $qtd contatos concedida.", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }
}
