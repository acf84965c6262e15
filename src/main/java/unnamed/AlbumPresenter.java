package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.xiaomi.glgm.base.http.beans.Album;

/** Loads an album from the server into albumData; a failed load delivers null. */
public class AlbumPresenter extends Presenter {
    public final MutableLiveData<Album> albumData = new MutableLiveData<>();

    public MutableLiveData<Album> getAlbumData() {
        return albumData;
    }

    public void requestAlbum(String id) {
        send(api().album(id), albumData::setValue, e -> albumData.setValue(null));
    }
}
