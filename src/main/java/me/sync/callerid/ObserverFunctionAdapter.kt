/*
 * Wraps a Kotlin function as a LiveData Observer. Two adapters around the same function count as
 * equal and hash alike, so one can stand in for the other wherever Observers are compared.
 */
package me.sync.callerid

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter<T>(private val function: (T) -> Unit) :
    Observer<T>,
    FunctionAdapter {

    override fun onChanged(t: T): Unit = function(t)

    override fun hashCode(): Int = function.hashCode()

    /**
     * Any Observer that is also a FunctionAdapter matches when its delegate equals this function,
     * and hashCode uses the same function to stay consistent.
     */
    override fun equals(other: Any?): Boolean =
        (other is Observer<*>)
                && (other is FunctionAdapter)
                && function == other.functionDelegate

    override fun getFunctionDelegate(): Function<*> = function
}
