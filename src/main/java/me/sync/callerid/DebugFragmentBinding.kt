/*
 * Ties the debug screen's root view and its child views to typed fields through bind(), the only
 * way to build this class since the constructor is private. bind() checks each required id once
 * and returns a binding whose fields are then fixed for its life.
 */
package me.sync.callerid

import android.view.View
import android.widget.Button
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import me.sync.sdkcallerid.R

/**
 * View binding of R.layout.cid_fragment_debug; clBg is the root view.
 */
class DebugFragmentBinding private constructor(
    private val rootView: ConstraintLayout,
    val btLoadRes: Button,
    val btRunActivity: Button,
    val clBg: ConstraintLayout,
    val spInterstitial: Spinner,
    val spLanguage: Spinner,
    val spOrientation: Spinner,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        /**
         * Throws NullPointerException naming the first id the view lacks.
         */
        @JvmStatic
        fun bind(rootView: View): DebugFragmentBinding {
            // Looks the id up among the root's descendants and turns a missing view into an
            // exception carrying the resource name, so one local helper serves every field.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

            // The root must be a ConstraintLayout or this cast throws; rootView and clBg end up as
            // the same object.
            val root = rootView as ConstraintLayout
            // The arguments are evaluated in order, so btLoadRes is checked first and the first
            // missing id in this order is the one reported.
            return DebugFragmentBinding(
                rootView = root,
                btLoadRes = find(R.id.btLoadRes),
                btRunActivity = find(R.id.btRunActivity),
                clBg = root,
                spInterstitial = find(R.id.spInterstitial),
                spLanguage = find(R.id.spLanguage),
                spOrientation = find(R.id.spOrientation),
            )
        }
    }
}
