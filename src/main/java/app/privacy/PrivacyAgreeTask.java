/*
 * Reports that the user agreed to the privacy terms for one identifier, at most once per
 * identifier value. A successful response is remembered in a preference keyed by that value, and
 * later runs skip the request while it is set.
 */
package app.privacy;

import com.fenririx.play.helper.PrefHelper;

import identifier.IdProvider;

import app.miui.AppContextHolder;
import app.util3.NetworkUtil;

final class PrivacyAgreeTask extends BasePrivacyTask {
    PrivacyAgreeTask(long timestamp, String idType, IdProvider idProvider) {
        super(timestamp, idType, idProvider);
    }

    private void saveAgreeResult(Boolean bool) {
        if (bool.booleanValue()) {
            PrefHelper prefHelper = PrefHelper.INSTANCE;
            prefHelper.putBoolean("privacy_approved_result_" + this.idProvider.get(), true);
        }
    }

    @Override
    String getUrl() {
        return "https://api.privacy.example/collect/privacy/agree/v1";
    }

    @Override
    public void run() {
        // Nothing is sent without internet capability or with a zero timestamp; errors are
        // ignored, so a failed report is tried again on the next run.
        if (NetworkUtil.hasInternetCapability(AppContextHolder.getContext()) && this.timestamp != 0) {
            PrefHelper prefHelper = PrefHelper.INSTANCE;
            if (prefHelper.getBoolean("privacy_approved_result_" + this.idProvider.get(), false)) {
                return;
            }
            new io.reactivex.disposables.CompositeDisposable().add(buildRequest().subscribe(result -> saveAgreeResult((Boolean) result), error -> {
            }, () -> {
            }));
        }
    }
}
