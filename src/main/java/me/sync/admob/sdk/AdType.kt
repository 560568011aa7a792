/*
 * The kind of ad a state or loader refers to; None marks states without an ad, such as idle.
 */
package me.sync.admob.sdk

enum class AdType {
    None,
    Native,
    Banner,
    Interstitial,
    AppOpen,
}
