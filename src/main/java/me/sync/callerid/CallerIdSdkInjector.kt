package me.sync.callerid

/**
 * The injector of the running SDK, under the name the workers reach it by. WorkManager builds the
 * workers itself, so each one fills its fields through this before its work starts; reading it
 * before the SDK is built throws.
 */
internal val callerIdSdk: CidInjector get() = SdkDefaults.defaultSdkInstance
