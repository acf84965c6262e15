/*
 * Runs NoticePresenter's requests through Presenter.send. loadNotices asks for the notices since a
 * time and passes the answer to the view's showNotices, or calls onLoadFailed on any error. start
 * empties the held list.
 */
package unnamed;

import com.xiaomi.glgm.message.model.NoticeItem;

import java.util.ArrayList;
import java.util.List;

/** NoticePresenter on the server's notice path. */
public class NoticePresenterImpl extends Presenter implements NoticePresenter {
    public final NoticeView view;
    public final List<NoticeItem> notices = new ArrayList<>();

    public NoticePresenterImpl(NoticeView view) {
        this.view = view;
    }

    @Override
    public void start() {
        notices.clear();
    }

    @Override
    public void loadNotices(long since) {
        send(api().notices(since), view::showNotices, e -> view.onLoadFailed());
    }

    @Override
    public List<NoticeItem> getNotices() {
        return notices;
    }
}
