/*
 * Keeps one mutable field behind synchronized accessors, so a config written on one thread is what
 * the next read on any thread returns.
 */
package me.sync.callerid.sdk

/**
 * Keeps the config given to the builder, and the changes written to it since.
 */
class CidGameSetupConfigProviderImpl(
    private var config: CidGameSetupConfig,
) : CidGameSetupConfigProvider {

    @Synchronized
    override fun getGameSetupConfig(): CidGameSetupConfig = config

    @Synchronized
    override fun setGameSetupConfig(gameSetupConfig: CidGameSetupConfig) {
        config = gameSetupConfig
    }
}
