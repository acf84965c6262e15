package unnamed;

import com.xiaomi.glgm.forum.module.post.DocumentBlock;

/** Turns an article's document into the rows the page lists. */
public interface DocumentPresenter extends CancellableTask {
    void loadDocument(DocumentBlock document);
}
