package me.sync.callerid;

import dagger.Subcomponent;

/**
 * Dagger subcomponent built from ActivityModule and HiltMigrationModule; no methods are declared.
 */
@Subcomponent(modules = {ActivityModule.class, HiltMigrationModule.class})
public interface CidSubcomponent {
}
