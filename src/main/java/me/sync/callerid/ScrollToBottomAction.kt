package me.sync.callerid

import me.sync.callerid.calls.aftersms.view.AfterSmsTextView

internal class ScrollToBottomAction(
    private val view: AfterSmsTextView
) : () -> Unit {
    companion object {
        // Scrolls down by the view's height when the measured content is taller, otherwise back to the top.
        internal fun scrollToBottom(view: AfterSmsTextView) {
            val textView = AfterSmsTextView.getSmsTextViewOf(view)
            if (textView.height < textView.measuredHeight) {
                textView.scrollTo(0, textView.height)
            } else {
                textView.scrollTo(0, 0)
            }
        }
    }


    fun postScroll() {
        val textView = AfterSmsTextView.getSmsTextViewOf(view)
        // Posting runs the scroll on the UI thread after already queued work, such as a pending
        // layout, so heights are current.
        textView.post {
            scrollToBottom(view)
        }
    }

    /**
     * Lets this be passed wherever a () -> Unit callback is expected.
     */
    override fun invoke() {
        postScroll()
    }
}
