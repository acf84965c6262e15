/*
 * Adapts a lambda to the LiveData Observer interface. equals and hashCode are delegated to the
 * lambda itself, so separately created wrappers of the same function are treated as the same
 * observer.
 */
package com.fenririx.play.game.multiPlayer

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    /**
     * 有这两个方法说明这个对象可以和传入的对象相等
     * [Observer.equals]
     * [Observer.hashCode]
     */

    override fun equals(other: Any?): Boolean {
        // Returns true only for an Observer that is also a FunctionAdapter wrapping an equal
        // function; everything else, null included, is false.
        return if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else {
            false
        }
    }

    override val functionDelegate: Function<*>
        get() = function

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
