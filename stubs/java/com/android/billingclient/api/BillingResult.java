// Stand-in for com.android.billingclient.api.BillingResult (Google Play Billing Library),
// called members only. Billing is not rebuilt here: it answers unpaid,
// and only a test's own call adds a purchase.
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    /**
     * debugMessage is dropped; the library keeps it for getDebugMessage.
     */
    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
