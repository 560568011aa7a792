/*
 * Target of graph injection: the graph assigns its single mutable property.
 */
package me.sync.callerid

/**
 * Receives the dependencies the graph builds for the SDK facade (AppComponent.inject).
 */
internal interface SdkInstanceHolder {
    var internalDependencies: InternalDependencies
}
