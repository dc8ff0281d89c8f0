// Stand-in for com.android.billingclient.api.Purchase (Google Play Billing Library),
// called members only. Billing is not rebuilt here: it answers unpaid,
// and only a test's own call adds a purchase.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Purchase {

    private final List<String> products;
    private final String purchaseToken;

    /**
     * Unlike the library, built from products and token, not purchase JSON.
     */
    public Purchase(List<String> products, String purchaseToken) {
        this.products = Collections.unmodifiableList(new ArrayList<>(products));
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
