package unnamed;

import com.xiaomi.glgm.message.model.NoticeItem;

import java.util.List;

/** Loads the notices newer than a time; getNotices is the list the page shows. */
public interface NoticePresenter extends CancellableTask {
    void start();

    void loadNotices(long since);

    List<NoticeItem> getNotices();
}
