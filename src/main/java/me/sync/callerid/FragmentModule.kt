/*
 * Dagger module that holds the setup steps fragment and is exempt from Hilt's install-in check.
 */
package me.sync.callerid

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

@Module
@DisableInstallInCheck
internal class FragmentModule(
    @JvmField val fragment: SetupStepsFragment
)
