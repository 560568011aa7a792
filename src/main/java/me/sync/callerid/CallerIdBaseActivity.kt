package me.sync.callerid

import androidx.appcompat.app.AppCompatActivity

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn

import me.sync.callerid.calls.common.fixSoftInputLeaks
import me.sync.callerid.calls.common.fixTransitionLeak
import me.sync.callerid.calls.flow.ReusableCallerIdScope

/**
 * Abstract activity base class with CallerId specialty
 */
abstract class CallerIdBaseActivity: AppCompatActivity() {
    /**
     * Coroutine scope that is cleared when the activity is destroyed
     */
    val scope = ReusableCallerIdScope.create()

    /**
     * Close the flow on destroy of the activity
     */
    fun <T> Flow<T>.closeOnDestroy(): Job {
        // The returned job is cancelled when the scope is cleared in onDestroy.
        return launchIn(scope)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops every flow launched through closeOnDestroy, so none outlive the activity.
        scope.clear()
        fixSoftInputLeaks()
        fixTransitionLeak()
    }

}
