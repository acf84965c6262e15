package market

import java.util.concurrent.CopyOnWriteArrayList

/** Keeps the listeners that follow the store mini card's download and install progress. */
object MiniCardLoadingManager {
    interface Listener {
        fun onMiniCardLoadingChanged(miniCardLoadingData: EventSamplingManager)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    fun register(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: Listener) {
        listeners.remove(listener)
    }
}
