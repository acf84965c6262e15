package app.crash;

import android.content.Context;

import java.util.List;

/**
 * Setters return the same instance so calls can be chained. Only the first init call takes effect.
 */
public interface CrashMonitorConfig {

    /**
     * 开启崩溃时关闭进程功能，默认关闭
     *
     * @param killOnCrash boolean
     * @return CrashMonitorConfig
     */
    CrashMonitorConfig setKillOnCrash(boolean killOnCrash);

    /**
     * 设置debug状态，debug模式应该为true
     *
     * @param debug boolean
     * @return CrashMonitorConfig
     */
    CrashMonitorConfig setDebug(boolean debug);

    /**
     * 设置关键字，设置后只有堆栈中包含其中某个关键字的崩溃才会上报
     *
     * @param keywords exception keyword
     * @return CrashMonitorConfig
     */
    CrashMonitorConfig addIgnoredKeywords(List keywords);

    /**
     * @param moduleName module name
     * @param application application
     */
    void init(Context application, String moduleName);
}
