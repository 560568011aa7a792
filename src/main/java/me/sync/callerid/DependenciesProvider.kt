package me.sync.callerid

/**
 * Reads CidSdkImpl.sdkDependencies at every call, which lets this object act as a lazy initializer.
 */
internal object DependenciesProvider : () -> SdkDefaults.SdkComponent {

    override fun invoke(): SdkDefaults.SdkComponent = CidSdkImpl.sdkDependencies

}
