package me.sync.callerid

import android.app.Activity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck
import javax.inject.Provider
import me.sync.callerid.sdk.CidAfterSmsActivity

/**
 * Built with a concrete activity instance; DisableInstallInCheck lets it omit InstallIn.
 */
@Suppress("unused")
@Module
@DisableInstallInCheck
internal class CidAfterSmsActivityModule(
    private val activity: CidAfterSmsActivity,
) : ActivityModule(activity) {

    override fun getActivity(): Activity = activity

    /**
     * The view model lives in the activity's ViewModelStore, so the provider is asked only when
     * the store has none yet.
     */
    fun provideViewModel(
        activity: CidAfterSmsActivity,
        viewModelProvider: Provider<AfterSmsViewModel>,
    ): CallScreenController =
        ViewModelProvider(activity, LambdaViewModelFactory(ViewModelSupplier2(viewModelProvider)))
            .get(AfterSmsViewModel::class.java)

    fun provideAfterSmsViewModelArguments(activity: CidAfterSmsActivity): AfterSmsViewModel.Arguments =
        activity.arguments

    /**
     * A fresh handle: the messages kept in it live as long as the view model, not past the
     * process.
     */
    fun provideSavedStateHandle(@Suppress("UNUSED_PARAMETER") activity: CidAfterSmsActivity): SavedStateHandle =
        SavedStateHandle()
}
