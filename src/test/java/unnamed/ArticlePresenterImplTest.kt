/*
 * Drives ArticlePresenterImpl and DocumentPresenterImpl through one ArticleView that records each
 * callback. A known id must load an article with its title and first game. That article's content,
 * handed to the document presenter, must come back as two text rows and an image row. An unknown
 * id must end in updateNetworkState.
 */
package unnamed

import com.xiaomi.glgm.selectedarticle.model.Article
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArticlePresenterImplTest {
    @get:Rule val server = StandInServer()

    @Test
    fun loadsTheArticleAndItsDocumentBecomesRowsAndAnUnknownOneFails() {
        val articles = mutableListOf<Article?>()
        var rows: List<BannerInfo> = emptyList()
        var failed = false
        val view = object : ArticleView {
            override fun onArticleLoaded(article: Article?) { articles += article }
            override fun onBannersLoaded(banners: MutableList<BannerInfo>) { rows = banners }
            // Only this callback sets the flag, so the final await can pass only if the unknown id
            // takes the failure route.
            override fun updateNetworkState() { failed = true }
        }
        val presenter = ArticlePresenterImpl(null, view)
        presenter.loadArticle("a1")
        StandInServer.await { articles.isNotEmpty() }
        val article = articles[0]!!
        assertEquals("Five puzzle games for a rainy day", article.title)
        assertEquals("Gem Swap", article.games[0].displayName)
        // No await follows this call, so the test requires onBannersLoaded to have fired before
        // loadDocument returns.
        DocumentPresenterImpl(null, view, ArticleListener { }, "a1").loadDocument(article.content)
        assertEquals(listOf(BannerInfo.TEXT, BannerInfo.TEXT, BannerInfo.IMAGE), rows.map { it.itemType })
        assertEquals("Rainy days call for a slow game and a warm drink.", rows[0].text)
        presenter.loadArticle("nope")
        StandInServer.await { failed }
    }
}
