/*
 * Type aliases only: each name below is the same type as its target, with no wrapping.
 */
package me.sync.callerid

/**
 * The SDK settings store (CallerIdSettings) under the names its users know it by.
 */
typealias SdkSettingsRepository = CallerIdSettings

/**
 * Same type as SdkSettingsRepository, so values pass between the two names freely.
 */
typealias SdkInternalSettingsRepository = CallerIdSettings

/**
 * The internal store itself, as InternalDependencies hands it to CallerIdSdkImpl.
 */
typealias CallerIdSettingsRepositoryInternal = InternalSettingsRepository

/**
 * The privacy settings under the name InternalDependencies uses.
 */
typealias CidPrivacySettingsRepository = PrivacySettingsRepository
