// Stand-in for the Play Billing library's Purchase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId;
    private final boolean acknowledged;

    Purchase(String productId, boolean acknowledged) {
        this.productId = productId;
        this.acknowledged = acknowledged;
    }

    public List<String> getProducts() { return Collections.singletonList(productId); }
    /**
     * Always PURCHASED here; the library can also report PENDING.
     */
    public int getPurchaseState() { return PurchaseState.PURCHASED; }
    public String getPurchaseToken() { return "token-" + productId; }
    public boolean isAcknowledged() { return acknowledged; }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }
}
