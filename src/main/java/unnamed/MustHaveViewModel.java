package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.xiaomi.glgm.base.http.beans.MustHave;

/** Loads the first-run must-have page from the server; the data turns null when a load fails. */
public class MustHaveViewModel extends ViewModel {
    public final MutableLiveData<MustHave> mustHaveData = new MutableLiveData<>();
    public final Presenter requests = new Presenter() {
    };

    public MutableLiveData<MustHave> getMustHaveData() {
        return mustHaveData;
    }

    public void load() {
        requests.send(requests.api().mustHave(), mustHaveData::setValue, e -> mustHaveData.setValue(null));
    }
}
