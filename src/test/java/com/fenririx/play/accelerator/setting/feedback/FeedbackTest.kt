/*
 * Drives the feedback form end to end under Robolectric: the Media provider, registered for the
 * "media" authority, resolves the content URI the picker returns to a file in the cache directory,
 * the form is filled and submitted, and the uploaded bytes are then read back from the server
 * rule. The order matters: the provider and the cache file must exist before the pick result is
 * delivered, and the wait on the view model comes before any assertion on its live data.
 */
package com.fenririx.play.accelerator.setting.feedback

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import config.ServerConfig
import config.StandInServer
import com.xiaomi.glgm.R
import java.io.File
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @get:Rule
    val server = StandInServer()

    /** The media store as the picker's answer reaches it: a picture's file path. */
    class Media : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(File(context!!.cacheDir, uri.lastPathSegment!!).path)) }
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun aPickedPictureIsUploadedThenTheFeedbackIsSubmitted() {
        Robolectric.setupContentProvider(Media::class.java, "media")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Bytes 0 through 255 give the final assertion a body it can compare byte for byte with
        // what the server holds.
        val picture = File(activity.cacheDir, "shot.png").apply { writeBytes(ByteArray(256) { it.toByte() }) }
        val form = FeedbackFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, form).commitNow()
        val view = form.requireView()

        view.requireViewById<android.view.View>(R.id.v1).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The returned data URI is one the Media provider resolves back to shot.png in the cache
        // directory.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/shot.png")))
        view.requireViewById<EditText>(R.id.z0).setText("The game froze on level 3")
        view.requireViewById<android.view.View>(R.id.d0).performClick()

        // The stand-in accepts a feedback only when each file it names was uploaded before.
        val model = ViewModelProvider(form)[FeedbackViewModel::class.java]
        // The submit completes asynchronously, so its live data is awaited before any assertion
        // reads it.
        StandInServer.await { model.submitSuccessLiveData.value == true }
        assertEquals(true, model.submitSuccessLiveData.value)
        assertEquals(false, model.isSubmittingLiveData.value)
        // Reading /upload/ plus the picked file's name from the configured host must return
        // exactly the picture's bytes.
        assertArrayEquals(picture.readBytes(), URL(ServerConfig.host.get() + "/upload/shot.png").readBytes())
    }
}
