/*
 * Built with the fragment instance, which it exposes as a property; provideAfterCallNavigation
 * hands back the FragmentCallerActions it receives, typed as AfterCallNavigation.
 */
package me.sync.callerid

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

/**
 * Fragment-scoped bindings of the after-SMS screen: the fragment itself and its navigation.
 */
@Module
@DisableInstallInCheck
internal class AfterSmsFragmentModule(val fragment: AfterSmsFragment) {
    fun provideAfterCallNavigation(navigation: FragmentCallerActions): AfterCallNavigation = navigation
}
