/*
 * Adapts a plain function into a LiveData Observer that passes each emitted value straight to it.
 */
package com.fenririx.play.home

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionDelegateObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    
    override fun getFunctionDelegate() = function
    
    override fun onChanged(value: Any?) = function(value)
    
    /**
     * Equal only to another Observer that is also a FunctionAdapter wrapping an equal function,
     * matching hashCode.
     */
    override fun equals(other: Any?) = when {
        other !is Observer<*> -> false
        other !is FunctionAdapter -> false
        else -> getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode() = getFunctionDelegate().hashCode()
}
