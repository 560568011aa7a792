package me.sync.callerid

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * These accessors throw IllegalStateException when getProvider() is not a Fragment; requireActivity
 * and requireContext also throw while the fragment is detached.
 */
internal val ComponentHolder<*>.requireFragmentActivity: FragmentActivity
    get() = (getProvider() as? Fragment)?.requireActivity()
        ?: error("FragmentAsView $this not attached to an activity.")

internal val ComponentHolder<*>.requireFragmentContext: Context
    get() = (getProvider() as? Fragment)?.requireContext()
        ?: error("Fragment $this not attached to a context.")

internal val ComponentHolder<*>.requireFragment: Fragment
    get() = (getProvider() as? Fragment) ?: error("Fragment $this not attached.")
