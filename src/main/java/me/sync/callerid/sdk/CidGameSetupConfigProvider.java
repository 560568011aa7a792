/*
 * Read-write holder contract for the game setup config: the SDK reads it through the getter and
 * stores changes through the setter.
 */
package me.sync.callerid.sdk;

/**
 * Supplies the game setup config (CallerIdSdk.Builder.withGameSetupConfigProvider); the SDK writes
 * a changed config back through the setter (CallerIdSdk.setGameSetupConfig, setGameLanguage).
 */
public interface CidGameSetupConfigProvider {

    CidGameSetupConfig getGameSetupConfig();

    void setGameSetupConfig(CidGameSetupConfig gameSetupConfig);
}
