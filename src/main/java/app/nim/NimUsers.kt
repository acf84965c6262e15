package app.nim

import com.netease.nimlib.sdk.v2.user.V2NIMUser
import org.json.JSONException
import org.json.JSONObject

/** Robot accounts carry "isRobot": true in the server extension of their profile. */
fun isRobotUser(user: V2NIMUser): Boolean = try {
    JSONObject(user.serverExtension ?: "{}").optBoolean("isRobot")
} catch (e: JSONException) {
    false
}
