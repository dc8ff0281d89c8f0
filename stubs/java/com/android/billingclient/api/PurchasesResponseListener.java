// Stand-in for com.android.billingclient.api.PurchasesResponseListener (Google Play Billing Library),
// called members only. Billing is not rebuilt here: it answers unpaid,
// and only a test's own call adds a purchase.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
