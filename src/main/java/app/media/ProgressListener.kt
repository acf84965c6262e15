package app.media

/** Receives a task's progress on the main thread; registered per task id. */
fun interface ProgressListener {
    fun onProgress(progressInfo: ProgressInfo)
}
