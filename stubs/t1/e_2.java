// Stand-in for the Play Billing library's minified ProductDetailsResponseListener.
package t1;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsResult;

public interface e_2 {
    void a(BillingResult billingResult, QueryProductDetailsResult result);
}
