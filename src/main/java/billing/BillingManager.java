/*
 * Keeps one process-wide billing client. init stores the application context and host package,
 * startConnection binds the store package whose bind request is accepted, and each query, consume
 * and acknowledge call sends one request Bundle through call on a single background thread. The
 * binder held in service is the shared state that isReady, launchBillingFlow and call all test.
 * init must therefore run before startConnection, and until onServiceConnected stores a binder
 * every request answers code -1. Purchases started by launchBillingFlow come back through the
 * listener given to setPurchasesUpdatedListener, not through its return value.
 */
package billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.xiaomi.billingclient.api.AcknowledgePurchaseResponseListener;
import com.xiaomi.billingclient.api.BillingClientStateListener;
import com.xiaomi.billingclient.api.BillingFlowParams;
import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.ConsumeResponseListener;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.PurchasesResponseListener;
import com.xiaomi.billingclient.api.PurchasesUpdatedListener;
import com.xiaomi.billingclient.api.SkuDetails;
import com.xiaomi.billingclient.api.SkuDetailsParams;
import com.xiaomi.billingclient.api.SkuDetailsResponseListener;
import com.xiaomi.billingclient.ui.ClientPaymentWebActivity;
import com.xiaomi.billingclient.ui.ProxyBillingActivity;

import config.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.Logger;

/**
 * The billing client engine: binds the billing service of the store app and talks to it with
 * Binder transactions that carry a Bundle each way (request keys per call, reply "code" and
 * "data"). Every answer reaches the caller's listener on the main thread.
 */
public class BillingManager {
    /**
     * Each package in BILLING_PACKAGES is asked for this action, with the Intent limited to that
     * one package.
     */
    public static final String ACTION_BILLING_SERVICE = "com.xiaomi.global.payment.BILLING_SERVICE";
    /**
     * Tried in this order; the first package whose bindService returns true is the only one bound.
     */
    public static final String[] BILLING_PACKAGES = {"com.xiaomi.mipicks", "com.xiaomi.discover"};
    /**
     * Transaction codes passed to IBinder.transact; each selects which request the Bundle carries.
     */
    public static final int CALL_QUERY_SKU = 1;
    public static final int CALL_QUERY_PURCHASES = 2;
    public static final int CALL_CONSUME = 3;
    public static final int CALL_ACKNOWLEDGE = 4;
    private static final String TAG = "BillingManager";
    private static final BillingManager INSTANCE = new BillingManager();

    /**
     * Listener calls are posted here, so callers receive every answer on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread runs every transaction, so requests are sent, and their answers posted, in the
     * order they were made.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Context context;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Written by the connection callbacks and read on the executor thread, hence volatile; null
     * means not connected.
     */
    private volatile IBinder service;
    /**
     * Kept so endConnection can unbind the same ServiceConnection that was bound.
     */
    private ServiceConnection connection;

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call counts, and later calls are ignored even with another context. The
     * application context is kept so no Activity is held past its life.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
            AppInfo.getInstance().setPackageName(this.context.getPackageName());
        }
    }

    public void setPurchasesUpdatedListener(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public boolean isReady() {
        return service != null;
    }

    public void setScreenOrientation(int orientation) {
        AppConfig.screenOrientation = orientation;
    }

    /** Binds the first store app that offers the billing service. */
    public void startConnection(final BillingClientStateListener listener) {
        // A second call while bound answers success at once and binds nothing.
        if (isReady()) {
            listener.onBillingSetupFinished(result(0, "Already connected"));
            return;
        }
        // The loop stops at the first package whose bind is accepted; success is reported later,
        // from onServiceConnected, not here.
        for (final String pkg : BILLING_PACKAGES) {
            ServiceConnection conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    // A null binder leaves service null, so the manager stays not ready.
                    if (binder == null) {
                        listener.onBillingSetupFinished(result(3, "Billing service unavailable"));
                        return;
                    }
                    service = binder;
                    // Records which store package answered, in the shared AppInfo.
                    AppInfo.getInstance().setBindType(pkg);
                    listener.onBillingSetupFinished(result(0, "Setup success"));
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // After a disconnect every request answers code -1 until onServiceConnected
                    // runs again; connection is kept, so endConnection still unbinds it.
                    service = null;
                    listener.onBillingServiceDisconnected();
                }
            };
            Intent intent = new Intent(ACTION_BILLING_SERVICE).setPackage(pkg);
            try {
                // true only means the bind was accepted. A false result or a SecurityException
                // moves on to the next package.
                if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                    connection = conn;
                    return;
                }
            } catch (SecurityException e) {
                Logger.debug(TAG, "bind " + pkg + " fail = " + e.getMessage());
            }
        }
        // Reached only when no package accepted the bind, so here the listener hears the failure
        // synchronously.
        listener.onBillingSetupFinished(result(3, "Billing service unavailable on device"));
    }

    public void endConnection() {
        if (connection != null) {
            // The binder is cleared here directly, because unbinding does not deliver
            // onServiceDisconnected, and no disconnect callback reaches the listener.
            context.unbindService(connection);
            connection = null;
        }
        service = null;
    }

    /**
     * Opens the store app's payment screen through the proxy when the store app offers one, else
     * the payment web page; the outcome arrives at the purchases listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Checked in this order: not connected gives -1, missing SkuDetails gives 5, a JSON
        // failure gives 5 with its message. None of these starts an activity.
        if (!isReady()) {
            return result(-1, "Service disconnected");
        }
        if (params.getSkuDetails() == null) {
            return result(5, "SkuDetails is required");
        }
        String payInfo;
        try {
            // The SKU's original JSON goes in as a nested object. A null account, profile or
            // webhook value leaves its key out rather than writing null.
            payInfo = new JSONObject()
                    .put("skuDetails", new JSONObject(params.getSkuDetails().getOriginalJson()))
                    .put("obfuscatedAccountId", params.getObfuscatedAccountId())
                    .put("obfuscatedProfileId", params.getObfuscatedProfileId())
                    .put("webHookUrl", params.getWebHookUrl())
                    .put("packageName", AppInfo.getInstance().getPackageName()).toString();
        } catch (Exception e) {
            return result(5, e.getMessage());
        }
        // The proxy screen is chosen when any activity answers either payment action; otherwise
        // the web payment screen is used.
        boolean proxy = Logger.isIntentAvailable(activity, new Intent("com.xiaomi.global.payment.PAYMENT"))
                || Logger.isIntentAvailable(activity, new Intent("com.xiaomi.global.payment.PAYMENT_DISCOVER"));
        Intent intent;
        if (proxy) {
            // The listener is handed to the screen class statically before the start, so the
            // screen uses whatever listener is set at launch.
            ProxyBillingActivity.setPurchasesUpdatedListener(purchasesUpdatedListener);
            intent = new Intent(activity, ProxyBillingActivity.class);
        } else {
            ClientPaymentWebActivity.setPurchasesUpdatedListener(purchasesUpdatedListener);
            intent = new Intent(activity, ClientPaymentWebActivity.class);
        }
        intent.putExtra("packageName", AppInfo.getInstance().getPackageName()).putExtra("payInfo", payInfo);
        activity.startActivity(intent);
        // Success means the screen was started, not that anything was bought.
        return result(0, "Launch success");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        Bundle request = new Bundle();
        // call adds packageName to these keys.
        request.putString("type", params.getSkuType());
        request.putStringArrayList("skus", new ArrayList<>(params.getSkusList()));
        call(CALL_QUERY_SKU, request, (code, data) -> {
            List<SkuDetails> list = new ArrayList<>();
            if (code == 0) {
                // Runs on the executor thread. Data that is not a JSON array throws here, and call
                // then retries the reply as code 6, which delivers an empty list.
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    list.add(new SkuDetails(array.getJSONObject(i).toString()));
                }
            }
            // The debug message is empty for every outcome, failures included.
            return () -> listener.onSkuDetailsResponse(result(code, ""), list);
        });
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        Bundle request = new Bundle();
        request.putString("type", skuType);
        call(CALL_QUERY_PURCHASES, request, (code, data) -> {
            List<Purchase> list = new ArrayList<>();
            if (code == 0) {
                // Non-array data is read as a single purchase, and parsePurchases swallows
                // malformed JSON, so code 0 can still deliver an empty list.
                JsonDispatcher.parsePurchases(list, data);
            }
            return () -> listener.onQueryPurchasesResponse(result(code, ""), list);
        });
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        Bundle request = new Bundle();
        request.putString("purchaseToken", purchaseToken);
        // The reply's data string becomes the debug message, and the token is passed back so the
        // caller can match the answer to its request.
        call(CALL_CONSUME, request, (code, data) -> () -> listener.onConsumeResponse(result(code, data), purchaseToken));
    }

    public void acknowledgePurchase(String purchaseToken, final AcknowledgePurchaseResponseListener listener) {
        Bundle request = new Bundle();
        request.putString("purchaseToken", purchaseToken);
        call(CALL_ACKNOWLEDGE, request, (code, data) -> () -> listener.onAcknowledgePurchaseResponse(result(code, data)));
    }

    /**
     * Builds the Runnable that is posted to the main thread, so parsing happens on the executor
     * and only the listener call runs on the main thread.
     */
    private interface Reply {
        Runnable handle(int code, String data) throws Exception;
    }

    /** Runs one transaction off the main thread and posts the listener call back to it. */
    private void call(final int what, final Bundle request, final Reply reply) {
        // Added on the caller's thread before queueing, so every request names the host package.
        request.putString("packageName", AppInfo.getInstance().getPackageName());
        executor.execute(() -> {
            // These defaults stand when no binder is connected: the listener sees code -1 and
            // "Service disconnected".
            int code = -1;
            String data = "Service disconnected";
            // Read once into a local, so a disconnect during the request cannot null it between
            // the check and the use.
            IBinder binder = service;
            if (binder != null) {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeBundle(request);
                    // A synchronous call with flags 0 blocks this thread until the store answers,
                    // which is why it runs on the executor.
                    binder.transact(what, in, out, 0);
                    // The reply parcel is rewound before reading. A reply without "code" gives 6,
                    // and a null Bundle throws and also ends as code 6.
                    out.setDataPosition(0);
                    Bundle answer = out.readBundle(getClass().getClassLoader());
                    code = answer.getInt("code", 6);
                    data = answer.getString("data", "");
                } catch (Exception e) {
                    code = 6;
                    data = String.valueOf(e.getMessage());
                } finally {
                    // Parcels go back to the pool on every path, failures included.
                    in.recycle();
                    out.recycle();
                }
            }
            Runnable deliver;
            try {
                deliver = reply.handle(code, data);
            } catch (Exception e) {
                Logger.debug(TAG, "reply of " + what + " unreadable: " + e.getMessage());
                try {
                    // An unreadable reply is retried as code 6 with the error text, so the
                    // listener still gets an answer. If that also throws, nothing is delivered.
                    deliver = reply.handle(6, String.valueOf(e.getMessage()));
                } catch (Exception ignored) {
                    return;
                }
            }
            mainHandler.post(deliver);
        });
    }

    /**
     * Wraps a code and a message into the BillingResult handed to listeners.
     */
    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
