/*
 * Restores purchases once the Play Billing connection has been set up. It queries the owned in-app
 * products on billingClientReserva. For every product ID that matches one of three known packages,
 * it calls OpcaoPagamento.compraRealizada with that purchase, the pagamento activity, the
 * activity's billingClient and a package label.
 */
package com.pelsaro.randomcontacts

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams

/**
 * The query runs on billingClientReserva, while the client handed to compraRealizada always comes
 * from pagamento.
 */
class BillingStateListener(
    private val pagamento: OpcaoPagamento,
    private val billingClientReserva: BillingClient
) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Hands every owned in-app product back to compraRealizada
        billingClientReserva.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
            object : PurchasesResponseListener {
                override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: List<Purchase>) {
                    // On a non-OK response the loop is skipped, so no purchase is handed on and
                    // nothing is shown to the user.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        for (purchase in purchasesList) {
                            // A purchase can list several products, and each one is matched on its
                            // own. A purchase holding 3000contatos and ilimitado therefore yields
                            // two calls, one labelled "3000" and one "ilimitado".
                            for (sku in purchase.products) {
                                if (sku == "3000contatos") {
                                    OpcaoPagamento.compraRealizada(purchase, pagamento, pagamento.billingClient, "3000")
                                }
                                if (sku == "6000contatos") {
                                    OpcaoPagamento.compraRealizada(purchase, pagamento, pagamento.billingClient, "6000")
                                }
                                if (sku == "ilimitado") {
                                    OpcaoPagamento.compraRealizada(purchase, pagamento, pagamento.billingClient, "ilimitado")
                                }
                            }
                        }
                    }
                }
            }
        )
    }

    override fun onBillingServiceDisconnected() {}
}
