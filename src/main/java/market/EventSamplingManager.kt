package market

/**
 * One progress event of an app the store's mini card installs: state 2 download started, 3
 * downloaded, 4 install started, 5 installed, 6 failed (with reason).
 */
data class EventSamplingManager(val pkgName: String?, val state: Int, val reason: Int? = null)
