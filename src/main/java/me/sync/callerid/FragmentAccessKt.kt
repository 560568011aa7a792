package me.sync.callerid

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * These accessors throw IllegalStateException when getView() is not a Fragment; requireActivity
 * and requireContext also throw while the fragment is detached.
 */
internal val ComponentHolder<*>.requireFragmentActivity: FragmentActivity
    get() = (getView() as? Fragment)?.requireActivity()
        ?: error("FragmentAsView $this not attached to an activity.")

internal val ComponentHolder<*>.requireFragmentContext: Context
    get() = (getView() as? Fragment)?.requireContext()
        ?: error("Fragment $this not attached to a context.")

internal val ComponentHolder<*>.requireFragment: Fragment
    get() = (getView() as? Fragment) ?: error("Fragment $this not attached.")
