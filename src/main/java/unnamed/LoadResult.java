package unnamed;

import androidx.annotation.Keep;

import java.util.List;

/** A page of the video tab. */
@Keep
public class LoadResult {
    public List<VideoStreamItem> list;
    public boolean hasMore;

    public List<VideoStreamItem> getItems() {
        return list;
    }
}
