// Stand-in for the Play Billing library's ProductDetails: c() is the product id.
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;

    ProductDetails(String productId) { this.productId = productId; }

    public String c() { return productId; }
}
