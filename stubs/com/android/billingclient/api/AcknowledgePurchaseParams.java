// Stand-in for the Play Billing library's AcknowledgePurchaseParams and its Builder.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        /**
         * The token is ignored here; the library keeps it for the acknowledgement.
         */
        public Builder setPurchaseToken(String purchaseToken) { return this; }
        public AcknowledgePurchaseParams build() { return new AcknowledgePurchaseParams(); }
    }
}
