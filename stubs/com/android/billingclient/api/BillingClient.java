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
    private final t1.g_2 purchasesListener;
    private boolean ready;

    BillingClient(t1.g_2 purchasesListener) { this.purchasesListener = purchasesListener; }

    public static void setOwnedForTest(String productId) {
        ownedProductId = productId;
        ownedAcknowledged = false;
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public boolean isReady() { return ready; }

    public void startConnection(t1.d_2 listener) {
        post(() -> {
            ready = true;
            listener.a(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, t1.e_2 listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) details.add(new ProductDetails(p.productId));
        post(() -> listener.a(new BillingResult(BillingResponseCode.OK), new QueryProductDetailsResult(details)));
    }

    public void queryPurchasesAsync(t1.h_2 params, t1.f_2 listener) {
        List<Purchase> purchases = ownedProductId == null ? Collections.emptyList()
                : Collections.singletonList(new Purchase(ownedProductId, ownedAcknowledged));
        post(() -> listener.a(new BillingResult(BillingResponseCode.OK), purchases));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        post(() -> purchasesListener.a(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(t1.a_2 params, t1.b_2 listener) {
        ownedAcknowledged = ownedProductId != null;
        post(() -> listener.a(new BillingResult(BillingResponseCode.OK)));
    }

    public static class Builder {
        private t1.g_2 listener;

        public Builder setListener(t1.g_2 listener) { this.listener = listener; return this; }
        public Builder enablePendingPurchases(PendingPurchasesParams params) { return this; }
        public BillingClient build() { return new BillingClient(listener); }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }
}
