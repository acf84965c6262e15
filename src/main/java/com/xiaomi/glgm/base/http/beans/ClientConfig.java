/*
 * Holds switches for showing market update pushes, badges and personal update content, each also
 * gated on the current version code.
 */
package com.xiaomi.glgm.base.http.beans;

import unnamed.CacheCleaner;

public class ClientConfig {

    // switch exp
    public boolean canShowUpdatePushByMarket = false;
    public boolean canShowUpdateBadgeByMarket = false;
    // personal update content
    public boolean canShowPersonalUpdateContent = false;

    public int marketSupportTransUpdateVersion = 2001002;//大于该版本以上才支持控制台推送
    public int marketSupportJumpUpdateVersion = 0;//大于该版本以上才支持客户端自定义内容下发

    public boolean isSupportShowUpdatePushByMarket(){
        // The comparison is strict: with the default 2001002, version code 2001002 fails and
        // 2001003 passes, and both parts must hold.
        return CacheCleaner.getVersionCode()>marketSupportTransUpdateVersion && canShowUpdatePushByMarket;
    }

    public boolean isSupportShowUpdateBadgeByMarket(){
        return CacheCleaner.getVersionCode()>marketSupportTransUpdateVersion && canShowUpdateBadgeByMarket;
    }

    public boolean isCanShowPersonalUpdateContent(){
        // With the default threshold of 0, any positive version code passes, so only the flag
        // decides.
        return CacheCleaner.getVersionCode()>marketSupportJumpUpdateVersion && canShowPersonalUpdateContent;
    }

}
