/*
 * Binds the after-call AfterCallView to the LiveData streams and actions of CallStateRepository.
 * start() wires fixed click handlers, then subscribes observers, most bound to the fragment's view
 * lifecycle. The errorLiveData observer rebuilds the contact header for each new async state,
 * showing a progress view while loading and full contact details on success. A combined
 * block-state observer and the registrationLiveData observer share the cancellable popup handle,
 * one dismissing it on unblock and the other replacing it.
 */
package me.sync.callerid

import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE

import androidx.core.content.ContextCompat
import androidx.lifecycle.distinctUntilChanged

import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.callerid.calls.aftercall.view.regular.AfterCallView
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.common.toPx
import me.sync.callerid.calls.common.toast
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Loading
import me.sync.callerid.calls.flow.combineLatest
import me.sync.callerid.calls.flow.getSuccess
import me.sync.callerid.calls.flow.isLoading
import me.sync.callerid.sdk.CidAfterCallViewConfig
import me.sync.callerid.sdk.result.SuggestNameResult
import me.sync.sdkcallerid.R

internal class CallController(
    val fragment: AfterCallFragment2,
    val view: AfterCallView,
    val viewModel: CallStateRepository,
    private val config: CidAfterCallViewConfig,
    analyticsTracker: IAnalyticsTracker,
) : AfterCallCallbacks {

    /**
     * Shows the menu anchored on moreView each time phoneNumbers emits.
     */
    private val menuPresenter = AfterCallMenuPresenter(fragment, viewModel, analyticsTracker)
    /**
     * Handle to the latest popup from BlockStatusPopup.Factory2; observers check isShowing before
     * dismissing it and clear it once the contact is not blocked.
     */
    var cancellable: Cancellable? = null

    /**
     * Both steps touch view and viewLifecycleOwner, so they need the fragment's view to exist when
     * this runs.
     */
    override fun start() {
        setClickListeners()
        observeViewModel()
    }

    fun setClickListeners() {
        // Visibility is read from isCallActive once here; nothing in this class updates moreView's
        // visibility later.
        view.actionsPanel.moreView.visibility = if (viewModel.isCallActive) VISIBLE else GONE

        view.closeButton.setDebounceClickListener {
            fragment.requireActivity().finish()
        }
        view.actionsPanel.callView.setDebounceClickListener {
            viewModel.stopListening()
        }
        view.contactImage.setDebounceClickListener {
            viewModel.unregister()
        }
        view.actionsPanel.reminderView.setDebounceClickListener {
            viewModel.resetState()
        }
        view.actionsPanel.moreView.setDebounceClickListener {
            viewModel.onCallStarted()
        }
        view.actionsPanel.blockView.setDebounceClickListener {
            viewModel.refreshState()
        }
        // Only a success value opens the dialog; during loading or any other state the tap does
        // nothing. The entered name goes to suggestName, and SuggestNameResult values are toasted
        // by the spamLiveData observer below.
        view.editNameButton.setDebounceClickListener {
            viewModel.errorLiveData.value?.getSuccess()?.also {
                EditNameDialog.show(
                    context = fragment.requireContext(),
                    formattedPhone = it.contactPhone,
                    contactName = it.contactName
                ) { name ->
                    viewModel.suggestName(name)
                }
            }
        }
    }

    /**
     * The errorLiveData observer casts rvActions.adapter to ActionsAdapter, so it relies on the
     * adapter installed at the end of this method.
     */
    fun observeViewModel() {
        // distinctUntilChanged skips a value equal to the previous one, so an identical state does
        // not reset and rebuild the header.
        viewModel.errorLiveData
            .distinctUntilChanged()
            .observe(fragment.viewLifecycleOwner, { asyncInfo ->
                resetAfterCallView(view)

                // Each emission first goes through resetAfterCallView; loading then swaps the
                // contact image for the progress view and hides edit name, while any other state
                // restores the image.
                val isInfoLoading = asyncInfo.isLoading()
                Debug.Log.v("Icon", "Missed: isInfoLoading: $isInfoLoading")

                if (isInfoLoading) {
                    view.contactImage.changeVisibility(INVISIBLE)
                    view.progressView.changeVisibility(VISIBLE)
                    view.editNameButton.changeVisibility(GONE)
                } else {
                    view.contactImage.changeVisibility(VISIBLE)
                    view.progressView.changeVisibility(GONE)
                }

                // A Loading state carrying AfterCallLoadingInfo gives an early header: the raw
                // phone number in the name slot and the messenger button flags. A Loading without
                // that payload leaves the reset header.
                val loadingInfo = (asyncInfo as? Loading)?.loadingValue as? AfterCallLoadingInfo
                if (loadingInfo != null) {
                    view.contactNameText.text = loadingInfo.phoneNumber
                    val adapter = view.rvActions.adapter as ActionsAdapter
                    adapter.updateActions(
                        loadingInfo.isWhatsUpBtnVisible,
                        loadingInfo.isTelegramBtnVisible
                    )
                }

                // getSuccess yields null for non-success states, so this block runs only once
                // contact info has arrived.
                val info = asyncInfo.getSuccess()
                if (info != null) {
                    view.contactImage.bind(info.contactIconState, fragment.requireContext())
                    // contactNameStub is shown in place of contactName unless nullIfBlank turns it
                    // into null.
                    view.contactNameText.text = info.contactNameStub.nullIfBlank() ?: info.contactName
                    view.contactNameText.setTextColor(ContextCompat.getColor(fragment.requireContext(), info.contactColorResId))
                    // Blocked contacts see the cid_tap_below prompt instead of the formatted
                    // number, yet hideIfEmpty below still checks the raw contactPhone.
                    if (viewModel.isBlockedContact) {
                        view.contactPhoneText.text = fragment.getString(R.string.cid_tap_below)
                    } else {
                        view.contactPhoneText.text = info.contactPhone.getUnicodeFormatted()
                    }
                    view.contactPhoneText.hideIfEmpty(info.contactPhone)

                    val adapter = view.rvActions.adapter as ActionsAdapter
                    adapter.updateActions(info.isWhatsUpBtnVisible, info.isTelegramBtnVisible)
                    view.contactRegion.text = info.contactLocation
                    view.contactRegion.hideIfEmpty(info.contactLocation)

                    // Edit name is only ever made visible here, for registered users; otherwise
                    // this observer leaves it hidden or as reset.
                    if (viewModel.isRegistered()) {
                        view.editNameButton.changeVisibility(VISIBLE)
                    }

                    // The save button's label and listener are replaced on each success: device
                    // contacts get the info label and close the activity, others call saveContact
                    // with the clicked view's context.
                    val saveContactView = view.actionsPanel.saveContactView
                    if (info.isDeviceContact) {
                        saveContactView.textView.setText(R.string.cid_info)
                        saveContactView.setDebounceClickListener {
                            fragment.requireActivity().finish()
                        }
                    } else {
                        saveContactView.textView.setText(R.string.cid_save)
                        saveContactView.setDebounceClickListener {
                            viewModel.saveContact(it.context)
                        }
                    }
                }

                // Login visibility, onLoginViewBound and its listener run on every emission
                // whatever the state, and again at the end of observeViewModel, so
                // onLoginViewBound can be called many times.
                view.tvLogin.visibility = if (viewModel.isBlockedContact) VISIBLE else GONE
                viewModel.onLoginViewBound()
                view.tvLogin.setDebounceClickListener { fragment.requireActivity().finish() }
            })

        // Each emitted number is dialed through the fragment's navigation helper.
        viewModel.phoneNumber.observe(fragment.viewLifecycleOwner, { phone ->
            fragment.navigationHelper.dialNumber(phone)
        })

        viewModel.phoneNumbers.observe(fragment.viewLifecycleOwner, { menuItems ->
            menuPresenter.showMenu(view.actionsPanel.moreView, menuItems)
        })

        // Each emission destructures into the block flag and the latest info value. This observer
        // is bound to the fragment itself rather than its view lifecycle.
        viewModel.callStateLiveData
            .combineLatest(viewModel.errorLiveData)
            .distinctUntilChanged()
            .observe(fragment) { (isBlocked, info) ->
                val spamCount = info.getSuccess()?.spamCount ?: 0
                // Without success info the spam count falls back to 0 and the block reason to
                // null, for example while loading.
                val blockReason = info.getSuccess()?.blockReason

                view.actionsPanel.blockView.textView.apply {
                    text = if (isBlocked) {
                        context.getText(R.string.cid_unblock)
                    } else {
                        context.getText(R.string.cid_block)
                    }
                }

                bindContactSpamCount(
                    spamCountTextView = view.contactSpamCountText,
                    spamCount = spamCount,
                    isBlocked = isBlocked,
                    blockReason = blockReason,
                    config = config
                )

                // When the contact is not blocked, a popup still on screen is dismissed and its
                // handle cleared; while blocked the popup stays.
                if (!isBlocked) {
                    if (cancellable?.isShowing == true) {
                        cancellable?.dismiss()
                        cancellable = null
                    }
                }
            }

        // Each emission dismisses a popup still showing and stores a new one anchored on the
        // fragment's root view with a toPx(90) offset; its callback refreshes state.
        viewModel.registrationLiveData.observe(fragment.viewLifecycleOwner) {
            cancellable?.takeIf { it.isShowing }?.dismiss()
            cancellable = BlockStatusPopup.Factory2.create(fragment.requireContext())
                .show(fragment.requireView(), fragment.requireContext().toPx(90)) {
                    viewModel.refreshState()
                }
        }

        // The emitted value is ignored; any emission hides the fragment's content.
        viewModel.callInfo.observe(fragment.viewLifecycleOwner) {
            fragment.hideContent()
        }

        // true shows the fragmentHelper progress through showProgressCancelable(false); false
        // hides it.
        viewModel.blockedLiveData.observe(fragment.viewLifecycleOwner) {
            val pd = fragment.fragmentHelper.value
            if (it) {
                pd.showProgressCancelable(false)
            } else {
                pd.hideProgress()
            }
        }

        viewModel.spamLiveData.observe(fragment.viewLifecycleOwner) { result ->
            Debug.Log.v("AfterCall", "Suggest result: $result")

            val errorMessage = result.getSuggestNameErrorMessage(fragment.requireContext())
            // Success, or any result with no error message, toasts cid_done; a failure whose
            // getSuggestNameErrorMessage returns null therefore also shows done.
            if (result == SuggestNameResult.Success || errorMessage == null) {
                fragment.requireContext().toast(fragment.getString(R.string.cid_done))
            } else {
                fragment.requireContext().toast(errorMessage)
            }
        }

        // Only changed contact values reach the call state view, which gets call type, timestamp
        // and blocked flag.
        viewModel.contactLiveData
            .distinctUntilChanged()
            .observe(fragment.viewLifecycleOwner) { info ->
                view.callStateView.setCallState(info.callType, info.callTimeStamp, info.isBlockedContact)
            }

        // The repository's actions get WhatsApp and Telegram appended; updateActions later
        // receives the visibility flags for those two.
        val defaultActions = viewModel.actions + AfterCallAction.WHATSAPP + AfterCallAction.TELEGRAM
        view.rvActions.adapter = ActionsAdapter(defaultActions, viewModel)
        view.rvActions.visibility = VISIBLE
        // Same login binding as in the errorLiveData observer, applied once before any emission.
        view.tvLogin.visibility = if (!viewModel.isBlockedContact) GONE else VISIBLE
        viewModel.onLoginViewBound()
        view.tvLogin.setDebounceClickListener { fragment.requireActivity().finish() }
    }
}
