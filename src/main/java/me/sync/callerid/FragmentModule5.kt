/*
 * Dagger module that holds the given fragment; the Hilt install-in check is disabled.
 */
package me.sync.callerid

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

@Module
@DisableInstallInCheck
internal class FragmentModule5(@JvmField val fragment: BaseFragment)
