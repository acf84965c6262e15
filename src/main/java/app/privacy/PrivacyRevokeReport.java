/*
 * Reports revocation of privacy consent and, on a successful response, may reset or clear the id
 * through idProvider before telling the ReportCallback. The callback receives finish(1) for
 * success or finish(3) for failure. The two runnables and the offline branch set the callback to
 * null after calling it, so each report notifies it at most once.
 */
package app.privacy;

import org.json.JSONException;
import org.json.JSONObject;

import app.miui.AppContextHolder;

import app.id.MainThreadRunner;

import app.util3.NetworkUtil;

final class PrivacyRevokeReport extends PrivacyReport {
    private ReportCallback callback;
    private final boolean neverRevoke;
    private final Runnable successRunnable = new Runnable() {
        @Override
        public void run() {
            if (PrivacyRevokeReport.this.callback != null) {
                PrivacyRevokeReport.this.callback.finish(1);
                PrivacyRevokeReport.this.callback = null;
            }
        }
    };
    private final Runnable failRunnable = new Runnable() {
        @Override
        public void run() {
            if (PrivacyRevokeReport.this.callback != null) {
                PrivacyRevokeReport.this.callback.finish(3);
                PrivacyRevokeReport.this.callback = null;
            }
        }
    };

    PrivacyRevokeReport(long timestamp, String idType, MainThreadRunner idProvider, ReportCallback reportCallback, boolean neverRevoke) {
        super(timestamp, idType, idProvider);
        this.callback = reportCallback;
        this.neverRevoke = neverRevoke;
    }

    private void handleError(Throwable error) {
        this.failRunnable.run();
    }

    /**
     * A false result is a failure. On a true result: if neverRevoke is set and the id is
     * resettable, it is reset; if neverRevoke is clear and the id is persistent, it is cleared;
     * otherwise success is reported at once. reset and clear receive both runnables, so their own
     * outcome decides what the callback hears.
     */
    private void handleResult(Boolean success) {
        if (!success.booleanValue()) {
            this.failRunnable.run();
        } else if (this.neverRevoke && this.idProvider.isResettable()) {
            this.idProvider.reset(this.successRunnable, this.failRunnable);
        } else if (!this.neverRevoke && this.idProvider.isPersistent()) {
            this.idProvider.clear(this.successRunnable, this.failRunnable);
        } else {
            this.successRunnable.run();
        }
    }

    private static void onComplete() {
    }

    @Override
    protected JSONObject buildJsonBody() {
        JSONObject jsonBody = super.buildJsonBody();
        try {
            // Adds idStatus 1 to the shared body fields; if the put fails, the base body is still
            // returned.
            jsonBody.put("idStatus", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBody;
    }

    @Override
    String getUrl() {
        return "https://privacy.api.vendor.example/collect/privacy/revoke/v1";
    }

    @Override
    public void run() {
        // With no internet capability, failure is reported at once and no request is made.
        if (!NetworkUtil.hasInternetCapability(AppContextHolder.getContext())) {
            this.callback.finish(3);
            this.callback = null;
            return;
        }
        new io.reactivex.disposables.CompositeDisposable().add(request().subscribe(result -> handleResult((Boolean) result),
                error -> handleError((Throwable) error), () -> onComplete()));
    }
}
