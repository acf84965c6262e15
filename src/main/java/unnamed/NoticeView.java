package unnamed;

import com.xiaomi.glgm.message.model.Notice;

/** The notice list, as its presenter sees it. */
public interface NoticeView {
    void showNotices(Notice notice);

    void onLoadFailed();
}
