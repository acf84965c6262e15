/*
 * Holds the find-friend configuration in a LiveData and fills it from a network request made
 * through ApiClient.
 */
package com.xiaomi.glgm.home.model

import com.xiaomi.glgm.base.http.Result
import com.xiaomi.glgm.base.http.beans.FindFriendConfig
import unnamed.ApiClient
import unnamed.FindFriendApi
import unnamed.VolatileBinder
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.schedulers.Schedulers

class FindFriendModel : ViewModel() {

    private val findFriendConfig = MutableLiveData<FindFriendConfig>()

    /**
     * Returns the mutable holder itself, so callers can both observe it and write to it.
     */
    fun getFindFriendConfig(): MutableLiveData<FindFriendConfig> {
        return findFriendConfig
    }
    /**
     * Each call starts a new request, and nothing here stops two requests from running at once.
     */
    fun requestConfig() {
        val apiClient = ApiClient.get();

        ApiClient.subscribe(
            apiClient
                .create(FindFriendApi::class.java).getConfig().b(Schedulers.b()),  object : VolatileBinder<Result<FindFriendConfig>> {
                // Only onSuccess is overridden; it takes the data out of the Result and passes it
                // to the LiveData from getFindFriendConfig.
                override fun onSuccess(findFriendConfig: Result<FindFriendConfig>) {
                    getFindFriendConfig().a((findFriendConfig.data))
                }
            }
        )
    }
}
