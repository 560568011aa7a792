/*
 * LiveData that delivers each set value at most once. setValue raises a pending flag, and the
 * first wrapped observer to see the flag clears it and forwards the value.
 */
package me.sync.callerid

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import me.sync.callerid.calls.debug.Debug

open class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        if (hasActiveObservers()) {
            Debug.Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.")
        }

        // With several observers, only the first one notified takes the flag and the rest skip the
        // value. A redelivery, such as after a lifecycle restart, finds the flag already cleared
        // and is skipped.
        super.observe(owner, Observer<T> { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        // The flag is set before super so that the dispatch super triggers sees it.
        pending.set(true)
        super.setValue(t)
    }
}
