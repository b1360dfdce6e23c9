// Stand-in for Google Play's in-app billing service (the Play Store app, not to be had), which apps bind
// with the action com.android.vending.billing.InAppBillingService.BIND and talk to through
// IInAppBillingService. It answers unpaid: billing is supported, the store lists no product, nothing is
// owned and every purchase is refused. Only a test's own calls list a product or pay for one.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The store of one account: product listings by product id and the owned, unconsumed purchases as
 * the purchase JSON Play hands out, unsigned (no stand-in holds the developer's signing key).
 */
public class InAppBillingService extends Service {

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final Map<String, String> listings = new LinkedHashMap<>();
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();

    /**
     * Lists productId in the store with its title and price text, as the developer's listing does.
     */
    public static synchronized void addProduct(String productId, String title, String price) {
        try {
            listings.put(productId, new JSONObject().put("productId", productId).put("type", "inapp")
                    .put("title", title).put("description", title).put("price", price).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The account pays for productId: from now on the store reports it owned until it is consumed.
     */
    public static synchronized void pay(String productId) {
        try {
            owned.put(productId, new JSONObject().put("orderId", "GPA." + System.nanoTime())
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Whether productId is owned and not consumed.
     */
    public static synchronized boolean owns(String productId) {
        return owned.containsKey(productId);
    }

    private static synchronized Bundle skuDetails(Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        for (String productId : skus.getStringArrayList("ITEM_ID_LIST")) {
            if (listings.containsKey(productId)) {
                details.add(listings.get(productId));
            }
        }
        Bundle answer = answer(RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /**
     * The owned purchases of the app packageName.
     */
    private static synchronized Bundle purchases(String packageName, String type) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if ("inapp".equals(type)) {
            for (Map.Entry<String, JSONObject> purchase : owned.entrySet()) {
                items.add(purchase.getKey());
                try {
                    data.add(purchase.getValue().put("packageName", packageName).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                signatures.add("");
            }
        }
        Bundle answer = answer(RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    /**
     * An owned product cannot be bought again; any other purchase is refused, as nothing is paid.
     */
    private static synchronized Bundle buy(String productId) {
        return answer(owned.containsKey(productId) ? RESULT_ITEM_ALREADY_OWNED : RESULT_BILLING_UNAVAILABLE);
    }

    private static synchronized int consume(String purchaseToken) {
        for (Map.Entry<String, JSONObject> purchase : owned.entrySet()) {
            if (purchase.getValue().optString("purchaseToken").equals(purchaseToken)) {
                owned.remove(purchase.getKey());
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    private static Bundle answer(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return RESULT_OK;
        }

        @Override
        public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
            return RESULT_OK;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            return skuDetails(skusBundle);
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            return buy(sku);
        }

        @Override
        public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                              String developerPayload, Bundle extraParams) {
            return buy(sku);
        }

        @Override
        public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                                String type, String developerPayload) {
            return buy(newSku);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            return purchases(packageName, type);
        }

        @Override
        public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                                         Bundle extraParams) {
            return purchases(packageName, type);
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return consume(purchaseToken);
        }

        @Override
        public int stub(int apiVersion, String packageName, String type) {
            return RESULT_OK;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
