/*
 * Adapts a function into a LiveData Observer whose equality and hash come from that function, so
 * two wrappers around one function compare equal.
 */
package com.fenririx.play

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun equals(other: Any?): Boolean {
        // The other object must implement both interfaces, and then the wrapped functions alone
        // decide equality.
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }


    override val functionDelegate
        get() = function

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
