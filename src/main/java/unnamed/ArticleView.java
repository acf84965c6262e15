package unnamed;

import com.xiaomi.glgm.selectedarticle.model.Article;

import java.util.List;

/** The article page as its presenters see it. */
public interface ArticleView {
    /** null: the server sent no article. */
    void onArticleLoaded(Article article);

    /** The rows of the article's document, in order. */
    void onBannersLoaded(List<BannerInfo> banners);

    /** The article could not be had: offline, or the server has none. */
    void updateNetworkState();
}
