/*
 * Tracks the app's activities through one lifecycle callback registered on the Application when
 * this singleton is built, keeping only weak references so it never keeps an activity alive.
 * Created activities are recorded in a deque as hash-code and simple-name pairs, newest first, and
 * removed again on destroy; that deque answers whether another instance of the same class is still
 * alive. Started, resumed and a few specific activity kinds each get their own slot, read through
 * getters that return null once the activity is collected or the slot is cleared. Atomic and
 * volatile fields let readers on other threads see the latest values.
 */
package me.sync.callerid.calls.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import dagger.hilt.android.qualifiers.ApplicationContext

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.atomic.AtomicReference

import javax.inject.Inject
import javax.inject.Singleton

import me.sync.callerid.ActivityLifecycleAdapter
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidAfterSmsActivity
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupPopupActivity

@Singleton
class ActiveActivity @Inject constructor(@ApplicationContext val context: Context) {

    /**
     * Key for the live-activity deque: equality needs both the hash code and the simple name, so
     * the remove on destroy matches the entry added on create as long as the activity's hashCode
     * does not change in between.
     */
    class ActivityInfo2(val code: Int, val simpleName: String) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActivityInfo2) return false
            if (code != other.code) return false
            if (simpleName != other.simpleName) return false
            return true
        }

        override fun hashCode(): Int {
            var result = code.hashCode()
            result = 31 * result + simpleName.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActivityInfo(code=$code, simpleName=$simpleName)"
        }
    }

    /**
     * Overwritten on every start and never cleared on stop or destroy, so it can point at a
     * stopped activity until the next start or until the referent is collected.
     */
    private val activeActivity = AtomicReference<WeakReference<Activity?>?>(WeakReference(null))
    private val activeResumedActivity = AtomicReference<WeakReference<Activity?>?>(WeakReference(null))
    /**
     * Null until the first resume; isForeground reads null as false.
     */
    @Volatile
    private var _isForeground: Boolean? = null

    private val _unityActivity = AtomicReference<WeakReference<Activity?>?>(WeakReference(null))
    val unityActivity: Activity? get() = _unityActivity.get()?.get()

    /**
     * Holds the most recently created activity outside the SDK list; unlike the other typed slots
     * it is not cleared on destroy.
     */
    private val _notSdkActivity = AtomicReference<WeakReference<Activity?>?>(WeakReference(null))
    val notSdkActivity: Activity? get() = _notSdkActivity.get()?.get()

    private val _cidSetupActivity = AtomicReference<WeakReference<Activity?>?>(WeakReference(null))
    val cidSetupActivity: CidSetupActivity? get() = _cidSetupActivity.get()?.get() as? CidSetupActivity

    private val _cidAfterSmsActivity = AtomicReference<WeakReference<Activity?>?>(WeakReference(null))
    val cidAfterSmsActivity: CidAfterSmsActivity? get() = _cidAfterSmsActivity.get()?.get() as? CidAfterSmsActivity

    private val _cidSetupPopupActivity = AtomicReference<WeakReference<Activity?>?>(WeakReference(null))
    internal val cidSetupPopupActivity: CidSetupPopupActivity?
        get() = _cidSetupPopupActivity.get()?.get() as? CidSetupPopupActivity

    /**
     * Concurrent deque because lifecycle writes and isStackContainsOtherInstance reads may come
     * from different threads.
     */
    private val liveActivities = ConcurrentLinkedDeque<ActivityInfo2>()

    val activity: Activity?
        get() = activeActivity.get()?.get()

    private fun getInfo(activity: Activity): ActivityInfo2 {
        return ActivityInfo2(
            activity.hashCode(),
            activity.javaClass.simpleName
        )
    }

    init {

        Debug.Log.v("Sdk", "ActiveActivity init")

        val app = context.applicationContext as Application

        app.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                super.onActivityCreated(activity, savedInstanceState)

                // Added at the front, so the deque is ordered newest first and
                // isStackContainsOtherInstance finds the most recent other instance.
                liveActivities.addFirst(getInfo(activity))
                Debug.Log.v("Sdk", "onActivityCreated $activity")

                if (isUnityActivity(activity)) {
                    _unityActivity.set(WeakReference(activity))
                }

                // Checked independently of the Unity check, so a Unity activity that is not an SDK
                // activity fills both slots.
                if (!isSdkActivity(activity)) {
                    _notSdkActivity.set(WeakReference(activity))
                }

                Debug.Log.v("Sdk", "onActivityCreated $activity :: $liveActivities")

                if (isSetupActivity(activity)) {
                    _cidSetupActivity.set(WeakReference(activity))
                }

                if (isAfterSmsActivity(activity)) {
                    _cidAfterSmsActivity.set(WeakReference(activity))
                }

                if (isCidSetupPopupActivity(activity)) {
                    _cidSetupPopupActivity.set(WeakReference(activity))
                }
            }

            override fun onActivityStarted(activity: Activity) {
                activeActivity.set(WeakReference(activity))
                Debug.Log.v("Sdk", "onActivityStarted $activity")
            }

            override fun onActivityResumed(activity: Activity) {
                activeResumedActivity.set(WeakReference(activity))
                Debug.Log.v("Sdk", "onActivityResumed $activity")
                // Any resumed activity marks the app foreground, whether or not it is an SDK
                // activity.
                _isForeground = true
            }

            override fun onActivityPaused(activity: Activity) {
                Debug.Log.v("Sdk", "onActivityPaused $activity")
                // Only the last resumed activity can clear the flag. Example: if B resumes before
                // A's pause arrives, A is not the resumed activity, so the flag stays true; if A
                // pauses first it turns false until B resumes.
                if (isCurrentResumed(activity)) {
                    _isForeground = false
                }
            }

            override fun onActivityStopped(activity: Activity) {
                Debug.Log.v("Sdk", "onActivityStopped $activity")
            }

            override fun onActivityDestroyed(activity: Activity) {
                Debug.Log.v("Sdk", "onActivityDestroyed $activity")

                // Removes the first entry equal to this activity's key; if the key's hash code
                // differs from the one recorded at creation, nothing is removed and the entry
                // stays in the deque.
                val removed = liveActivities.remove(getInfo(activity))

                if (isUnityActivity(activity)) {
                    _unityActivity.set(null)
                }

                Debug.Log.v("Sdk", "onActivityDestroyed $removed : $activity :: $liveActivities")

                if (isSetupActivity(activity)) {
                    _cidSetupActivity.set(null)
                }

                if (isAfterSmsActivity(activity)) {
                    _cidAfterSmsActivity.set(null)
                }

                if (isCidSetupPopupActivity(activity)) {
                    _cidSetupPopupActivity.set(null)
                }
            }
        })
    }

    val isForeground: Boolean
        get() = _isForeground == true

    /**
     * Example: with two CidSetupActivity instances recorded with hash codes 10 and 20, calling
     * this with the one hashed 20 finds the entry with hash 10 and returns true; with only itself
     * recorded it returns false.
     */
    fun isStackContainsOtherInstance(activity: Activity): Boolean {
        val currentActivityInfo = getInfo(activity)
        val found = liveActivities.firstOrNull {
            it.simpleName == activity.javaClass.simpleName && it.code != currentActivityInfo.code
        }
        Debug.Log.v(
            "CidSetupActivity",
            "stackContainsOtherInstance: ${found != null} ::$liveActivities :: $currentActivityInfo :: $activity"
        )
        return found != null
    }

    private fun isCurrentResumed(activity: Activity?): Boolean {
        return activity != null && activity == resumedActivity
    }

    private fun isCurrentNotSdk(activity: Activity?): Boolean {
        return activity != null && activity == notSdkActivity
    }

    /**
     * Matches by substring of the fully qualified name, so a nested class such as one named after
     * CidSetupActivity followed by "$" also counts as an SDK activity.
     */
    private fun isSdkActivity(activity: Activity): Boolean {
        val names = listOf(
            "me.sync.callerid.sdk.CidSetupActivity",
            "me.sync.callerid.sdk.CidAfterCallActivity",
            "me.sync.callerid.calls.activity.UpdateConsentActivity",
            "me.sync.callerid.sdk.CidSetupPopupActivity",
            "me.sync.callerid.sdk.CidPermissionActivity",
        )

        for (name in names) {
            if (activity.javaClass.name.contains(name)) {
                return true
            }
        }

        return false
    }

    private fun isUnityActivity(activity: Activity): Boolean {
        // Simple-name substring check, so any class whose simple name contains this text matches,
        // whatever its package.
        return activity.javaClass.simpleName.contains("UnityPlayerActivity")
    }

    private fun isSetupActivity(activity: Activity): Boolean {
        // Both setup classes share one slot, but the cidSetupActivity getter casts with as?, so a
        // stored CidGameSetupActivity reads back as null unless it is a CidSetupActivity.
        return activity.javaClass.simpleName.contains("CidSetupActivity") ||
                activity.javaClass.simpleName.contains("CidGameSetupActivity")
    }

    private fun isAfterSmsActivity(activity: Activity): Boolean {
        return activity.javaClass.simpleName.contains("CidAfterSmsActivity")
    }

    private fun isCidSetupPopupActivity(activity: Activity): Boolean {
        return activity.javaClass.simpleName.contains("CidSetupPopupActivity")
    }

    private val resumedActivity: Activity?
        get() = activeResumedActivity.get()?.get()
}
