/*
 * Wraps a Kotlin function as a LiveData Observer whose equality and hash come from the wrapped
 * function.
 */
package me.sync.callerid

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer that forwards each value to the wrapped function
class FunctionObserver<T>(private val function: (T) -> Unit) :
    Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Two observers are equal when the other one is also a FunctionAdapter whose delegate equals
     * this function.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*>) {
            if (other is FunctionAdapter) return this.function == other.getFunctionDelegate()
        }
        return false
    }

    /**
     * Hashing the function keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
