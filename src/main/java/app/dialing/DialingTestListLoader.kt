package app.dialing

import app.data.ApiDataLoader
import app.data.DataLoader
import com.fenririx.play.dialing.DialingTaskData
import com.google.gson.Gson

/** The dialing task: the URLs to time and when the next task is due. */
class DialingTestListLoader : ApiDataLoader() {
    override fun getBaseUrl(): String = "/gamecenter/dialing/list"
    override fun getSourceMask(): Int = 32

    fun load(callback: DataLoader.LoadCallback<DialingTaskData>) {
        loadDefault(callback)
    }

    override fun parseResponse(json: String?): List<DialingTaskData>? =
        try {
            Gson().fromJson(json, DialingTaskData::class.java)?.let { listOf(it) }
        } catch (e: Exception) {
            null
        }
}
