// Stand-in for the NIM IM SDK (not served by any registry): a client's login state.
package com.netease.nimlib.sdk.v2.auth.enums;

public enum V2NIMLoginStatus {
    V2NIM_LOGIN_STATUS_LOGOUT,
    V2NIM_LOGIN_STATUS_LOGINED
}
