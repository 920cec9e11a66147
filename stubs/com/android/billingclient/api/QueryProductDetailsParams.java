// Stand-in for the Play Billing library's QueryProductDetailsParams and its Product.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    final List<Product> products;

    QueryProductDetailsParams(List<Product> products) { this.products = products; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private List<Product> products;

        public Builder setProductList(List<Product> products) {
            this.products = products;
            return this;
        }

        public QueryProductDetailsParams build() { return new QueryProductDetailsParams(products); }
    }

    public static class Product {
        final String productId;

        Product(String productId) { this.productId = productId; }

        public static Builder newBuilder() { return new Builder(); }

        public static class Builder {
            private String productId;

            public Builder setProductId(String productId) { this.productId = productId; return this; }
            /**
             * The type is ignored here; the library keeps it to tell subscriptions from one-time
             * products.
             */
            public Builder setProductType(String productType) { return this; }
            public Product build() { return new Product(productId); }
        }
    }
}
