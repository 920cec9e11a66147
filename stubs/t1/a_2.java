// Stand-in for the Play Billing library's minified AcknowledgePurchaseParams: b() builder, b(token), a() build.
package t1;

public class a_2 {
    public static Builder b() { return new Builder(); }

    public static class Builder {
        public Builder b(String purchaseToken) { return this; }
        public a_2 a() { return new a_2(); }
    }
}
