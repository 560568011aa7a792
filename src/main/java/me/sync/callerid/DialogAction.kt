/*
 * A closed set of outcomes a dialog can report; Custom carries an after-SMS action.
 */
package me.sync.callerid

sealed class DialogAction {
    object Dismiss : DialogAction()
    object Cancel : DialogAction()
    object Close : DialogAction()
    object Continue : DialogAction()

    data class Custom(val action: CidAfterSmsAction) : DialogAction()
}
