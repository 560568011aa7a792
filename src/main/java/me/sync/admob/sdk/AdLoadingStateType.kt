/*
 * The four load phases: Idle and Loading, then Success or Error as the result.
 */
package me.sync.admob.sdk

enum class AdLoadingStateType {
    Idle,
    Loading,
    Success,
    Error,
}
