/*
 * Empty Dagger module, exempt from Hilt's install check, that contributes no bindings.
 */
package me.sync.callerid;

import dagger.hilt.migration.DisableInstallInCheck;

@dagger.Module
@DisableInstallInCheck
public final class DialerHiltModule {
}
