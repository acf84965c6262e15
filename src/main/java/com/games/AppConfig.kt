package com.games

import config.ServerConfig

object AppConfig {
    /** Base of the app's own Retrofit clients: the server setting (their calls name full URLs). */
    val BASE_URL: String get() = ServerConfig.host.get() + "/"
}
