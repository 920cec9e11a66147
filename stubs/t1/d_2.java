// Stand-in for the Play Billing library's minified BillingClientStateListener: a() setup finished, b() disconnected.
package t1;

import com.android.billingclient.api.BillingResult;

public interface d_2 {
    void a(BillingResult billingResult);

    void b();
}
