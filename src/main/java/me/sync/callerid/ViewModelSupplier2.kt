package me.sync.callerid

import androidx.lifecycle.ViewModel
import javax.inject.Provider

// Supplies the view model from its injected provider.
internal class ViewModelSupplier2(
    private val viewModelProvider: Provider<AfterSmsViewModel>
) : Function0<ViewModel> {
    /**
     * Each call asks the provider again, so the instance returned depends on the provider's
     * binding.
     */
    override fun invoke(): ViewModel = viewModelProvider.get()
}
