/*
 * Contract for a sign-in provider that starts sign-in from an activity, reports results to a
 * SettingsReceiver and signs out.
 */
package me.sync.callerid

import androidx.fragment.app.FragmentActivity

interface AuthDelegate {
    fun signIn(activity: FragmentActivity)

    fun setOnResultListener(settingsReceiver: SettingsReceiver)

    fun signOut()
}
