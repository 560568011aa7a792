/*
 * OnePage matches the one-page permission and setup controllers the SDK graph builds.
 */
package me.sync.callerid

/**
 * How the setup wizard asks for permissions (CallerIdSdk.Builder.withPermissionSetupMode).
 */
enum class PermissionSetupFlow {
    OnePage,
    Slider,
}
