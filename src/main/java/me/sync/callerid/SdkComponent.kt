/*
 * Graph interface whose inject method fills an SdkInstanceHolder with its dependencies.
 */
package me.sync.callerid

/**
 * The SDK's dependency graph (AppComponent): member injection for the components the system
 * creates, and the dependencies of the SDK itself.
 */
internal interface SdkComponent : CidInjector {
    fun inject(holder: SdkInstanceHolder)
}
