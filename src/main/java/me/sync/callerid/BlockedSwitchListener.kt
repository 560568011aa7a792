/*
 * Keeps the host's blocked switch in step with a blocked flag, and dismisses the block-status
 * popup once the state becomes unblocked.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.view.CidSwitch

class BlockedSwitchListener(val host: ActivityHost){
    
    operator fun invoke(isBlocked: Boolean){
        Debug.Log.v("Sdk", "CidSwitch: isBlocked: $isBlocked")
        
        // The switch is set only when its state differs from the flag.
        if (host.isBlockedSwitch.isChecked != isBlocked) {
            host.isBlockedSwitch.setChecked(isBlocked)
        }
        
        if (!isBlocked) {
            host.blockStatusPopup?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        }
    }
}
