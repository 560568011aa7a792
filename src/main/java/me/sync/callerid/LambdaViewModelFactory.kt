/*
 * Builds ViewModels by calling a supplied lambda, whatever class is requested, then checks the
 * result fits that class.
 */
package me.sync.callerid

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class LambdaViewModelFactory(
    private val factory: () -> ViewModel
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <V : ViewModel> create(modelClass: Class<V>): V {
        // The lambda runs again on every create call. Because V is erased at runtime, this cast
        // does not check the type.
        val newInstance = factory.invoke() as V
        // The real type check happens here: the instance must be modelClass or one of its
        // subclasses.
        if (!modelClass.isAssignableFrom(newInstance.javaClass)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return newInstance
    }
}
