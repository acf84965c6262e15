package com.xiaomi.downloader.service

/** Whether the server answers range requests, as found by the HEAD request. */
enum class RangeSupport { UNKNOWN, SUPPORT, NOT_SUPPORT }

/** How range support changed between two runs of one task. */
enum class RangeSupportChange { UNCHANGED, TO_NOT_SUPPORT, TO_SUPPORT }
