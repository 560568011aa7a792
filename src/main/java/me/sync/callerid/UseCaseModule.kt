/*
 * Gives back the CallerInfoUseCase instance itself as the CallInfoLoader, with no wrapper object.
 */
package me.sync.callerid

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

/**
 * Binds the after-SMS screen's caller loading to the CallInfoLoader the view model asks for.
 */
@Module
@DisableInstallInCheck
internal class UseCaseModule {
    fun provideCallerInfoUseCase(useCase: CallerInfoUseCase): CallInfoLoader = useCase
}
