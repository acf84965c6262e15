package com.xiaomi.glgm.home.model

import com.xiaomi.glgm.base.http.Result
import com.xiaomi.glgm.base.http.beans.FindFriendConfig
import unnamed.ApiClient
import unnamed.FindFriendApi
import unnamed.VolatileBinder
import unnamed.r
import unnamed.x
import unnamed.zu1

class FindFriendModel : x() {

    /**
     * Exposed only through getFindFriendConfig; requestConfig writes each successful result here.
     */
    private val findFriendConfig = r<FindFriendConfig>()

    fun getFindFriendConfig(): r<FindFriendConfig> {
        return findFriendConfig
    }
    fun requestConfig() {
        val apiClient = ApiClient.getInstance();

        // Only onSuccess is overridden. The result's data, which may be null, is handed on as is.
        ApiClient.subscribe(
            apiClient
                .create(FindFriendApi::class.java).getConfig().b(zu1.b()),  object : VolatileBinder<Result<FindFriendConfig>> {
                override fun onSuccess(findFriendConfig: Result<FindFriendConfig>) {
                    getFindFriendConfig().a((findFriendConfig.data))
                }
            }
        )
    }
}
