// Stand-in for the Play Billing library's minified PurchasesResponseListener.
package t1;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface f_2 {
    void a(BillingResult billingResult, List<Purchase> purchases);
}
