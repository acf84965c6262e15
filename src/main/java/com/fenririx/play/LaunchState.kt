package com.fenririx.play

/**
 * Process-wide launch fields; IntentRouter keeps overwriting launchSource while routing.
 */
object LaunchState {
    var enabled = false

    var index = 0

    var status = 0

    var reference: String? = ""

    var launchSource = "launcher"
}
