/*
 * A ViewModel that starts an instant game through InstantHelper and fetches that game's details
 * for the UI through gameDetailLiveData. loadGameInfo posts the first loaded item, or null when
 * the load fails, returns nothing, or the regular package is already installed. Observers must
 * therefore treat null as "no game to show".
 */
package com.fenririx.play.instant

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenririx.play.game.GameDetailLoader
import com.fenririx.play.helper.InstantHelper
import com.fenririx.play.home.GameItem
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.data.DataLoader

class InstantGameLoadingViewModel:ViewModel() {
    private val TAG = InstantGameLoadingViewModel::class.java.simpleName
    val gameDetailLiveData: MutableLiveData<GameItem> = MutableLiveData()


    private val gameDetailLoader: GameDetailLoader by lazy {
        GameDetailLoader()
    }

    private var gameItem: GameItem? = null

    /**
     * The item is stored, the game is launched, and then InstantHelper is told downloads are
     * paused, in that order.
     */
    fun initData(gameItem: GameItem) {
        this.gameItem = gameItem
        InstantHelper.instance.launchGame(gameItem)
        InstantHelper.instance.notifyDownloadPaused()
    }


    /**
     * A null or empty uid returns without posting anything, so observers receive no value at all.
     */
    fun loadGameInfo(gameUid:String?, gameSourceFrom:String){
        if (!TextUtils.isEmpty(gameUid)) {
            gameDetailLoader.load(gameUid!!, callback = object : DataLoader.LoadCallback<GameItem>{
                override fun onSuccess(dataList: List<GameItem>?) {
                    if (!dataList.isNullOrEmpty()){
                        // Only the first item of the list is used; any others are ignored.
                        val gameDetailData = dataList[0]
                        // isFormalInstalled also rewrites this game's entry in
                        // InstantInstallManager.installStatusMap as a side effect.
                        if (gameDetailData.instantInfo != null
                            && InstantInstallManager.isFormalInstalled(gameDetailData.instantInfo!!)){
                            gameDetailLiveData.postValue(null)
                        }else{
                            // The source tag is written onto the item before it is posted;
                            // postValue delivers it on the main thread from whatever thread runs
                            // the callback.
                            gameDetailData.instantInfo?.gameSourceFrom = gameSourceFrom
                            gameDetailLiveData.postValue(gameDetailData)
                        }
                    }else{
                        gameDetailLiveData.postValue(null)
                    }
                }

                override fun onError(t: ResponseThrowable?) {
                    gameDetailLiveData.postValue(null)
                }
            })
        }
    }
}
