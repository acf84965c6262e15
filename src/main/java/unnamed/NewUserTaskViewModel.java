/*
 * Holds the new-user lottery's three server answers in separate LiveData, each filled by its own
 * request through one Presenter.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.xiaomi.glgm.base.http.beans.NileResult;

/** The new-user lottery on the server: its detail, the draw and the remaining prizes; null when a request fails. */
public class NewUserTaskViewModel extends ViewModel {
    /**
     * Each of these receives the answer to its request, or null on any failure, so observers must
     * read null as an error. A later answer replaces the earlier one.
     */
    public final MutableLiveData<NileResult> detail = new MutableLiveData<>();
    public final MutableLiveData<NileResult> lottery = new MutableLiveData<>();
    public final MutableLiveData<NileResult> remainCount = new MutableLiveData<>();
    public final Presenter requests = new Presenter() {
    };

    public MutableLiveData<NileResult> detailLiveData() {
        return detail;
    }

    public MutableLiveData<NileResult> lotteryLiveData() {
        return lottery;
    }

    public MutableLiveData<NileResult> remainCountLiveData() {
        return remainCount;
    }

    public void loadDetail(String identifier) {
        // All three requests take the same task identifier; they differ only in the API call and
        // the LiveData they fill.
        requests.send(requests.api().nileDetail(identifier), detail::setValue, e -> detail.setValue(null));
    }

    public void drawLottery(String identifier) {
        requests.send(requests.api().nileDraw(identifier), lottery::setValue, e -> lottery.setValue(null));
    }

    public void refreshRemainCount(String identifier) {
        requests.send(requests.api().nileRemain(identifier), remainCount::setValue, e -> remainCount.setValue(null));
    }
}
