// Stand-in for the Play Billing library's minified AcknowledgePurchaseResponseListener.
package t1;

import com.android.billingclient.api.BillingResult;

public interface b_2 {
    void a(BillingResult billingResult);
}
