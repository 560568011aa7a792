/*
 * Supplies the transparent color resource, resolved through the dialog behavior's context on each
 * call.
 */
package me.sync.callerid

import me.sync.sdkcallerid.R

class TransparentColorProvider(
    private val holder: CidMaterialDialogBehavior
) : () -> Int {
    override fun invoke(): Int {
        return holder.context.getColor(R.color.cid_transparent)
    }
}
