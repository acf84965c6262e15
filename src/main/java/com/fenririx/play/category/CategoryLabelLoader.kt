package com.fenririx.play.category

import app.data.ApiDataLoader
import app.data.DataLoader
import app.identity.AnonymousIdProvider
import com.google.gson.Gson
import com.fenririx.play.helper.RandomStringUtils.HexIdGenerator
import com.fenririx.repository.retrofit.error.ResponseThrowable
import com.google.gson.reflect.TypeToken
import reactive.ObservableStream
import java.util.concurrent.atomic.AtomicBoolean

class CategoryLabelLoader : ApiDataLoader() {

    private val loading: AtomicBoolean = AtomicBoolean(false)

    override val baseUrl: String
        get() = "/gamecenter/label/list/v4"

    override val sourceMask: Int
        get() = 32

    override val loaderName: String
        get() = "CategoryLabelLoader"

    override val channel: String
        get() = AnonymousIdProvider.INSTANCE.get()

    /**
     * Each request gets a fresh trace id; a null map is replaced by an empty one.
     */
    override fun buildNetworkObservable(params: MutableMap<String, String>?): ObservableStream<String> {
        val newParams = params ?: mutableMapOf()
        newParams["traceId"] = HexIdGenerator.randomHexString()
        return super.buildNetworkObservable(newParams)
    }

    fun loadLabels(resultCallback: (List<CategoryLabel>?) -> Unit) {
        // Overlapping calls are dropped and their callback is never invoked.
        if (!loading.compareAndSet(false, true)) return
        val callback = CategoryLabelCallback(resultCallback, this)
        loadDefault(callback)
    }

    private class CategoryLabelCallback constructor(
            private val resultCallback: (List<CategoryLabel>?) -> Unit,
            private val loader: CategoryLabelLoader
    ) : DataLoader.LoadCallback<CategoryLabel> {

        override fun onError(throwable: ResponseThrowable) {
            resultCallback.invoke(null)
            loader.loading.set(false)
        }

        override fun onSuccess(list: MutableList<CategoryLabel>?) {
            resultCallback.invoke(list)
            loader.loading.set(false)
        }
    }

    /**
     * The subclass keeps the List<CategoryLabel> type argument for Gson.
     */
    class CategoryLabelListToken : TypeToken<List<CategoryLabel>>()

    override fun parseResponse(result: String?): List<CategoryLabel>? {
        val adTxt = result ?: return null
        if (adTxt.isEmpty()) return null
        val listType = CategoryLabelListToken().type
        return try {
            // A JSON null body makes the !! throw, and the catch turns that into a null result.
            Gson().fromJson<List<CategoryLabel>?>(adTxt, listType)!!.apply {
                forEachIndexed { index, categoryLabel ->
                    categoryLabel.isFirst = index == 0
                    categoryLabel.position = index
                }
            }
        } catch (e: Exception) {
            null
        }
    }
}
