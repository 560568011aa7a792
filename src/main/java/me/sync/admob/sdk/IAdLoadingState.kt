/*
 * The common view of every loading state: its stage and its ad kind.
 */
package me.sync.admob.sdk

interface IAdLoadingState {
    val type: AdLoadingStateType
    val adType: AdType
}
