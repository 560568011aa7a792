/*
 * A function object that, when invoked, finds a fixed container child inside the wrapped view, or
 * null.
 */
package me.sync.callerid

import android.view.View
import me.sync.sdkcallerid.R

internal class ContainerViewLambda(
    private val view: View
): Function0<View?> {

    override fun invoke(): View? =
        view.findViewById<View?>(R.id.cid_enable_game_caller_id_container)

}
