/*
 * Gson-mapped snapshot of an installed package, built from a PackageInfo by get(). The display
 * name is computed lazily and cached with the language it was made for.
 */
package com.xiaomi.glgm.base.http.beans;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import unnamed.AppUtils;

/**
 * 描述：本地应用信息器
 */
public class LocalAppInfo {
    // normal
    @SerializedName("packageName")
    public String packageName = "";
    @SerializedName("versionCode")
    public int versionCode = 0;
    @SerializedName("versionName")
    public String versionName = "";
    @SerializedName("signature")
    public String signatureMD5 = "";
    /**
     * Without a SerializedName, Gson uses the field name itself as the key.
     */
    public String sourceDir = "";
    @SerializedName("installTime")
    public long firstInstallTime = 0;
    @SerializedName("updateTime")
    public long lastUpdateTime = 0;
    public String displayName = "";
    public String language = "";

    /**
     * Transient, so Gson skips it and it is null after deserialization; getDisplayName reloads it
     * then.
     */
    public transient PackageInfo packageInfo;

    public static LocalAppInfo get(PackageInfo packageInfo) {
        LocalAppInfo info = new LocalAppInfo();
        info.packageInfo = packageInfo;
        info.packageName = packageInfo.packageName;
        info.versionCode = packageInfo.versionCode;
        info.versionName = packageInfo.versionName;
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        // Stays null, not the empty default, when the package has no ApplicationInfo.
        info.sourceDir = applicationInfo != null ? applicationInfo.sourceDir : null;
        info.firstInstallTime = packageInfo.firstInstallTime;
        info.lastUpdateTime = packageInfo.lastUpdateTime;
        return info;
    }

    public String getDisplayName() {
        // Relabels when no name is cached or the default locale's language differs from the one
        // the cached name was made with, e.g. cached under "en" but now "zh".
        if (TextUtils.isEmpty(displayName) || !TextUtils.equals(language, Locale.getDefault().getLanguage())) {
            if (packageInfo == null) {
                // Looks the package up by name only when no PackageInfo is held.
                packageInfo = AppUtils.getPackageInfo(packageName, 134217856);
            }
            displayName = AppUtils.getAppLabel(packageInfo);
            language = Locale.getDefault().getLanguage();
        }
        return displayName;
    }
}
