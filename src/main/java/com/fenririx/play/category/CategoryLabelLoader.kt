/*
 * Fetches the list of category labels and hands it to a callback. loadLabels ignores calls while
 * an AtomicBoolean shows a request in flight, and CategoryLabelCallback clears it after reporting
 * either outcome. parseResponse decodes a JSON array through a TypeToken subclass, marks the first
 * label as selected and numbers each label by its index.
 */
package com.fenririx.play.category

import app.data.ApiDataLoader
import app.data.DataLoader
import app.identity.AnonymousIdProvider
import com.google.gson.Gson
import com.fenririx.play.helper.RandomStringUtils.HexIdGenerator
import com.fenririx.repository.retrofit.error.ResponseThrowable
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicBoolean

class CategoryLabelLoader : ApiDataLoader() {

    private val loading: AtomicBoolean = AtomicBoolean(false)

    override fun getBaseUrl(): String = "/gamecenter/label/list/v4"

    override fun getSourceMask(): Int = 32

    override fun getLoaderName(): String = "CategoryLabelLoader"

    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()

    override fun buildNetworkObservable(params: MutableMap<String, String>?): Observable<*> {
        val newParams = params ?: mutableMapOf()
        // A null map is replaced so that every request carries a fresh traceId.
        newParams["traceId"] = HexIdGenerator.randomHexString()
        return super.buildNetworkObservable(newParams)
    }

    fun loadLabels(resultCallback: (List<CategoryLabel>?) -> Unit) {
        if (!loading.compareAndSet(false, true)) return
        val callback = CategoryLabelCallback(resultCallback, this)
        // Unlike the category loaders, no parameters are built here.
        loadDefault(callback)
    }

    private class CategoryLabelCallback constructor(
            private val resultCallback: (List<CategoryLabel>?) -> Unit,
            private val loader: CategoryLabelLoader
    ) : DataLoader.LoadCallback<CategoryLabel> {

        override fun onError(throwable: ResponseThrowable) {
            // The caller only gets null, so an error looks the same as having no labels.
            resultCallback.invoke(null)
            loader.loading.set(false)
        }

        override fun onSuccess(list: MutableList<CategoryLabel>?) {
            resultCallback.invoke(list)
            loader.loading.set(false)
        }
    }

    /**
     * A named subclass keeps the List<CategoryLabel> element type available to Gson, which a plain
     * class literal cannot carry.
     */
    class CategoryLabelListToken : TypeToken<List<CategoryLabel>>()

    override fun parseResponse(result: String?): List<CategoryLabel>? {
        val adTxt = result ?: return null
        if (adTxt.isEmpty()) return null
        val listType = CategoryLabelListToken().type
        return try {
            // A JSON null makes fromJson return null, and !! then throws into the catch. For
            // example, three labels end up with selected true, false, false and positions 0, 1, 2.
            Gson().fromJson<List<CategoryLabel>?>(adTxt, listType)!!.apply {
                forEachIndexed { index, categoryLabel ->
                    categoryLabel.selected = index == 0
                    categoryLabel.position = index
                }
            }
        } catch (e: Exception) {
            // Malformed JSON yields null instead of throwing.
            null
        }
    }
}
