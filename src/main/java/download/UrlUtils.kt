package download

import android.text.TextUtils

abstract class UrlUtils {
    companion object {
        /**
         * Returns the text before the first '?'; empty input yields the string "null".
         */
        fun stripQuery(urlString: String): String {
            if (TextUtils.isEmpty(urlString)) return "null"
            val indexOf = urlString.indexOf("?")
            if (indexOf > -1) return urlString.substring(0, indexOf)
            return urlString
        }
    }
}
