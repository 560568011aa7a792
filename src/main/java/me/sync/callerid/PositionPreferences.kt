/*
 * Saves step numbers in shared preferences. Changed steps are stored under positionScreenOff and
 * failed steps under positionScreenOn, each written asynchronously through apply.
 */
package me.sync.callerid

import android.content.SharedPreferences

class PositionPreferences(private val preferences: SharedPreferences) : ProgressListener {

    override fun onStepChanged(value: Int) {
        preferences.edit().putInt("positionScreenOff", value).apply()
    }

    override fun onStepFailed(value: Int) {
        preferences.edit().putInt("positionScreenOn", value).apply()
    }
}
