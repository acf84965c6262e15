/*
 * Models a ready state that carries an id and a JSON payload. The sealed interface has the single
 * case Ready, and Factory.create always builds one.
 */
package readystate

import org.json.JSONObject

sealed interface ReadyState {
    val id: String
    val data: JSONObject
    
    companion object Factory {
        fun create(id: String, data: JSONObject): ReadyState {
            return Ready(id, data)
        }
    }
    
    data class Ready(
        override val id: String,
        override val data: JSONObject
    ) : ReadyState
}
