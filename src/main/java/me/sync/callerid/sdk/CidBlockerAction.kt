package me.sync.callerid.sdk

/**
 * What a [CidBlockerActionRule] chooses for a call.
 */
enum class CidBlockerAction {
    /** Block the call. */
    Block,

    /** Let the call through, whatever the SDK's own checks say. */
    Proceed,

    /** No choice: the SDK's own checks decide. */
    Default,
}
