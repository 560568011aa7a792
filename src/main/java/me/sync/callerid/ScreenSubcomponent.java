package me.sync.callerid;

import dagger.Subcomponent;

/**
 * Draws bindings from the after-SMS activity module and UseCaseModule; it declares no methods.
 */
@Subcomponent(modules = {CidAfterSmsActivityModule.class, UseCaseModule.class})
public interface ScreenSubcomponent {
}
