package app.dialing

import app.data.ApiDataLoader
import app.data.DataLoader
import com.fenririx.play.dialing.DialingReportData
import com.google.gson.Gson

/** Sends the timings of one dialing task as the request's JSON body. */
class DialingReportLoader : ApiDataLoader() {
    override fun getBaseUrl(): String = "/gamecenter/dialing/report"
    override fun getSourceMask(): Int = 32

    fun report(data: DialingReportData, callback: DataLoader.LoadCallback<Any>) {
        loadFromPath(Gson().toJson(data), callback)
    }

    override fun parseResponse(json: String?): List<Any>? = json?.let { listOf(it) }
}
