/*
 * Exposes two debug-only settings stored in the named SharedPreferences and wires up the button
 * that opens the debug screen. Each setting is a SharedPrefValue that combines a key, a converter
 * and a default. The properties read or write through that value on every access.
 */
package me.sync.callerid.calls.debug

import android.content.SharedPreferences
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import javax.inject.Inject
import javax.inject.Named
import me.sync.callerid.BooleanNotSetPreferenceConverter
import me.sync.callerid.CallerIdPreferences
import me.sync.callerid.IntConverter
import me.sync.callerid.PrefKeys
import me.sync.callerid.PreferenceValue
import me.sync.callerid.SharedPrefValue
import me.sync.callerid.setDebounceClickListener
import me.sync.sdkcallerid.R

class DebugDelegate @Inject constructor(
    private val internalSettingsRepository: CallerIdPreferences,
    @Named("cid") private val preference: SharedPreferences,
) {
    private val debugShowInterstitialPreference: PreferenceValue<BooleanNotSet> =
        SharedPrefValue(
            preferences = preference,
            key = PrefKeys.debugShowInterstitialKey(),
            adapter = BooleanNotSetPreferenceConverter(),
            defaultValue = BooleanNotSet.NotSet
        )

    /**
     * Returns -1 until an orientation is stored, a value that matches neither constant below.
     */
    private val debugOrientationPreference: PreferenceValue<Int> =
        SharedPrefValue(
            preferences = preference,
            key = PrefKeys.debugOrientationKey(),
            adapter = IntConverter(),
            defaultValue = -1
        )

    val SCREEN_ORIENTATION_LANDSCAPE = 0
    val SCREEN_ORIENTATION_PORTRAIT = 1

    var debugOrientation: Int
        get() = debugOrientationPreference.get()
        set(value) {
            debugOrientationPreference.set(value)
        }

    var debugShowInterstitial: BooleanNotSet
        get() = debugShowInterstitialPreference.get()
        set(value) {
            debugShowInterstitialPreference.set(value)
        }

    fun setupDebugButton(activity: FragmentActivity) {
        // Expects the activity layout to contain btDebug and the vDebug container.
        activity.findViewById<Button>(R.id.btDebug).run {

            setDebounceClickListener {
                Debug.Log.v("DEBUG", "onDoubleTap")
                // commitAllowingStateLoss lets the swap go ahead even after the activity has saved
                // its state, at the cost of losing the swap if that state is restored.
                activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.vDebug, DebugFragment())
                    .commitAllowingStateLoss()
            }

            // Visibility reflects isDebugMode only at setup time; later changes do not update the
            // button.
            val visible = if (Debug.isDebugMode) View.VISIBLE else View.GONE
            this.visibility = visible
        }
    }
}
