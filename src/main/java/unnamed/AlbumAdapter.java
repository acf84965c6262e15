package unnamed;

import com.xiaomi.glgm.base.activity.AppActivity;
import com.xiaomi.glgm.base.http.beans.Album;

import java.util.ArrayList;

/** The album page's games: the rows of a game list (icon, name, category, score, install); a tap opens the game. */
public class AlbumAdapter extends GameAdapter {
    public AlbumAdapter(AppActivity activity) {
        super(activity.getAppComponents(), new ArrayList<>(), activity.getRefBase(), "album_");
    }

    public void setAlbum(Album album) {
        setNewData(album.getGames() == null ? new ArrayList<>() : new ArrayList<>(album.getGames()));
    }
}
