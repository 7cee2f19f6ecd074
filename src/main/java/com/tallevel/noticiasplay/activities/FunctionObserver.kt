/*
 * Adapts a plain function to a LiveData Observer, passing each changed value to it; equality and
 * hash code come from the wrapped function, so two wrappers around one function count as the same
 * observer.
 */
package com.tallevel.noticiasplay.activities

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(v: Any?) {
        function.invoke(v)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    // Two observers are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        // Accepts any Observer that is also a FunctionAdapter, not only this class, and compares
        // their delegates.
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
