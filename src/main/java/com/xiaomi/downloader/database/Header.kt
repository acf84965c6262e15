package com.xiaomi.downloader.database

/** A request header sent with every range request of a task. */
data class Header(val taskId: Long, val header: String, val value: String)
