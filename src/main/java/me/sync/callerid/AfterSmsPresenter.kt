/*
 * Binds a CallScreenController's live state to an AfterSmsView inside an AfterSmsFragment and
 * routes the view's button clicks back to controller calls. observeViewModel registers observers
 * that, on each emission, switch between a loading placeholder and contact details, build the
 * displayed SMS text, choose a block or spam label, and manage a BlockStatusPopup kept in the
 * shared popup field. setupClickListeners attaches debounced handlers. Both methods use
 * fragment.viewLifecycleOwner, requireContext or requireView, so they must run while the
 * fragment's view exists. The more menu is drawn by a MoreMenuHelper.
 */
package me.sync.callerid

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.distinctUntilChanged
import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.callerid.calls.aftersms.view.AfterSmsTextView
import me.sync.callerid.calls.aftersms.view.AfterSmsView
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.common.toPx
import me.sync.callerid.calls.common.toast
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Loading
import me.sync.callerid.calls.flow.combineLatest
import me.sync.callerid.calls.flow.getSuccess
import me.sync.callerid.calls.flow.isLoading
import me.sync.callerid.sdk.CidAfterSmsViewConfig
import me.sync.callerid.sdk.blockedContactLabel
import me.sync.callerid.sdk.result.SuggestNameResult
import me.sync.sdkcallerid.R

internal class AfterSmsPresenter(
    val fragment: AfterSmsFragment,
    view: AfterSmsView,
    val viewModel: CallScreenController,
    private val config: CidAfterSmsViewConfig,
    analyticsTracker: IAnalyticsTracker,
) {
    /**
     * One helper is created per presenter and reused every time contactsFlow emits a new list of
     * menu items.
     */
    private val moreMenu = MoreMenuHelper(fragment, viewModel, analyticsTracker)
    private val afterSmsView = view

    /**
     * Holds the popup currently on screen, or null. The block observer clears it once the contact
     * is unblocked, and the SMS-state observer replaces it.
     */
    internal var popup: BlockStatusPopup? = null

    fun observeViewModel() {
        // distinctUntilChanged skips re-rendering when an equal state is emitted again. What
        // counts as equal comes from the state type's equals.
        viewModel.liveContactState.distinctUntilChanged().observe(fragment.viewLifecycleOwner) { isInfoLoading ->
            Debug.Log.v("Icon", "Missed: isInfoLoading: ${isInfoLoading.isLoading()}")
            // Управление видимостью заглушек
            if (isInfoLoading.isLoading()) {
                // Скрываем контактную информацию и показываем заглушку
                afterSmsView.contactImage.changeVisibility(View.INVISIBLE)
                afterSmsView.progressView.changeVisibility(View.VISIBLE)
                // The edit button is hidden while loading but is not restored in the else branch.
                // It reappears only further down, when contact info exists and the controller
                // reports isRegistered.
                afterSmsView.editNameButton.changeVisibility(View.GONE)
            } else {
                afterSmsView.contactImage.changeVisibility(View.VISIBLE)
                afterSmsView.progressView.changeVisibility(View.GONE)
            }

            ((isInfoLoading as? Loading)?.loadingValue as? AfterSmsLoadingInfo)?.let { loadingInfo ->
                afterSmsView.contactNameText.text = loadingInfo.phoneNumber
            }

            val message = isInfoLoading.getSuccess()?.contactInfo
            // This is null when the state is not a success and true or false otherwise. A null
            // value leaves the copy button's visibility unchanged further down.
            val hasOtpCode = isInfoLoading.getSuccess()?.let {
                it.otpCode != null
            }
            //show info
            message?.let {
                with(afterSmsView) {
                    val contactIconState = it.contactIconState
                    contactImage.bind(contactIconState, fragment.requireContext())

                    contactNameText.text = it.contactName

                    contactNameText.setTextColor(
                        ContextCompat.getColor(
                            fragment.requireContext(),
                            it.contactColorResId
                        )
                    )

                    // When isShowing is true, a prompt string replaces the formatted number.
                    // hideIfEmpty still checks the raw phone, so an empty phone hides the field in
                    // either case.
                    contactPhoneText.text = if (viewModel.isShowing()) {
                        fragment.getString(R.string.cid_tap_below)
                    } else {
                        it.contactPhone.getUnicodeFormatted()
                    }
                    contactPhoneText.hideIfEmpty(
                        text = it.contactPhone
                    )

                    contactRegion.text = it.contactLocation
                    contactRegion.hideIfEmpty(
                        text = it.contactLocation
                    )

                    if (viewModel.isRegistered()) {
                        editNameButton.changeVisibility(View.VISIBLE)
                    }

                    val saveOrDetailsView = actionsPanel.saveOrDetailsView

                    // Dynamically update the button text and click logic.
                    if (it.isDeviceContact) {
                        // Device contacts get a Details action and all others get Save. The click
                        // listener is replaced on every emission so it matches the current
                        // contact.
                        saveOrDetailsView.textView.setText(R.string.cid_details)
                        saveOrDetailsView.setDebounceClickListener(DetailsClickListener(this@AfterSmsPresenter))
                    } else {
                        saveOrDetailsView.textView.setText(R.string.cid_save)
                        saveOrDetailsView.setDebounceClickListener(SaveClickListener(this@AfterSmsPresenter))
                    }

                    hasOtpCode?.let { show ->
                        actionsPanel.copyView.visibility = if (show) View.VISIBLE else View.GONE
                    }
                }

            }

            // With earlier messages present, all texts are joined in sorted order
            // under the sender and time of the latest one; otherwise the message is taken as is.
            val last = isInfoLoading.getSuccess()?.let {
                // Example: if the additional messages hold bodies "a" and "b" and the main message
                // holds "c", and the comparator orders them a, b, c, the right fold gives
                // "a\nb\nc". Null bodies are dropped. If every body is null, the main body is
                // used. The latest message is chosen only among the additional messages, not the
                // main one.
                if (it.additionalMessages.smsMessages.isEmpty()) {
                    it.smsMessage
                } else it.additionalMessages.smsMessages.maxByOrNull { message -> message.timestamp }?.let { lastMessage ->
                    it.additionalMessages.smsMessages.plus(it.smsMessage)
                        .sortedWith(SmsTimestampComparator<SmsMessage2>()).mapNotNull { message ->
                            message.body
                        }.reduceRightOrNull { text, joinedText -> text + "\n" + joinedText }.let { concatenatedText ->
                            SmsMessage2(
                                lastMessage.phoneNumber,
                                concatenatedText ?: it.smsMessage.body,
                                lastMessage.timestamp,
                                lastMessage.sbnPerson
                            )
                        }
                } ?: it.smsMessage
            }

            if (last != null) {
                // A highlighted message takes precedence over plain text. Otherwise the body is
                // shown, with an empty string for a null body and false when no scroll flag is
                // available.
                isInfoLoading.getSuccess()?.highlightedMessage?.let {
                    AfterSmsTextView.updateText(
                        afterSmsView.smsTextView,
                        it
                    )
                } ?: afterSmsView.smsTextView.setSmsText(
                    last.body ?: "",
                    isInfoLoading.getSuccess()?.scroll ?: false
                )
            }

        }

        viewModel.callerNameState.observe(fragment.viewLifecycleOwner) { phoneNumber ->
            fragment.appState.dialNumber(phoneNumber)
        }

        viewModel.contactsFlow.observe(fragment.viewLifecycleOwner) { menuItems ->
            moreMenu.showMoreMenu(afterSmsView.actionsPanel.moreView, menuItems)
        }

        // Pairs the latest screening result with the latest contact state. This observer is tied
        // to the fragment's own lifecycle rather than its view lifecycle.
        viewModel.liveScreeningResult.combineLatest(viewModel.liveContactState).distinctUntilChanged()
            .observe(fragment) { (isBlocked, isInfoLoading) ->
                val message = isInfoLoading.getSuccess()?.contactInfo
                val spamCount = message?.spamCount ?: 0
                val blockReason = message?.blockReason

                afterSmsView.contactSpamCountText.apply {
                    // Priority runs blocked label, then block reason, then spam count, then
                    // hidden. For example, not blocked, no reason and spamCount 3 shows the
                    // spam-reports string formatted with 3.
                    when {
                        isBlocked -> {
                            visibility = View.VISIBLE
                            text = config.blockedContactLabel(context)
                        }
                        blockReason != null -> {
                            // The block reason's position selects the notification text
                            val resId = when (blockReason.ordinal) {
                                0 -> R.string.cid_notification_block_private_number
                                2 -> R.string.cid_notification_block_foreign_number
                                3 -> R.string.cid_notification_block_not_in_address_book_number
                                4 -> R.string.cid_notification_block_top_spammer
                                else -> R.string.cid_you_have_blocked_this_number
                            }
                            visibility = View.VISIBLE
                            setText(context.getString(resId))
                        }
                        spamCount > 0 -> {
                            visibility = View.VISIBLE
                            text = context.getString(R.string.cid_spam_reports_count, spamCount)
                        }
                        else -> {
                            visibility = View.GONE
                        }
                    }
                }

                // Once the contact is no longer blocked, any visible popup is closed and the
                // reference cleared so later emissions do not touch it.
                if (isBlocked.not() && popup != null && popup?.isShowing == true) {
                    popup?.dismiss()
                    popup = null
                }
            }

        viewModel.liveSmsState.observe(fragment.viewLifecycleOwner) {
            // Dismissing the visible popup first keeps only one on screen. Each SMS-state emission
            // then shows a fresh popup.
            if (popup != null && popup?.isShowing == true) {
                popup?.dismiss()
            }

            val blockStatusPopup = BlockStatusPopup.Factory2.create(fragment.requireContext())
            // The popup is shown on the fragment's root view, with 90 converted through toPx. Its
            // callback resets the controller.
            popup = blockStatusPopup.show(fragment.requireView(), fragment.requireContext().toPx(90)) {
                viewModel.reset()
            }
        }

        viewModel.callInfo.observe(fragment.viewLifecycleOwner) {
            fragment.dismissContent()
        }
        viewModel.liveState.observe(fragment.viewLifecycleOwner) { showProgress ->
            fragment.contentAdapter.apply {
                // A true state calls showProgressCancelable(false), and a false state hides the
                // progress.
                if (showProgress) {
                    showProgressCancelable(false)
                } else {
                    hideProgress()
                }
            }
        }
        viewModel.liveError.observe(fragment.viewLifecycleOwner) { suggestResult ->
            Debug.Log.v("AfterCall", "Suggest result: $suggestResult")

            val message = suggestResult.getSuggestNameErrorMessage(fragment.requireContext())
            // An error toast appears only for a non-success result that has a message. Success,
            // and a non-success result without a message, both show the "done" toast.
            if (suggestResult != SuggestNameResult.Success && message != null) {
                fragment.requireContext().toast(message)
            } else {
                fragment.requireContext().toast(fragment.getString(R.string.cid_done))
            }
        }

        viewModel.liveCallState.distinctUntilChanged().observe(fragment.viewLifecycleOwner) {
            // Passes the state's timestamp, its blocked-contact flag and a fixed true to the time
            // view.
            afterSmsView.smsTimeView.setTime(
                it.timeStamp,
                it.isBlockedContact,
                true
            )
        }

        viewModel.liveCallerInfo.observe(fragment.viewLifecycleOwner) { isReading ->
            val icon = if (isReading) {
                R.drawable.cid_ic_stop_reading_text
            } else {
                R.drawable.cid_ic_read_text
            }

            afterSmsView.actionsPanel.readView.imageView.setImageResource(icon)
            afterSmsView.actionsPanel.readView.isPressed = isReading

        }
    }

    fun setupClickListeners() {

        afterSmsView.actionsPanel.moreView.apply {
            // This visibility is computed once at setup from isCallActive and is not refreshed by
            // any observer.
            visibility = if (viewModel.isCallActive()) View.VISIBLE else View.GONE
        }

        // Closing finishes the host activity, not just this fragment.
        afterSmsView.closeButton.setDebounceClickListener {
            fragment.requireActivity().finish()
        }

        afterSmsView.actionsPanel.readView.setDebounceClickListener {
            viewModel.hideCallUi()
        }
        afterSmsView.actionsPanel.copyView.setDebounceClickListener {
            viewModel.stopCallMonitoring()
        }

        afterSmsView.actionsPanel.replyView.setDebounceClickListener {
            viewModel.startCallMonitoring()
        }
        afterSmsView.contactImage.setDebounceClickListener {
            viewModel.unregister()
        }
        afterSmsView.actionsPanel.moreView.setDebounceClickListener {
            viewModel.acceptCall()
        }
        afterSmsView.editNameButton.setDebounceClickListener {
            // Does nothing until the contact state holds a success. The dialog receives the
            // current phone and name, and a SuggestedNameSaver bound to this presenter.
            val success = viewModel.liveContactState.value?.getSuccess() ?: return@setDebounceClickListener
            val phoneNumber = success.contactInfo.contactPhone
            val currentName = success.contactInfo.contactName
            EditNameDialog.show(fragment.requireContext(), phoneNumber, currentName, SuggestedNameSaver(this@AfterSmsPresenter))
        }
    }

}
