// Stand-in for the Play Billing library's BillingClient: connects, answers unpaid unless a test calls setOwnedForTest(id) (null clears).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static String ownedProductId;
    private static boolean ownedAcknowledged;
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;

    BillingClient(PurchasesUpdatedListener purchasesListener) { this.purchasesListener = purchasesListener; }

    public static void setOwnedForTest(String productId) {
        ownedProductId = productId;
        ownedAcknowledged = false;
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public boolean isReady() { return ready; }

    public void startConnection(BillingClientStateListener listener) {
        post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        // Every requested id gets details here, unlike the library, which returns only products
        // that exist.
        for (QueryProductDetailsParams.Product p : params.products) details.add(new ProductDetails(p.productId));
        post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), new QueryProductDetailsResult(details)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = ownedProductId == null ? Collections.emptyList()
                : Collections.singletonList(new Purchase(ownedProductId, ownedAcknowledged));
        post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown here: every flow ends as USER_CANCELED with a null list,
        // while the library shows the Play purchase UI.
        post(() -> purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        ownedAcknowledged = ownedProductId != null;
        post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }
        public Builder enablePendingPurchases(PendingPurchasesParams params) { return this; }
        public BillingClient build() { return new BillingClient(listener); }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }
}
