package me.sync.callerid

import android.animation.Animator

// Finishes the owner's host activity; the animator argument is not used.
internal class FinishActivityOnAnimationEnd(private val owner: AfterCallFragment2) :
    Function1<Animator, Unit> {
    /**
     * Does nothing when the fragment is no longer attached to an activity.
     */
    override fun invoke(animator: Animator): Unit = owner.activity?.finish().let { Unit }
}
