// Stand-in for Xiaomi billing's SkuDetailsParams (com.xiaomi.billingclient.api): the skus and their type to look up.
package com.xiaomi.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder collects the skus and product type for a lookup; it copies the sku list it is given,
 * which starts empty.
 */
public class SkuDetailsParams {
    private final List<String> skusList;
    private final String type;

    private SkuDetailsParams(List<String> skusList, String type) {
        this.skusList = skusList;
        this.type = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return skusList;
    }

    public String getType() {
        return type;
    }

    public static final class Builder {
        private List<String> skusList = new ArrayList<>();
        private String type;

        public Builder setSkusList(List<String> skusList) {
            this.skusList = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skusList, type);
        }
    }
}
