/*
 * Backs an accelerator screen: it merges installed games with recommended games into one list,
 * records which ids were clicked today, and posts cleanup and memory-clean messages through
 * LiveData. loadData blocks on a CountDownLatch that two asynchronous loaders count down, and only
 * then builds the list. A tool id requested before installed games arrive is parked in
 * accInstallToolsId, and loadData resolves it at its end. Click times live in accMap, which init
 * restores from PreDataHelper.toolsAccRecord and checkAccClickToday writes back as JSON.
 */
package com.fenririx.play.accelerator

import android.text.TextUtils
import android.text.format.DateUtils
import android.text.format.Formatter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.miui.AppContextHolder
import app.data.DataLoader
import app.util3.NetworkUtil
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.gson.Gson
import com.fenririx.gameturbo.InstalledGameBean
import com.fenririx.play.appwidget.RecommendDataLoader
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.PreDataHelper
import com.fenririx.play.home.AcceleratorGameItem
import com.fenririx.play.home.GameItem
import com.fenririx.repository.livedata.UnPeekLiveData
import com.fenririx.repository.retrofit.error.ResponseThrowable
import com.xiaomi.glgm.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.google.common.util.concurrent.ListenableFuture
import soltezo.GameBoxFunctionUtils
import soltezo.MainThreadExecutor
import java.util.LinkedHashMap
import java.util.concurrent.CountDownLatch
import kotlin.math.min

class AcceleratorViewModel : ViewModel() {

    /**
     * Maps an id to its last click time in milliseconds. It is null until the init coroutine
     * finishes, and starts with only today's entries.
     */
    private var accMap: MutableMap<String, Long>? = null

    var acceleratorData: List<InstalledGameBean>? = null
    var recommendData: List<GameItem>? = null

    /**
     * Replaced in each loadData call with a count of two. The loader callbacks count it down, and
     * loadData waits on it.
     */
    var loadCountDownLatch: CountDownLatch? = null

    val oneKeyCleanLiveData = MutableLiveData<String>()
    val cleanGarbageLiveData = MutableLiveData<String>()
    val accLiveData = MutableLiveData<InstalledGameBean?>()
    val accToolsLiveData = MutableLiveData<String>()
    val networkEnableLiveData = UnPeekLiveData<Boolean>()

    /**
     * Tool id requested by accelerator before installed games were available. loadData resolves it
     * and then clears it.
     */
    var accInstallToolsId: String? = null

    /**
     * First installed game whose speedState is 2, set in loadData. It is used to skip posting a
     * game that is already the playing one.
     */
    private var playingGame: InstalledGameBean? = null

    val recommendDataLoader by lazy {
        RecommendDataLoader()
    }

    /**
     * Caps the size of the combined list in loadData, and is also the count asked of the
     * recommendation loader.
     */
    val MAX_RECOMMEND = 5

    val gameListLiveData = MutableLiveData<List<AcceleratorGameItem>>()

    fun accelerator(toolsId: String) {
        // The two shortcut ids skip game lookup and go straight to accToolsLiveData.
        if (TextUtils.equals(toolsId, "shortcut_cleanup") || TextUtils.equals(
                toolsId, "shortcut_memory"
            )
        ) {
            accToolsLiveData.postValue(toolsId)
            return
        }
        // With games loaded, the id is matched by package name. A miss posts null to accLiveData,
        // and a match equal to playingGame posts nothing.
        acceleratorData?.takeIf { it.isNotEmpty() }?.let { datas ->
            var accInstallGame: InstalledGameBean? = null
            for (installedGame in datas) {
                if (TextUtils.equals(installedGame.packageName, toolsId)) {
                    accInstallGame = installedGame
                    break
                }
            }
            accInstallToolsId = null
            if (accInstallGame == null || accInstallGame != playingGame) {
                accLiveData.postValue(accInstallGame)
            }
            return
        }
        // Games are not loaded yet or the list is empty, so the id is kept until loadData can post
        // it.
        accInstallToolsId = toolsId
    }

    /**
     * check acc today
     * true : today has click acc for this game
     * false: today first click acc for this game
     */
    fun checkAccClickToday(accId: String): Boolean {
        // Stays true while accMap is still null, so a click before init finishes counts as already
        // seen and is not recorded.
        var accClickToday = true
        accMap?.let { map ->
            val lastTime = map[accId]
            if (lastTime == null || !DateUtils.isToday(lastTime)) {
                accClickToday = false
            }
            // Every call with a loaded map stamps the current time and saves the whole map, so a
            // second call for the same id today returns true.
            map[accId] = System.currentTimeMillis()
            PreDataHelper.toolsAccRecord = Gson().toJson(map)
        }
        return accClickToday
    }

    fun checkNetworkEnable() {
        viewModelScope.launch(Dispatchers.Default) {
            networkEnableLiveData.postValue(NetworkUtil.isConnected(AppContextHolder.get()))
        }
    }

    init {
        viewModelScope.launch(Dispatchers.Default) {
            // Reads the stored JSON and drops every entry not stamped today. It falls back to an
            // empty map if the string is empty or parsing throws.
            var map: MutableMap<String, Long>? = null
            val mapStr = PreDataHelper.toolsAccRecord
            if (!mapStr.isNullOrEmpty()) {
                try {
                    val records = Gson().fromJson<MutableMap<String, Long>>(
                        PreDataHelper.toolsAccRecord,
                        AcceleratorMapTypeToken().type
                    )!!
                    // An explicit iterator is used so entries can be removed while walking the
                    // map.
                    val it = records.entries.iterator()
                    while (it.hasNext()) {
                        val time = it.next().value
                        if (!DateUtils.isToday(time)) {
                            it.remove()
                        }
                    }
                    map = records
                } catch (ignore: Exception) {
                }
            }
            accMap = if (map == null) mutableMapOf() else map
        }
    }

    fun loadData() {
        viewModelScope.launch(Dispatchers.Default) {
            // Must be set before either loader starts, because their callbacks count down whatever
            // latch is assigned at that moment.
            loadCountDownLatch = CountDownLatch(2)
            getInstalledGames()
            loadRecommend()
            // Blocks this Default-dispatcher thread until installed games report and either
            // recommendations report or at least MAX_RECOMMEND games are installed.
            loadCountDownLatch!!.await()
            val list = mutableListOf<AcceleratorGameItem>()
            acceleratorData?.apply {
                forEach {
                    list.add(AcceleratorGameItem(it, null))
                }
            }
            // Recommendations only fill the gap up to MAX_RECOMMEND. With 3 installed games and 7
            // recommendations, num is 2 and 2 items are appended. With 6 installed games, num is
            // -1 and the loop runs zero times.
            val num = MAX_RECOMMEND - list.size
            val recommend =
                min(num, recommendData?.size ?: 0)
            for (i in 0 until recommend) {
                recommendData?.getOrNull(i)?.apply {
                    list.add(AcceleratorGameItem(null, this))
                }
            }
            // Reset after use, so a later load whose recommendations fail builds its list without
            // the old ones.
            recommendData = null
            gameListLiveData.postValue(list)

            acceleratorData?.apply {
                if (isNotEmpty()) {
                    // 已在游戏加速的游戏
                    playingGame = find {
                        return@find it.speedState == 2
                    }
                    // Nothing was parked by accelerator, so only playingGame needed updating.
                    if (TextUtils.isEmpty(accInstallToolsId)) {
                        return@launch
                    }
                    val game = find {
                        return@find TextUtils.equals(it.packageName, accInstallToolsId)
                    }
                    // Same posting rule as in accelerator: null when nothing matches, and nothing
                    // when the match is already playing.
                    if (game == null || game != playingGame) {
                        accLiveData.postValue(game)
                    }
                    accInstallToolsId = null
                }
            }
        }
    }

    fun reportEvent(event: String, pkg: String) {
        // Sends an acceleration_popup event with the event type first and then the package.
        var data = LinkedHashMap<String, String>()
        data["event_type"] = event
        data["game_package"] = pkg
        FirebaseReportHelper.reportWithParams("acceleration_popup", data)
    }

    private fun getInstalledGames() {
        Futures.addCallback(
            GameBoxFunctionUtils.loadInstalledGamesAsync() as ListenableFuture<List<InstalledGameBean>?>,
            object : FutureCallback<List<InstalledGameBean>?> {
                override fun onSuccess(result: List<InstalledGameBean>?) {
                    acceleratorData = result
                    loadCountDownLatch?.countDown()
                    acceleratorData?.apply {
                        // Counts down a second time when at least MAX_RECOMMEND games are
                        // installed. No recommendation will fit in that case, so loadData need not
                        // wait for them.
                        if (size >= MAX_RECOMMEND) {
                            loadCountDownLatch?.countDown()
                        }
                    }
                }

                override fun onFailure(t: Throwable) {
                    // Failure still counts down, so loadData is not left waiting. acceleratorData
                    // keeps its previous value.
                    loadCountDownLatch?.countDown()
                }
            },
            MainThreadExecutor.getInstance()
        )
    }

    private fun loadRecommend() {
        recommendDataLoader.loadRecommendations(MAX_RECOMMEND, object : DataLoader.LoadCallback<GameItem> {
            override fun onSuccess(result: MutableList<GameItem>?) {
                recommendData = result
                loadCountDownLatch?.countDown()
            }

            // Either outcome counts down once. On error, recommendData is left unchanged.
            override fun onError(error: ResponseThrowable?) {
                loadCountDownLatch?.countDown()
            }
        })
    }

    fun cleanGarbage() {
        GameBoxFunctionUtils.cleanGarbage {
            viewModelScope.launch(Dispatchers.Main) {
                // After a 1.5 s pause, the cleaned size is formatted from bytes and posted. It is
                // replaced with an empty string 2 s later.
                delay(1500)
                val cleanVolume =
                    Formatter.formatFileSize(AppContextHolder.get(), it)
                val cleanVolumeStr =
                    AppContextHolder.get().resources.getString(R.string.accelerator_garbage_cleaned, cleanVolume)
                cleanGarbageLiveData.postValue(cleanVolumeStr)
                delay(2000)
                cleanGarbageLiveData.postValue("")
            }
        }
        // Reported right away, without waiting for the cleanup callback.
        FirebaseReportHelper.reportWithParam(
            "tool_use",
            "event_type",
            "click_garbage"
        )
    }

    fun oneKeyClean() {
        GameBoxFunctionUtils.cleanMemory(AppContextHolder.get(), {
            viewModelScope.launch(Dispatchers.Main) {
                // Shows the cleaned count passed to the callback for 2 s, then posts an empty
                // string.
                val cleanNum = AppContextHolder.get().getString(R.string.E1, it)
                oneKeyCleanLiveData.postValue(cleanNum)
                delay(2000)
                oneKeyCleanLiveData.postValue("")
            }
        })
        FirebaseReportHelper.reportWithParam(
            "tool_use",
            "event_type",
            "click_memory"
        )
    }

    /**
     * Builds an ordered parameter map and leaves out each optional field left at its default:
     * errorCode 0, a negative type, or a null or empty gamePackage. For example, accEvent(k,
     * "show", type = 1) sends only event_type and type.
     */
    fun accEvent(
        key: String,
        eventType: String,
        errorCode: Int = 0,
        type: Int = -1,
        gamePackage: String? = null
    ) {
        val data = LinkedHashMap<String, String>()
        data["event_type"] = eventType
        if (errorCode != 0) {
            data["errorcode"] = errorCode.toString()
        }
        if (type >= 0) {
            data["type"] = type.toString()
        }
        if (!TextUtils.isEmpty(gamePackage)) {
            data["game_package"] = gamePackage!!
        }
        FirebaseReportHelper.reportWithParams(key, data)
    }

}
