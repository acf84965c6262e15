/*
 * Reads saved search entries off the main thread and hands them to observers through one-shot
 * events. loadSearchHistory builds a lazy query that logs failures, and fetchSearchHistory
 * subscribes to it, keeps the subscription in a shared composite, and routes the list or error to
 * the matching event. onCleared passes that composite to ActivityUtils.dispose when the view model
 * ends.
 */
package com.xiaomi.glgm.search.viewmodel

import com.xiaomi.glgm.search.model.Search
import io.reactivex.android.schedulers.AndroidSchedulers
import com.fenririx.play.helper.ThreadHelper as BackgroundExecutor
import unnamed.BaseViewModel
import io.reactivex.disposables.CompositeDisposable
import unnamed.GameHistoryRecorder
import com.fenririx.Logger
import unnamed.ActivityUtils
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import com.xiaomi.glgm.base.viewmodel.SingleLiveEvent

class SearchViewModel : BaseViewModel() {
    val subscriptions: CompositeDisposable by kotlin.lazy {
        CompositeDisposable()
    }

    override fun onCleared() {
        super.onCleared()
        ActivityUtils.dispose(this.subscriptions)
    }

    val searchHistoryInDB: SingleLiveEvent<List<Search>> by kotlin.lazy {
        SingleLiveEvent<List<Search>>()
    }

    val searchHistoryInDBError: SingleLiveEvent<Throwable> by kotlin.lazy {
        SingleLiveEvent<Throwable>()
    }

    fun loadSearchHistory(): Single<List<Search>> {
        // The query runs only on subscription, so each returned Single starts a new read;
        // doOnError logs the error and still passes it downstream.
        return Single.fromCallable {
            GameHistoryRecorder.querySearchHistory()
        }.doOnError {
            Logger.error("SearchViewModel", "getHistoryFromDB error:", it)
        }
    }

    // Reads the history on the background executor and publishes the result or error on the main thread.
    fun fetchSearchHistory(): Unit {
        // Each call adds another subscription to the composite, so repeated calls can overlap.
        subscriptions.add(loadSearchHistory()
            .subscribeOn(Schedulers.from(BackgroundExecutor.EXECUTOR))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // This runs on the main thread because of observeOn above.
                searchHistoryInDB.setValue(it)
            }, {
                searchHistoryInDBError.setValue(it)
            })
        )
    }

    companion object
}
