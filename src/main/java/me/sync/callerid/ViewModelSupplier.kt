/*
 * Calls get on the provider each time and returns the AfterCallViewModel typed as a plain
 * ViewModel.
 */
package me.sync.callerid

import androidx.lifecycle.ViewModel
import javax.inject.Provider

class ViewModelSupplier(
    private val viewModelProvider: Provider<AfterCallViewModel>
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return viewModelProvider.get()
    }
}
