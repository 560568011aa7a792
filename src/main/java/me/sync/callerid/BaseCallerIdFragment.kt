/*
 * Base fragment that calls the inject hook before inflating the subclass's layoutId, and runs
 * flows started through closeOnDestroy in a shared reusable scope. That scope is cleared in
 * onDestroyView, so these collections are bound to the view's lifetime rather than the fragment's.
 */
package me.sync.callerid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import me.sync.callerid.calls.flow.ReusableCallerIdScope

abstract class BaseCallerIdFragment : Fragment() {

    val scope = ReusableCallerIdScope.create()

    /**
     * The returned Job allows cancelling one collection earlier than the scope clear.
     */
    fun <T> Flow<T>.closeOnDestroy(): Job =
        launchIn(scope)

    abstract val layoutId: Int

    open fun onBackPressed(): Boolean {
        return false
    }

    open fun inject() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before inflation, so injected dependencies exist before any view code uses them.
        inject()
        return inflater.inflate(layoutId, container, false)
    }

    override fun onDestroyView() {
        // Cleared before super so collections stop while the view is still attached.
        scope.clear()
        super.onDestroyView()
    }
}
