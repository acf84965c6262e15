/*
 * Publishes the latest config and content together as one Snapshot that each update replaces
 * whole, so readers never pair parts of two updates.
 */
package interaction2

import com.fenririx.play.interaction.model.InteractionConfig
import com.fenririx.play.interaction.model.InteractionContent

object SnapshotHolder {

    /**
     * Volatile makes each new snapshot visible to other threads at once.
     */
    @Volatile
    var snapshot: Snapshot? = null
        private set

    fun update(config: InteractionConfig, content: InteractionContent) {
        snapshot = Snapshot(config, content)
    }

    data class Snapshot(
        val config: InteractionConfig,
        val content: InteractionContent
    )
}
