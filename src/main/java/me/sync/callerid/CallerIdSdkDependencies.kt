/*
 * This is a getter, so each read returns CidSdkImpl.sdkDependencies as it is at that moment.
 */
package me.sync.callerid

/**
 * The configuration of the running SDK, under the name CheckPermissionUseCase reads it by.
 */
internal object CallerIdSdkDependencies {
    val dependencies: CallerIdSdkApi.CallerIdConfigSource get() = CidSdkImpl.sdkDependencies
}
