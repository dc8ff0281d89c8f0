// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing Library),
// called members only. Billing is not rebuilt here: it answers unpaid,
// and only a test's own call adds a purchase.
package com.android.billingclient.api;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    // The "Play account": purchases owned, shared by every client.
    private static final List<Purchase> OWNED = new ArrayList<>();

    public static void addOwnedPurchaseForTest(Purchase purchase) {
        synchronized (OWNED) {
            OWNED.add(purchase);
        }
    }

    public static void clearOwnedPurchasesForTest() {
        synchronized (OWNED) {
            OWNED.clear();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without any PurchasesUpdatedListener, where the library's build throws
         * IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient();
        }
    }

    private BillingClient() {
    }

    public void startConnection(BillingClientStateListener listener) {
        // Reports OK at once on the caller's thread, where the library connects to Play and calls
        // back later.
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> result = new ArrayList<>();
        if ("inapp".equals(params.getProductType())) {
            synchronized (OWNED) {
                result.addAll(OWNED);
            }
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), result);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        boolean removed = false;
        synchronized (OWNED) {
            for (int i = 0; i < OWNED.size() && !removed; i++) {
                if (OWNED.get(i).getPurchaseToken().equals(token)) {
                    OWNED.remove(i);
                    removed = true;
                }
            }
        }
        if (removed) {
            listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), token);
        } else {
            listener.onConsumeResponse(
                    new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), token);
        }
    }
}
