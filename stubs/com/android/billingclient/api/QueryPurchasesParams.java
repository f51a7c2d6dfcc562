// Stand-in for Play Billing's QueryPurchasesParams (com.android.billingclient.api): which type of
// purchases a query asks for.
package com.android.billingclient.api;

/**
 * build() here allows a null product type, which Play Billing's builder rejects.
 */
public final class QueryPurchasesParams {
    private final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getProductType() {
        return productType;
    }

    public static final class Builder {
        private String productType;

        private Builder() {}

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }
    }
}
