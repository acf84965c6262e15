package com.fenririx.play

/** When the prompt dialogs are offered: app start, app quit, game quit, instant game done. */
enum class SceneType {
    LAUNCH, APPQUIT, GAMEQUIT, INSTANTCOMPLETE
}
