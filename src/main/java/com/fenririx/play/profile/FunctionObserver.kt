/*
 * Wraps a one-argument lambda as a LiveData Observer whose equality and hash follow the wrapped
 * function, so separate wrappers of one lambda compare equal.
 */
package com.fenririx.play.profile

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Adapts a Kotlin function to a LiveData observer
internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(value: Any?) = function(value)

    /**
     * Any Observer that also implements FunctionAdapter with an equal delegate counts as equal,
     * keeping equals consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun getFunctionDelegate(): Function<*> = function
}
