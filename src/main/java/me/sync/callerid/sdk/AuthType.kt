/*
 * Two sign-in modes; AuthTypeData pairs one with the client id that Game needs.
 */
package me.sync.callerid.sdk

/**
 * How the user signs in with Google: [Default] hands the backend a Google token, [Game] a
 * server auth code requested for the host's OAuth client id.
 */
enum class AuthType {
    Default,
    Game,
}
