/*
 * Gives each view a single AttachedCoroutineScope, created on the first request, stored in the
 * view's tag under cid_tag_attached_scope and registered as its attach-state listener. Later calls
 * return that same scope.
 */
package me.sync.callerid

import android.view.View
import kotlinx.coroutines.CoroutineScope
import me.sync.sdkcallerid.R

private fun View.ensureAttachedScope(): AttachedCoroutineScope {
    val existing = getTag(R.id.cid_tag_attached_scope) as AttachedCoroutineScope?
    return if (existing != null) {
        existing
    } else {
        val attachedScope = AttachedCoroutineScope()
        setTag(R.id.cid_tag_attached_scope, attachedScope)
        addOnAttachStateChangeListener(attachedScope)
        attachedScope
    }
}

fun View.getAttachedScope(): CoroutineScope {
    return ensureAttachedScope()
}
