// Stand-in for com.android.billingclient.api.ConsumeResponseListener (Google Play Billing Library),
// called members only. Billing is not rebuilt here: it answers unpaid,
// and only a test's own call adds a purchase.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
