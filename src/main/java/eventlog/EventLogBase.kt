/*
 * Accumulates events for subclasses as one comma-separated line and hands it out once through
 * flush, which resets the buffer.
 */
package eventlog

/**
 * 事件流水记录基类
 */
abstract class EventLogBase {

    private val log = StringBuilder()

    /**
     * 添加事件记录
     */
    protected fun appendEvent(event: String, message: String) {
        if (0 < log.length) log.append(", ")
        log.append("$event ($message)")
    }

    /**
     * 获取事件流水并清空记录
     */
    protected fun flush(): String? {
        // Returns null, not an empty string, when nothing was appended since the last flush.
        return if (0 < log.length) {
            val result = log.toString()
            log.clear() // 清空记录
            result
        } else null
    }
}
