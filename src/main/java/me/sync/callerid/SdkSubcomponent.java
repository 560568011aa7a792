package me.sync.callerid;

import dagger.Subcomponent;

/**
 * Dagger subcomponent whose bindings come from the ActivityModule; it exposes no methods.
 */
@Subcomponent(modules = {ActivityModule.class})
public interface SdkSubcomponent {
}
