// Stand-in for Play Billing's QueryProductDetailsParams (com.android.billingclient.api): the
// products a details query asks for.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * build() here accepts an empty list or products of mixed types, which Play Billing's builder
 * rejects.
 */
public final class QueryProductDetailsParams {
    private final List<Product> productList;

    private QueryProductDetailsParams(List<Product> productList) {
        this.productList = productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<Product> getProductList() {
        return productList;
    }

    public static final class Builder {
        private List<Product> list = new ArrayList<>();

        private Builder() {}

        public Builder setProductList(List<Product> list) {
            this.list = new ArrayList<>(list);
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(list);
        }
    }

    public static final class Product {
        private final String productId;
        private final String productType;

        private Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getProductId() {
            return productId;
        }

        public String getProductType() {
            return productType;
        }

        public static final class Builder {
            private String productId;
            private String productType;

            private Builder() {}

            public Builder setProductId(String productId) {
                this.productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                this.productType = productType;
                return this;
            }

            /**
             * A null id or type is kept here, where Play Billing's builder throws.
             */
            public Product build() {
                return new Product(productId, productType);
            }
        }
    }
}
