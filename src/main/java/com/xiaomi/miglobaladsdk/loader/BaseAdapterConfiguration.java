/*
 * Gives adapter configurations shared helpers: reading a manifest meta-data entry by name as a
 * string, checking whether the running process is the one named after the package, and reading the
 * main-process-only flag from the shared ad config.
 */
package com.xiaomi.miglobaladsdk.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.internal.config.AdConfigManager;
import com.xiaomi.miglobaladsdk.internal.net.ProcessUtil;

import com.fenririx.Logger;

public abstract class BaseAdapterConfiguration implements AdapterConfiguration {


    private static final String TAG = "BaseAdapterConfiguration";

    public static final String IS_LITE = "isLite" ;

    public static final String MEDIATION_VERSION = "mediationVersion" ;

    /**
     * 根据指定名称获取 metaData 中的值
     */
    protected String getMetaData(Context context, String name) {
        // Stays null when the context or name is missing, the key is absent, or the lookup throws,
        // so callers must handle null.
        String metaData = null;
        if (context != null && !TextUtils.isEmpty(name)) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    Object obj = applicationInfo.metaData.get(name);
                    //int 类型的值转换为 String 返回
                    if (obj != null && obj instanceof Integer) {
                        metaData = obj.toString();
                        return metaData;
                    }
                    // Any value that is neither Integer nor String makes this cast throw, and the
                    // catch below turns that into a logged null result.
                    metaData = (String) obj;
                }
            } catch (Exception e) {
                Logger.error(TAG, "GetMetaData Exception", e);
            }
        } else {
            Logger.warn(TAG,"application is null or name is null");
        }
        return metaData;
    }

    /**
     * 根据当前进程名称是否同包名判断是否为默认进程
     */
    protected boolean isDefaultProcess(Context context) {
        if(context != null) {
            // Any process whose name differs from the package name, such as one with a ':' suffix,
            // gives false.
            return context.getPackageName().equals(ProcessUtil.getProcessName());
        }else {
            return false;
        }
    }

    /**
     * 是否要替换多进程为单进程
     */
    protected boolean isOnlyMainProcess() {
      // Asks the AdConfigManager singleton each time, so the answer follows whatever config it
      // holds at the moment of the call.
      return AdConfigManager.getInstance().isOnlyMainProcess();
    }
}
