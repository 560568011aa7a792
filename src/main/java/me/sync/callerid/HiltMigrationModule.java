/*
 * Empty Dagger module that is exempt from Hilt's install-in check.
 */
package me.sync.callerid;

import dagger.Module;
import dagger.hilt.migration.DisableInstallInCheck;

@Module
@DisableInstallInCheck
public final class HiltMigrationModule {
}
