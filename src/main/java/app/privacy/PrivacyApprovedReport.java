/*
 * Sends a privacy-approval report and records success in preferences under a key built from the
 * value of idProvider.get(). run goes ahead only when the device has internet capability and the
 * timestamp is nonzero. It skips the request if the stored flag is already true, and otherwise
 * subscribes to the shared request. Only a true result writes the flag; errors and completion are
 * ignored.
 */
package app.privacy;

import com.fenririx.play.helper.PrefHelper;

import app.miui.AppContextHolder;

import app.id.MainThreadRunner;

import app.util3.NetworkUtil;

final class PrivacyApprovedReport extends PrivacyReport {
    PrivacyApprovedReport(long timestamp, String idType, MainThreadRunner idProvider) {
        super(timestamp, idType, idProvider);
    }

    private void savePrivacyApproved(Boolean approved) {
        if (approved.booleanValue()) {
            PrefHelper.instance.putBoolean("privacy_approved_result_" + this.idProvider.get(), true);
        }
    }

    private static void handleError(Throwable error) {
    }

    private static void onComplete() {
    }

    @Override
    String getUrl() {
        return "https://privacy.api.vendor.example/collect/privacy/agree/v1";
    }

    @Override
    public void run() {
        if (NetworkUtil.hasInternetCapability(AppContextHolder.getContext()) && this.timestamp != 0) {
            // Because the key includes the current idProvider value, a changed value leads to a
            // fresh report.
            if (PrefHelper.instance.getBoolean("privacy_approved_result_" + this.idProvider.get(), false)) {
                return;
            }
            new io.reactivex.disposables.CompositeDisposable().add(request().subscribe(result -> savePrivacyApproved((Boolean) result),
                    error -> handleError((Throwable) error), () -> onComplete()));
        }
    }
}
