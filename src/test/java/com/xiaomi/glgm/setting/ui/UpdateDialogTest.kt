/*
 * Checks the update dialog with the results of a real update check: after initApp, the
 * ServiceModule taken from the component manager runs checkUpdate and its listener reports an
 * optional update. The dialog is then built from the module's version info and notes, shown, and
 * its views are read directly. Pressing the update-now button must start an activity on the
 * store's URI scheme.
 */
package com.xiaomi.glgm.setting.ui

import android.app.Activity
import android.view.View
import com.xiaomi.glgm.BaseApplication
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ServiceModule

@RunWith(RobolectricTestRunner::class)
class UpdateDialogTest {
    @get:Rule val server = StandInServer()

    @Test
    fun theUpdateCheckShowsTheNewVersionAndUpdateNowOpensTheStore() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val app = activity.application as BaseApplication
        app.initApp() // as MainApplication does once consent is given
        val updates = app.componentManager.get(ServiceModule::class.java)
        var available = false
        updates.addListener(object : ServiceModule.UpdateListener {
            override fun onUpdateAvailable() { available = true }
            // A forced update throws here, so it fails the test instead of passing as an available
            // update.
            override fun onForceUpdate() = throw AssertionError("not forced")
        })
        updates.checkUpdate(app)
        // available is set in the listener callback, so versionInfo and updateNotes are filled
        // before the dialog reads them.
        StandInServer.await { available }
        // "display_by_check" is passed as it stands, together with the module and the results of
        // its check.
        val dialog = UpdateDialog(activity, app.componentManager, "display_by_check", updates, updates.versionInfo, updates.updateNotes)
        dialog.show()
        assertEquals("New version 3.10.0", dialog.mUpdateVersion.text.toString())
        // The feature list must hold two entries from the update notes.
        assertEquals(2, dialog.mNewFeatureList.adapter.count)
        assertEquals(View.GONE, dialog.mAutoUpdateCheckBox.visibility) // no store app on this device
        dialog.mUpdateNowBtn.performClick()
        assertEquals("mimarket", shadowOf(app).nextStartedActivity.data!!.scheme)
    }
}
