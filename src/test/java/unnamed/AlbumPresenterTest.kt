/*
 * Checks that AlbumPresenter answers an album request through albumData: a known id must deliver
 * one album with its names and first game, and an unknown id must deliver one null.
 */
package unnamed

import com.xiaomi.glgm.base.http.beans.Album
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlbumPresenterTest {
    @get:Rule val server = StandInServer()

    private fun load(id: String): Album? {
        val albums = mutableListOf<Album?>()
        // The observer is attached inside apply before requestAlbum runs, so a value posted during
        // the request is still collected.
        AlbumPresenter().apply { albumData.observeForever { albums += it } }.requestAlbum(id)
        StandInServer.await { albums.isNotEmpty() }
        // Exactly one value must arrive, so a null from an unknown id counts as a real answer
        // rather than a missing one.
        assertEquals(1, albums.size)
        return albums[0]
    }

    @Test
    fun loadsTheAlbumWithItsGamesMostPlayedFirst() {
        val album = load("puzzle")!!
        assertEquals("Puzzle", album.displayName)
        assertEquals("album_puzzle", album.docId)
        assertEquals("Block Drop", album.games[0].displayName)
    }

    @Test
    fun anUnknownAlbumDeliversNull() {
        assertNull(load("nope"))
    }
}
