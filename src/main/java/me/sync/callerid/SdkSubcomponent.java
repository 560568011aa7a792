package me.sync.callerid;

import dagger.Subcomponent;

/**
 * Dagger subcomponent whose bindings come from SdkModule; it exposes no methods.
 */
@Subcomponent(modules = {SdkModule.class})
public interface SdkSubcomponent {
}
