/*
 * Empty abstract Dagger module, marked so Hilt skips its install-in check.
 */
package me.sync.callerid;

import dagger.Module;
import dagger.hilt.migration.DisableInstallInCheck;

@DisableInstallInCheck
@Module
public abstract class AbstractHiltModule {

}
