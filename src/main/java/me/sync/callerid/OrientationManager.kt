/*
 * Records the device orientation once at startup. It is set to landscape at once if the
 * application context already reports it. Otherwise it comes from the first lifecycle event of the
 * app's launcher activity, collected in a coroutine scope. The result sits in a volatile field
 * that stays null until set, so readers must handle null.
 */
package me.sync.callerid

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.take
import me.sync.callerid.calls.common.isLandscape
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ActivityLifecycleFlow
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.doOnNext

@Singleton
class OrientationManager @Inject constructor(
    @ApplicationContext
    private val context: Context,
) {

    @Volatile
    var orientation: Orientation? = null

    /**
     * Coroutine scope in which the launcher-event collection runs.
     */
    private val scope = ReusableCallerIdScope.create()

    enum class Orientation {
        Landscape,
        Portrait,
    }

    fun initOrientation() {
        Debug.Log.v(TAG, "init")

        // If the context is already landscape, no lifecycle observation is set up at all.
        if (context.isLandscape) {
            orientation = Orientation.Landscape
            Debug.Log.v(TAG, "set landscape")

        } else {
            var component: ComponentName? = null
            try {
                val launchIntent: Intent? = context.packageManager
                    .getLaunchIntentForPackage(context.packageName)

                component = launchIntent?.component

                Debug.Log.v(TAG, "app isLandscape:: ${context.isLandscape}")
            } catch (e: Throwable) {
                logError(e)
            }

            // Without a launcher component there is nothing to filter on, so orientation stays
            // null.
            if (component == null) {
                Debug.Log.v(TAG, "init: skip")

                return
            }

            val upstream = ActivityLifecycleFlow.create(context, true)
            val launcherLifecycleFlow = FilteredLifecycleFlow(upstream, component)

            // take(1) ends collection after the first matching event, so later rotations never
            // update the field.
            launcherLifecycleFlow
                .take(1)
                .doOnNext { event ->
                    val orientation = if (event.activity?.isLandscape == true) {
                        Orientation.Landscape
                    } else {
                        Orientation.Portrait
                    }

                    Debug.Log.v(TAG, "set orientation: $orientation")
                    this.orientation = orientation
                }
                .launchIn(scope)
        }
    }

    companion object {
        private const val TAG = "OrientationManager"
    }
}
