// Stand-in for Play Billing's BillingClient (com.android.billingclient.api). Play billing can't be
// had here: the connection answers BILLING_UNAVAILABLE, so the app finds no products and no
// purchases and stays unpaid; a purchase flow never starts.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

/**
 * Each listener here runs at once on the calling thread, before the call returns, where Play
 * Billing answers later. The builder ignores its context and its purchases listener, so
 * onPurchasesUpdated is never called. build() checks nothing, though Play Billing's builder
 * requires that listener.
 */
public final class BillingClient {

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {}
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
        public static final String PRODUCT_DETAILS = "fff";

        private FeatureType() {}
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int SERVICE_DISCONNECTED = -1;

        private BillingResponseCode() {}
    }

    private static final String UNAVAILABLE = "Play billing is not available on this device";

    private BillingClient() {}

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {}

        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    /** Never ready: the connection can't be made. */
    public boolean isReady() {
        return false;
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(
                new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, UNAVAILABLE));
    }

    public void endConnection() {}

    /** No feature is supported without a connection. */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, UNAVAILABLE);
    }

    /** No purchases: billing is unavailable. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(
                new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, UNAVAILABLE), new java.util.ArrayList<>());
    }

    /** No products: billing is unavailable. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        listener.onProductDetailsResponse(
                new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, UNAVAILABLE), new java.util.ArrayList<>());
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, UNAVAILABLE);
    }
}
