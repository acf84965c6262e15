/*
 * Adapts a lambda to javax.inject.Provider: the lambda runs once, on the first get, and every
 * later get returns that cached value.
 */
package app.storage.helpers

import javax.inject.Provider

internal class LazyProvider(init: () -> Any?) : Provider<Any?> {

    private val lazyValue: Lazy<Any?> = lazy {
        init.invoke()
    }

    private fun resolve(): Any? {
        return lazyValue.value
    }

    override fun get(): Any? {
        return resolve()
    }
}
