/*
 * Checks the following tab of PostStreamPresenter for signed-in user u_ben. Before any follow, its
 * first refresh must be empty. After game 1 is followed through the presenter's own api and send,
 * a second refresh must hold posts, each for game 1.
 */
package unnamed

import android.accounts.Account
import android.accounts.AccountManager
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.forum.module.post.Post
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PostStreamPresenterTest {
    @get:Rule val server = StandInServer()

    @Test
    fun followingTabShowsOnlyThePostsOfFollowedGames() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The account is added before the first load, so both refreshes and the follow run with it
        // present.
        shadowOf(AccountManager.get(app)).addAccount(Account("u_ben", AccountSyncComponent.ACCOUNT_TYPE))
        val pages = mutableListOf<List<Post>>()
        val view = object : PostStreamView {
            override fun onRefreshResult(response: PostResponse) { pages += response.posts }
            override fun onLoadMoreResult(response: PostResponse) {}
            override fun onLoadMoreFailed() {}
            override fun onLoadFinished() {}
            override fun onLoadMoreEnd() {}
            override fun onStatEvent(event: String, data: String) {}
            override fun releaseAdapter() {}
        }
        val following = PostStreamPresenter(null, null, view, true)
        following.loadPosts()
        StandInServer.await { pages.size == 1 }
        assertEquals(emptyList<Post>(), pages[0])
        var followed = false
        // The success handler stores the result, so the await continues only once it is true; the
        // failure handler rethrows the error into the test.
        following.send(following.api().favorite(1, true), { followed = it }, { throw it })
        StandInServer.await { followed }
        following.loadPosts()
        StandInServer.await { pages.size == 2 }
        assertTrue(pages[1].isNotEmpty())
        // Reducing the ids to a set allows any number of posts while requiring each to belong to
        // game 1.
        assertEquals(setOf(1L), pages[1].map { it.gameId }.toSet())
    }
}
