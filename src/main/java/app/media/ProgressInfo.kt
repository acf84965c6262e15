/*
 * Holds one snapshot of a task's download progress for listeners.
 */
package app.media

data class ProgressInfo(
    val progress: Int = 0,
    val status: String = "pending",
    val speed: Long,
    val useTime: Long,
    val reason: Int? = null
)
