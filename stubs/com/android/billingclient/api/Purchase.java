// Stand-in for Play Billing's Purchase (com.android.billingclient.api): a purchase read from its
// JSON. The stand-in BillingClient reports none; only a test may make one.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads only products, order id, token and acknowledgement from the JSON. Play Billing's Purchase
 * also gives purchase state, time, auto-renewal and account identifiers, which this stub lacks.
 */
public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public List<String> getProducts() {
        List<String> out = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) out.add(ids.optString(i));
        } else if (json.has("productId")) {
            out.add(json.optString("productId"));
        }
        return out;
    }

    public String getOrderId() {
        return json.has("orderId") ? json.optString("orderId") : null;
    }

    public String getPurchaseToken() {
        return json.optString("token", json.optString("purchaseToken"));
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", true);
    }
}
