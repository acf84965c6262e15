/*
 * Builds an article's rows on the caller's thread, without fetching anything. loadDocument tells
 * the listener that loading started, then walks the blocks. Each image entity of a block becomes
 * an IMAGE row, and the text of a block with no image becomes a TEXT row. The rows go to the view,
 * and the listener then hears that loading ended.
 */
package unnamed;

import com.fenririx.Logger;
import com.xiaomi.glgm.forum.module.post.Block;
import com.xiaomi.glgm.forum.module.post.DocumentBlock;
import com.xiaomi.glgm.forum.module.post.EntityMap;
import com.xiaomi.glgm.forum.module.post.EntityRange;

import java.util.ArrayList;
import java.util.List;

/** A row for each image entity and each block of text, in the document's order. */
public class DocumentPresenterImpl extends Presenter implements DocumentPresenter {
    public final ComponentManager components;
    public final ArticleView view;
    public final ArticleListener listener;
    public final String docId;

    public DocumentPresenterImpl(ComponentManager components, ArticleView view, ArticleListener listener, String docId) {
        this.components = components;
        this.view = view;
        this.listener = listener;
        this.docId = docId;
    }

    @Override
    public void loadDocument(DocumentBlock document) {
        listener.onLoadingChanged(true);
        List<BannerInfo> rows = new ArrayList<>();
        // A null block list is treated as empty, which yields no rows and the warning below.
        for (Block block : document.getBlocks() == null ? new ArrayList<Block>() : document.getBlocks()) {
            boolean image = false;
            if (block.getEntityRanges() != null && document.getEntityMap() != null) {
                for (EntityRange range : block.getEntityRanges()) {
                    // The entity map is keyed by the range key written as a decimal string, so key
                    // 3 looks up "3".
                    EntityMap entity = document.getEntityMap().get(String.valueOf(range.getKey().intValue()));
                    if (entity != null && entity.getData() != null && "IMAGE".equalsIgnoreCase(entity.getType())) {
                        rows.add(new BannerInfo(BannerInfo.IMAGE, null, entity.getData().getSrc()));
                        image = true;
                    }
                }
            }
            // A block that produced any image row adds no text row, so text in that block is not
            // shown. Blank text adds no row either.
            if (!image && CountFormatter.isNotBlank(block.getText())) rows.add(new BannerInfo(BannerInfo.TEXT, block.getText(), null));
        }
        if (rows.isEmpty()) Logger.warn("DocumentPresenter", "nothing to show in " + docId);
        // The view gets the rows before loading is reported as ended, including an empty list.
        view.onBannersLoaded(rows);
        listener.onLoadingChanged(false);
    }
}
