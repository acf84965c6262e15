package state

import com.fenririx.play.home.GameItem

/**
 * Install progress of the current instant game, as InstantHelper posts it. state: 1 downloading,
 * 2 installing, 3 installed, 4 download failed, 5 waiting for the user, 6 install cancelled,
 * 7 install requested; progress 0..100.
 */
class InstallStateData {
    var gameItem: GameItem? = null
    var state = 0
    var progress = 0
}

/** Download state of the current instant game: 1 started, 2 resumed, 3 stopped; progress 0..100. */
class DownloadStateData {
    var gameItem: GameItem? = null
    var state = 0
    var progress = 0
}
