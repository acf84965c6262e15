/*
 * Creates a Thread that runs block, sets only the options that differ from their defaults, and
 * starts it unless start is false.
 */
package app.thread

fun newThread(
    start: Boolean = true,
    daemon: Boolean = false,
    loader: ClassLoader? = null,
    name: String? = null,
    priority: Int = -1,
    block: () -> Unit
): Thread {
    return object : Thread() {
        public override fun run() {
            block()
        }
    }.also {
        if (daemon)
            it.isDaemon = true
        // The default of -1 keeps the inherited priority; a value above Thread.MAX_PRIORITY makes
        // the setter throw IllegalArgumentException.
        if (priority > 0)
            it.priority = priority
        if (name != null)
            it.name = name
        if (loader != null)
            it.contextClassLoader = loader
        if (start)
            it.start()
    }
}
