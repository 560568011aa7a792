/*
 * Binds an after-call screen to a view model's LiveData streams and sends the screen's clicks back
 * to that view model. start() wires the click listeners first and then registers observers tied to
 * the fragment's view lifecycle, so every observer stops when the fragment's view is destroyed.
 * The contact-info stream drives the loading spinner, name, phone, location and the save or info
 * action. A stream combining block state with contact info drives the block label, the spam count
 * and the hint popup's dismissal. The only mutable state is hintPopup: the registration observer
 * creates it and the block observer clears it.
 */
package me.sync.callerid

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.distinctUntilChanged
import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.callerid.calls.aftercall.view.missed.AfterCallMissedView
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.common.toPx
import me.sync.callerid.calls.common.toast
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Loading
import me.sync.callerid.calls.flow.combineLatest
import me.sync.callerid.calls.flow.getSuccess
import me.sync.callerid.calls.flow.isLoading
import me.sync.callerid.calls.view.CallerImageView
import me.sync.callerid.sdk.CidAfterCallViewConfig
import me.sync.callerid.sdk.result.SuggestNameResult
import me.sync.sdkcallerid.R

/**
 * analyticsTracker is not kept as a field; its only use is building menuController.
 */
class AfterCallPresenter(
    val fragment: AfterCallFragment2,
    val afterCallView: AfterCallMissedView,
    val viewModel: CallStateRepository,
    private val config: CidAfterCallViewConfig,
    analyticsTracker: IAnalyticsTracker,
) : AfterCallCallbacks {

    /**
     * Stays public so code outside this presenter can reach the same menu controller.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    val menuController = AfterCallMenuPresenter(fragment, viewModel, analyticsTracker)

    /**
     * Holds the popup that is showing, or null. The registration observer replaces it and the
     * block observer nulls it once the contact is unblocked.
     */
    private var hintPopup: BlockStatusPopup? = null

    /**
     * Must run after the fragment's view exists, because observeViewModel registers with
     * viewLifecycleOwner and reads requireView().
     */
    override fun start() {
        setupClickListeners()
        observeViewModel()
    }

    private fun observeViewModel() {
        with(viewModel) {
            errorLiveData.observe(
                fragment.viewLifecycleOwner,
                FunctionObserver { contactInfoState ->
                    afterCallView.beginLayoutTransition()
                    val isInfoLoading = contactInfoState.isLoading()
                    Debug.Log.v("Icon", "Missed: isInfoLoading: $isInfoLoading")
                    // INVISIBLE keeps the image's layout space while the spinner shows. GONE on
                    // the spinner frees its space once loading ends.
                    if (isInfoLoading) {
                        afterCallView.contactImageView.changeVisibility(View.INVISIBLE)
                        afterCallView.contactImageProgress.changeVisibility(View.VISIBLE)
                    } else {
                        afterCallView.contactImageView.changeVisibility(View.VISIBLE)
                        afterCallView.contactImageProgress.changeVisibility(View.GONE)
                    }
                    (contactInfoState as? Loading)?.loadingValue?.let {
                        (it as? AfterCallLoadingInfo)?.let { callerInfo ->
                            afterCallView.nameText.text = callerInfo.phoneNumber
                            afterCallView.whatsUpButton.visibility =
                                if (callerInfo.isWhatsUpBtnVisible) View.VISIBLE
                                else View.GONE
                            afterCallView.telegramButton.visibility =
                                if (callerInfo.isTelegramBtnVisible) View.VISIBLE
                                else View.GONE
                        }
                    }

                    contactInfoState.getSuccess()?.let { callerInfo ->
                        afterCallView.whatsUpButton.visibility =
                            if (callerInfo.isWhatsUpBtnVisible) View.VISIBLE
                            else View.GONE
                        CallerImageView.setContactIcon(
                            afterCallView.contactImageView,
                            callerInfo.contactIconState,
                            fragment.requireContext(),
                        )
                        // The name stub is shown unless nullIfBlank turns it into null, in which
                        // case contactName is used.
                        afterCallView.nameText.text =
                            (callerInfo.contactNameStub.nullIfBlank()
                                ?: callerInfo.contactName)
                        // This block only ever makes the edit button visible; nothing in this
                        // presenter hides it again.
                        if (isRegistered()) {
                            afterCallView.editNameView.changeVisibility(View.VISIBLE)
                        }

                        val color =
                            ContextCompat.getColor(
                                fragment.requireContext(),
                                callerInfo.contactColorResId,
                            )
                        afterCallView.nameText.setTextColor(color)
                        // For a blocked contact the phone line shows the tap-below prompt instead
                        // of the number.
                        afterCallView.phoneText.text =
                            if (isBlockedContact)
                                fragment.getString(R.string.cid_tap_below)
                            else
                                callerInfo.contactPhone.getUnicodeFormatted()

                        // Visibility depends on contactPhone, not on the text just set. A blocked
                        // contact with an empty phone can therefore hide the prompt.
                        afterCallView.phoneText.hideIfEmpty(callerInfo.contactPhone)

                        afterCallView.locationText.text = callerInfo.contactLocation

                        afterCallView.locationText.hideIfEmpty(callerInfo.contactLocation)

                        // The listener is replaced on every success emission, so the action always
                        // matches the latest isDeviceContact value. A device contact gets the info
                        // label and handler; any other contact gets the save label and handler.
                        val saveContactView = afterCallView.actionsPanelView.saveContactView
                        if (callerInfo.isDeviceContact) {
                            saveContactView.textView.setText(R.string.cid_info)
                            saveContactView.setDebounceClickListener(
                                ViewClickLambda(this@AfterCallPresenter),
                            )
                        } else {
                            saveContactView.textView.setText(R.string.cid_save)
                            saveContactView.setDebounceClickListener(
                                SaveContactClickLambda(this@AfterCallPresenter),
                            )
                        }
                    }

                    // Runs on every contact-info emission, loading ones included, and reads
                    // isBlockedContact at that moment.
                    val loginButton = afterCallView.tvLogin
                    loginButton.visibility =
                        if (isBlockedContact) View.VISIBLE else View.GONE
                    onLoginViewBound()
                    loginButton.setDebounceClickListener(
                        SetupLauncherClickHandler(this@AfterCallPresenter),
                    )
                },
            )
            phoneNumber.observe(
                fragment.viewLifecycleOwner,
                FunctionObserver { phoneNumber ->
                    fragment.navigationHelper.dialNumber(phoneNumber)
                },
            )
            // The pair is destructured as (isBlocked, contactInfoState). distinctUntilChanged
            // drops an emission whose pair equals the previous one, so identical updates do not
            // rebind.
            callStateLiveData.combineLatest(errorLiveData)
                .distinctUntilChanged()
                .observe(
                    fragment.viewLifecycleOwner,
                    FunctionObserver { (isBlocked, contactInfoState) ->
                        val callerInfo = contactInfoState.getSuccess()
                        // Without a success state, the spam count falls back to 0 and the block
                        // reason to null.
                        val spamCount = callerInfo?.spamCount ?: 0
                        val blockReason = callerInfo?.blockReason
                        with(afterCallView.actionsPanelView.blockView.textView) {
                            text = context.getText(
                                if (isBlocked) R.string.cid_unblock else R.string.cid_block,
                            )
                        }
                        bindContactSpamCount(
                            afterCallView.spamCountText,
                            spamCount,
                            isBlocked,
                            blockReason,
                            config,
                        )
                        // Unblocking closes a popup that is still showing and drops the reference.
                        // A popup that has already closed stays referenced until the next
                        // registration emission.
                        if (!isBlocked) {
                            hintPopup?.takeIf {
                                it.isShowing
                            }?.let { popup ->
                                popup.dismiss()
                                hintPopup = null
                            }
                        }
                    },
                )
            registrationLiveData.observe(
                fragment.viewLifecycleOwner,
                FunctionObserver {
                    // Dismissing the previous popup first keeps two popups from stacking when
                    // registration emits again.
                    val hint = hintPopup
                    if (hint != null && hint.isShowing) {
                        hint.dismiss()
                    }
                    // The popup is anchored to the fragment's root view with an offset of 90 dp
                    // converted to pixels. The lambda is its dismiss callback.
                    hintPopup = BlockStatusPopup.Factory2.create(fragment.requireContext()).show(
                        fragment.requireView(),
                        fragment.requireContext()
                            .toPx(90),
                        HintPopupDismissLambda(
                            this@AfterCallPresenter,
                        ),
                    )
                },
            )
            blockedLiveData.observe(
                fragment.viewLifecycleOwner,
                FunctionObserver { showProgress ->
                    val controller =
                        fragment.fragmentHelper.value
                    // true shows the progress with showProgressCancelable(false); false hides it.
                    if (showProgress) controller.showProgressCancelable(false) else controller.hideProgress()
                },
            )
            spamLiveData.observe(
                fragment.viewLifecycleOwner,
                FunctionObserver { suggestResult ->
                    Debug.Log.v("AfterCall", "Suggest result: $suggestResult")
                    val context = fragment.requireContext()
                    val errorMessage = suggestResult.getSuggestNameErrorMessage(context)
                    // The error toast needs both a non-Success result and a non-null message. Any
                    // other result, including a failure whose message is null, shows the done
                    // toast.
                    if (suggestResult != SuggestNameResult.Success && errorMessage != null) {
                        context.toast(errorMessage)
                    } else {
                        context.toast(fragment.getString(R.string.cid_done))
                    }
                },
            )
            // distinctUntilChanged skips rebinding the call-state view when an equal contact value
            // is emitted again.
            contactLiveData.distinctUntilChanged().observe(
                fragment.viewLifecycleOwner,
                FunctionObserver {
                    afterCallView.callStateView.setCallState(
                        it.callType,
                        it.callTimeStamp,
                        it.isBlockedContact,
                        true,
                    )
                },
            )
            // Each emission opens the menu anchored on the more button, using the emitted items.
            phoneNumbers.observe(
                fragment.viewLifecycleOwner,
                FunctionObserver { menuItems ->
                    menuController.showMenu(
                        afterCallView.actionsPanelView.moreView,
                        menuItems,
                    )
                },
            )
        }
        // The three fixed actions are appended after the view model's actions. List plus keeps
        // duplicates, so an action already in viewModel.actions would appear twice.
        val availableActions: List<AfterCallAction> = viewModel.actions +
            listOf(
                AfterCallAction.CALL_ME_BACK,
                AfterCallAction.BUSY,
                AfterCallAction.CUSTOM_MESSAGE,
            )

        // The adapter is set once. Later changes to viewModel.actions are not picked up here.
        afterCallView.rvActions.adapter =
            ActionsAdapter(availableActions, viewModel)
        afterCallView.rvActions.visibility = View.VISIBLE
        // Sets the login button's first state before errorLiveData emits. The observer above
        // rebinds it on each emission.
        with(afterCallView.tvLogin) {
            visibility = if (!viewModel.isBlockedContact) View.GONE else View.VISIBLE
            viewModel.onLoginViewBound()
            setDebounceClickListener(SetupLauncherClickHandler(this@AfterCallPresenter))
        }
    }

    private fun setupClickListeners() {
        // isCallActive is read once at start, so the more button does not follow later call-state
        // changes.
        afterCallView.actionsPanelView.moreView.visibility =
            if (viewModel.isCallActive) View.VISIBLE else View.GONE
        afterCallView.whatsUpButton.setDebounceClickListener { viewModel.onCallEvent() }
        afterCallView.telegramButton.setDebounceClickListener { viewModel.onCallResume() }
        afterCallView.callButton.setDebounceClickListener { viewModel.stopListening() }
        // Closing finishes the whole host activity, not just this fragment.
        afterCallView.closeButton.setDebounceClickListener {
            fragment
                .requireActivity()
                .finish()
        }
        afterCallView.actionsPanelView.moreView.setDebounceClickListener { viewModel.onCallStarted() }
        afterCallView.actionsPanelView.blockView.setDebounceClickListener { viewModel.refreshState() }
        afterCallView.actionsPanelView.reminderView.setDebounceClickListener { viewModel.resetState() }
        // Reads the latest contact-info value on each tap. Nothing happens unless that value is a
        // success.
        afterCallView.editNameView.setDebounceClickListener {
            viewModel.errorLiveData.value
                ?.getSuccess()
                ?.let { info ->
                    EditNameDialog.show(
                        fragment.requireContext(),
                        info.contactPhone,
                        info.contactName,
                        EditNameCallbackLambda(this),
                    )
                }
        }
    }
}
