/*
 * Lets a plain Kotlin function act as a LiveData Observer: onChanged forwards each value to it,
 * and getFunctionDelegate exposes that function so equals and hashCode compare adapters by it.
 */
package com.tallevel.grdroid.media

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

class LiveDataObserverAdapter(private val function: (x: Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    // Adapters are equal when they wrap the same function.
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
