/*
 * Renders an asynchronous contact lookup state onto the host's caller views. Each call first
 * toggles the contact image against its progress spinner by loading status. It then applies call
 * type and name from a Loading payload, or the full contact details from a Success. Uninitialized
 * states return early and change nothing.
 */
package me.sync.callerid

import android.view.View
import androidx.core.content.ContextCompat
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Async
import me.sync.callerid.calls.flow.Loading
import me.sync.callerid.calls.flow.Success
import me.sync.callerid.calls.flow.Uninitialized
import me.sync.callerid.calls.flow.isLoading
import me.sync.sdkcallerid.R

internal class CallerViewStateHandler(private val callerView: ActivityHost) : (Async<ContactInfo>) -> Unit {
    /**
     * A Loading state shows the progress and the name and call type it carries. A Success fills in
     * name, colour, phone, spam count and location.
     */
    override fun invoke(callerViewState: Async<ContactInfo>) {
        Debug.Log.v("Sdk", "callerViewState: $callerViewState")
        // Nothing is known before the first state, so the view keeps whatever it last showed.
        if (callerViewState is Uninitialized) {
            return
        }

        with(callerView) {
            // The image and the spinner always swap, so exactly one is visible; INVISIBLE rather
            // than GONE keeps the layout from shifting.
            if (callerViewState.isLoading()) {
                contactImageView.changeVisibility(View.INVISIBLE)
                contactImageProgress.changeVisibility(View.VISIBLE)
            } else {
                contactImageView.changeVisibility(View.VISIBLE)
                contactImageProgress.changeVisibility(View.INVISIBLE)
            }

            (callerViewState as? Loading<*>)?.loadingValue?.let { loadingValue ->
                if (loadingValue is LoadingPayload) {
                    // Only a LoadingPayload carries a name and call type; any other loading value
                    // leaves the text views untouched. While loading, the phone row is GONE.
                    callStateView.setCallType(loadingValue.callType)
                    callStateView.changeVisibility(View.VISIBLE)
                    nameText.text = loadingValue.name
                    phoneText.changeVisibility(View.GONE)
                }
            }

            (callerViewState as? Success<ContactInfo>)?.invoke()?.let { success ->
                callStateView.setCallType(success.type)
                callStateView.changeVisibility(View.VISIBLE)
                setContactImage(
                    contactImageView, success.icon, contactImagePlaceholder
                )

                nameText.text = success.name
                nameText.setTextColor(ContextCompat.getColor(context, success.nameColor))

                // The phone row is made visible only for a non-blank number; otherwise it keeps
                // its earlier visibility, such as the GONE set while loading.
                if (!success.phone.isNullOrBlank()) {
                    phoneText.changeVisibility(View.VISIBLE)
                }

                phoneText.text = success.phone
                phoneText.hideIfEmpty(success.phone, View.INVISIBLE)

                // A count of zero or less hides the row; a count of 3, for example, is formatted
                // into the spam reports string with 3.
                if (success.spamReportsCount > 0) {
                    spamCountText.visibility = View.VISIBLE
                    spamCountText.text =
                        context.getString(R.string.cid_spam_reports_count, success.spamReportsCount)
                } else {
                    spamCountText.visibility = View.GONE
                }

                // The location row collapses with GONE, whereas an empty phone uses INVISIBLE and
                // keeps its space.
                locationText.hideIfEmpty(success.countryName, View.GONE)
                locationText.text = success.countryName
            }
        }
    }
}
