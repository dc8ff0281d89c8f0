package com.pelsaro.randomcontacts

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import kotlin.jvm.internal.Ref

class BillingStateListener(
    private val pagamento: OpcaoPagamento,
    private val billingClientReserva: Ref.ObjectRef<BillingClient?>
) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val client = billingClientReserva.element
            ?: throw UninitializedPropertyAccessException("lateinit property billingClientReserva has not been initialized")
        // Hands every owned in-app product back to compraRealizada
        client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
            object : PurchasesResponseListener {
                override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: List<Purchase>) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        for (i in purchasesList.indices) {
                            val purchase = purchasesList[i]
                            val skus = purchase.products
                            for (sku in skus) {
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
                    } else {
                        val responseCode = billingResult.responseCode
                    }
                }
            }
        )
    }

    override fun onBillingServiceDisconnected() {}
}
