package com.fenririx.play.helper

/** How an instant game's package is on the device. */
enum class InstallationStatus { formalInstalled, instantInstalled, unInstalled }
