/*
 * Handles fragment display by hiding system bars when the remote config turns on aggressive mode.
 * It does not add or show the fragment; it only uses the fragment to reach the host activity's
 * window.
 */
package me.sync.callerid

import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import androidx.fragment.app.Fragment
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SystemBarsHider @Inject constructor(
    private val settingsRepository: CallerIdSettings,
): FragmentNavigator {
    override fun showFragment(fragment: Fragment) {
        // A null flag counts as off, since only true passes this check.
        val hide = settingsRepository.getRemoteConfig().isAggressiveMode == true

        if (hide) {
            // From Android 11 (API 30), only the navigation bar is hidden, and a swipe brings it
            // back briefly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                fragment.requireActivity().window.insetsController?.let {
                    it.hide(WindowInsets.Type.navigationBars())
                    it.systemBarsBehavior =
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                // Older versions set immersive-sticky flags on the decor view, and these also hide
                // the status bar.
                @Suppress("DEPRECATION")
                fragment.requireActivity().window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        }
    }
}
