// Stand-in for the store app's billing service, which no registry serves: it answers the billing
// client's Binder calls (billing.BillingManager) from a small product list. It reports every product
// unpaid; only a test's own call to setPurchase makes a purchase exist.
package billing.standin;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each Binder call reads a request Bundle and replies with a Bundle whose "code" is 0, 8 when a
 * purchase token is not found, or 6 with the JSON error in "data". Call 1 returns the asked
 * products matching the request's type, 2 the recorded purchases of that type, 3 removes a token's
 * purchase, 4 marks it acknowledged; other calls return false without a reply.
 */
public class BillingServiceStandIn extends Binder {
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    private final Map<String, JSONObject> purchases = new LinkedHashMap<>();

    public BillingServiceStandIn() {
        addProduct("coins_100", "inapp", "100 coins", "$0.99");
        addProduct("coins_550", "inapp", "550 coins", "$4.99");
        addProduct("vip_month", "subs", "VIP month", "$2.99");
    }

    private void addProduct(String id, String type, String title, String price) {
        try {
            products.put(id, new JSONObject().put("productId", id).put("type", type).put("title", title).put("price", price));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** For tests only: records a paid purchase of the product under the token. */
    public synchronized void setPurchase(String productId, String purchaseToken, String obfuscatedProfileId) throws JSONException {
        purchases.put(purchaseToken, new JSONObject().put("productId", productId).put("purchaseToken", purchaseToken)
                .put("type", products.get(productId).getString("type")).put("acknowledged", false)
                .put("obfuscatedProfileId", obfuscatedProfileId));
    }

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        Bundle request = data.readBundle(getClass().getClassLoader());
        Bundle answer = new Bundle();
        try {
            answer.putInt("code", 0);
            switch (code) {
                case 1: {
                    JSONArray list = new JSONArray();
                    ArrayList<String> skus = request.getStringArrayList("skus");
                    for (String sku : skus == null ? new ArrayList<String>() : skus) {
                        JSONObject p = products.get(sku);
                        if (p != null && p.getString("type").equals(request.getString("type"))) list.put(p);
                    }
                    answer.putString("data", list.toString());
                    break;
                }
                case 2: {
                    JSONArray list = new JSONArray();
                    for (JSONObject p : purchases.values()) {
                        if (p.getString("type").equals(request.getString("type"))) list.put(p);
                    }
                    answer.putString("data", list.toString());
                    break;
                }
                case 3:
                    answer.putInt("code", purchases.remove(request.getString("purchaseToken")) == null ? 8 : 0);
                    break;
                case 4: {
                    JSONObject p = purchases.get(request.getString("purchaseToken"));
                    if (p == null) answer.putInt("code", 8);
                    else p.put("acknowledged", true);
                    break;
                }
                default:
                    return false;
            }
        } catch (JSONException e) {
            answer.putInt("code", 6);
            answer.putString("data", e.getMessage());
        }
        reply.writeBundle(answer);
        return true;
    }
}
