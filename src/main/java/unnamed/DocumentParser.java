package unnamed;

import com.xiaomi.glgm.forum.module.post.Block;
import com.xiaomi.glgm.forum.module.post.DocumentBlock;
import com.xiaomi.glgm.forum.module.post.EntityMap;
import com.xiaomi.glgm.forum.module.post.EntityRange;

/**
 * Reads a post's rich-text document (blocks with text, entities for images and videos) into what
 * a card shows: [0] the text (blocks joined by new lines), [1] the first image URL, [2] the number
 * of images, [3] the number of videos, [4] the first video URL. Missing parts are "".
 */
public final class DocumentParser {
    private DocumentParser() {
    }

    public static String[] parse(DocumentBlock document) {
        String[] out = {"", "", "0", "0", ""};
        if (document == null || document.getBlocks() == null) return out;
        StringBuilder text = new StringBuilder();
        int images = 0, videos = 0;
        for (Block block : document.getBlocks()) {
            if (block.getText() != null && !block.getText().trim().isEmpty()
                    && (block.getEntityRanges() == null || block.getEntityRanges().isEmpty())) {
                if (text.length() > 0) text.append('\n');
                text.append(block.getText());
            }
            if (block.getEntityRanges() == null || document.getEntityMap() == null) continue;
            for (EntityRange range : block.getEntityRanges()) {
                EntityMap entity = document.getEntityMap().get(String.valueOf(range.getKey().intValue()));
                if (entity == null || entity.getData() == null) continue;
                String src = entity.getData().getSrc();
                if ("IMAGE".equalsIgnoreCase(entity.getType())) {
                    if (images++ == 0) out[1] = src;
                } else if ("VIDEO".equalsIgnoreCase(entity.getType())) {
                    if (videos++ == 0) out[4] = src;
                }
            }
        }
        out[0] = text.toString();
        out[2] = String.valueOf(images);
        out[3] = String.valueOf(videos);
        return out;
    }
}
