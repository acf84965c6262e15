/*
 * Stores download thread settings as a Room row in table Config and pushes them into
 * FragmentConfig. loadConfig reads rows through SuperDownloadManager.configDao and falls back to
 * the defaults of 3 and 3 when the table is empty. applyConfig copies the loaded values into
 * FragmentConfig's fields.
 */
package downloadconfig

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.media.SuperDownloadManager
import com.xiaomi.downloader.service.FragmentConfig

@Entity(tableName="Config")
data class ThreadConfig (

    @PrimaryKey
    val id: Int = 1,

    val threadCountPerTask: Int = 3,

    val fragmentCountPerTask: Int = 3

){
    override fun toString(): String =
        "Config(id=$id, threadCountPerTask=$threadCountPerTask, fragmentCountPerTask=$fragmentCountPerTask)"

    companion object {
        fun loadConfig(): ThreadConfig {
            var config = SuperDownloadManager.configDao.getConfig()
            if(config.isEmpty()){
                return ThreadConfig()
            }else{
                // When several rows exist, only the first is used.
                return config[0]
            }

        }

        /**
         * 应用配置到下载管理器
         */
        fun applyConfig() {
            val config = loadConfig()
            FragmentConfig.apply {
                supportFragmentCount = config.threadCountPerTask
                notSupportFragmentCount = config.fragmentCountPerTask
                // Doubles the per-task thread count, so the default 3 gives 6.
                maxFragmentCount = config.threadCountPerTask * 2
            }
        }
    }
}
