/*
 * Sends a revoke report for one identifier and reports at most one outcome to a CompletionTracker.
 * A success response triggers a reset or a regeneration of the identifier when the provider
 * supports it. The tracker learns of success or failure through allowedRunnable or deniedRunnable.
 */
package app.privacy;

import identifier.IdProvider;

import org.json.JSONException;
import org.json.JSONObject;

import app.miui.AppContextHolder;
import app.util3.NetworkUtil;

final class PrivacyRevokeTask extends BasePrivacyTask {
    private final Runnable allowedRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing callback after the first send makes both result runnables report at most
            // once, even if a provider calls both or calls one twice.
            if (PrivacyRevokeTask.this.callback != null) {
                PrivacyRevokeTask.this.callback.sendEvent(1);
                PrivacyRevokeTask.this.callback = null;
            }
        }
    };
    private CompletionTracker callback;
    private final Runnable deniedRunnable = new Runnable() {
        @Override
        public void run() {
            if (PrivacyRevokeTask.this.callback != null) {
                PrivacyRevokeTask.this.callback.sendEvent(3);
                PrivacyRevokeTask.this.callback = null;
            }
        }
    };
    private final boolean forceRevoke;

    PrivacyRevokeTask(long timestamp, String idType, IdProvider idProvider, CompletionTracker completionTracker, boolean forceRevoke) {
        super(timestamp, idType, idProvider);
        this.callback = completionTracker;
        this.forceRevoke = forceRevoke;
    }

    private void handleError(Throwable th) {
        this.deniedRunnable.run();
    }

    private void handleResult(Boolean bool) {
        if (bool.booleanValue()) {
            // Forced revocation regenerates the id and a normal revoke resets it, with the
            // provider's own callbacks deciding the outcome; when the provider supports neither,
            // success is reported directly.
            if (this.forceRevoke && this.idProvider.canRegenerate()) {
                this.idProvider.regenerate(this.allowedRunnable, this.deniedRunnable);
                return;
            } else if (!this.forceRevoke && this.idProvider.canReset()) {
                this.idProvider.reset(this.allowedRunnable, this.deniedRunnable);
                return;
            } else {
                this.allowedRunnable.run();
                return;
            }
        }
        this.deniedRunnable.run();
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject buildJson = super.buildJson();
        try {
            // idStatus 1 is added only to revoke bodies; agree bodies carry the base fields alone.
            buildJson.put("idStatus", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildJson;
    }

    @Override
    String getUrl() {
        return "https://api.privacy.example/collect/privacy/revoke/v1";
    }

    @Override
    public void run() {
        if (!NetworkUtil.hasInternetCapability(AppContextHolder.getContext())) {
            // Without internet capability the task counts as failed at once and sends nothing.
            this.callback.sendEvent(3);
            this.callback = null;
            return;
        }
        new io.reactivex.disposables.CompositeDisposable().add(buildRequest().subscribe(result -> handleResult((Boolean) result), error -> handleError((Throwable) error), () -> {
        }));
    }
}
