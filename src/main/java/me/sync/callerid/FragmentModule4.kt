/*
 * Dagger module holding a fragment, exempt from Hilt's InstallIn check.
 */
package me.sync.callerid

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

@Module
@DisableInstallInCheck
internal class FragmentModule4(
    val fragment: AfterCallFragment2
)
