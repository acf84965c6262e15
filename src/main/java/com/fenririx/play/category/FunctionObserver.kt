/*
 * Wraps a Kotlin lambda as a LiveData Observer and passes each value to it. Equality and the hash
 * come from the wrapped function, so two wrappers around the same function count as one observer.
 */
package com.fenririx.play.category

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function1: Function1<T, Unit>) : Observer<T>,
    FunctionAdapter {

    override fun onChanged(t: T) {
        function1.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*> = function1

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*>) {
            if (other is FunctionAdapter) {
                return getFunctionDelegate() == other.functionDelegate
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
