/*
 * Dagger module whose config reads the SDK component lazily on first access.
 */
package me.sync.callerid

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

@Module
@DisableInstallInCheck
internal class LazyDependenciesModule {

    val config by lazy(DependenciesProvider)
}
