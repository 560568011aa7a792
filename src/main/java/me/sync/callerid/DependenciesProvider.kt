package me.sync.callerid

/**
 * Reads CidSdkImpl.dependencies at every call, which lets this object act as a lazy initializer.
 */
object DependenciesProvider : () -> SdkComponent {

    override fun invoke(): SdkComponent = CidSdkImpl.dependencies

}
