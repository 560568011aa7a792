/*
 * Declares one inject overload per injectable target: workers, activities, fragments, dialog
 * views, receivers, and the Deps holders of the SDK's services. InjectorDelegate implements all 19
 * overloads by forwarding each call unchanged to the SdkComponent it wraps. The compiler picks an
 * overload from the argument's static type, so a caller must pass the exact declared type for the
 * matching members to be filled. A new target needs both a declaration in the interface and a
 * forwarding override in InjectorDelegate. Because InjectorDelegate is a concrete class, it will
 * not compile while any declared overload lacks an override.
 */
package me.sync.callerid

import me.sync.callerid.ads.domain.UpdateAdUnitsWorker
import me.sync.callerid.calls.activity.UpdateConsentActivity
import me.sync.callerid.calls.blocker.topspammers.GetTopSpammerWorker
import me.sync.callerid.calls.debug.DebugFragment
import me.sync.callerid.calls.setup.unity.dialog.view.SpecialOfferDialogView
import me.sync.callerid.calls.setup.unity.dialog.view.SpecialOfferShipDialogView
import me.sync.callerid.contacts.send.SendContactsWorker
import me.sync.callerid.internal.analytics.domain.SendEventsWorker
import me.sync.callerid.sdk.CidCallScreeningService
import me.sync.callerid.sdk.CidCallStateReceiver
import me.sync.callerid.sdk.CidCallStateService
import me.sync.callerid.sdk.CidIncomingSmsReceiver
import me.sync.callerid.sdk.CidNotificationListenerService
import me.sync.callerid.sdk.CidPermissionActivity
import me.sync.callerid.sdk.CidReminderReceiver
import me.sync.callerid.sdk.CidUnblockReceiver

internal interface CidInjector {
    /**
     * The class is open, so a subclass can override single overloads while the rest keep
     * forwarding. The SdkComponent passed in must itself implement CidInjector, because it is
     * assigned to a field of that type.
     */
    open class InjectorDelegate(injector: SdkComponent) : CidInjector {
        /**
         * Each forwarding override calls this field, so every call reaches the component that was
         * passed to the constructor.
         */
        val delegate: CidInjector = injector

        override fun inject(worker: UpdateAdUnitsWorker) = delegate.inject(worker)
        override fun inject(dialog: ActivityHost) = delegate.inject(dialog)
        override fun inject(target: CallStateDelegate) = delegate.inject(target)
        override fun inject(activity: UpdateConsentActivity) = delegate.inject(activity)
        override fun inject(worker: GetTopSpammerWorker) = delegate.inject(worker)
        override fun inject(fragment: DebugFragment) = delegate.inject(fragment)
        override fun inject(view: SpecialOfferDialogView) = delegate.inject(view)
        override fun inject(view: SpecialOfferShipDialogView) = delegate.inject(view)
        override fun inject(worker: SendContactsWorker) = delegate.inject(worker)
        override fun inject(fragment: SuccessResultDialogFragment) = delegate.inject(fragment)
        override fun inject(worker: SendEventsWorker) = delegate.inject(worker)
        /**
         * For services, the nested Deps object is injected instead of the service, so the service
         * has to create its Deps and pass that object in.
         */
        override fun inject(deps: CidCallScreeningService.Deps) = delegate.inject(deps)
        override fun inject(receiver: CidCallStateReceiver) = delegate.inject(receiver)
        override fun inject(deps: CidCallStateService.Deps) = delegate.inject(deps)
        override fun inject(deps: CidIncomingSmsReceiver.Deps) = delegate.inject(deps)
        override fun inject(deps: CidNotificationListenerService.Deps) = delegate.inject(deps)
        override fun inject(activity: CidPermissionActivity) = delegate.inject(activity)
        override fun inject(receiver: CidReminderReceiver) = delegate.inject(receiver)
        override fun inject(receiver: CidUnblockReceiver) = delegate.inject(receiver)
    }

    /**
     * These abstract declarations are the full set of targets a component must be able to inject.
     */
    fun inject(worker: UpdateAdUnitsWorker)
    fun inject(dialog: ActivityHost)
    fun inject(target: CallStateDelegate)
    fun inject(activity: UpdateConsentActivity)
    fun inject(worker: GetTopSpammerWorker)
    fun inject(fragment: DebugFragment)
    fun inject(view: SpecialOfferDialogView)
    fun inject(view: SpecialOfferShipDialogView)
    fun inject(worker: SendContactsWorker)
    fun inject(fragment: SuccessResultDialogFragment)
    fun inject(worker: SendEventsWorker)
    fun inject(deps: CidCallScreeningService.Deps)
    fun inject(receiver: CidCallStateReceiver)
    fun inject(deps: CidCallStateService.Deps)
    fun inject(deps: CidIncomingSmsReceiver.Deps)
    fun inject(deps: CidNotificationListenerService.Deps)
    fun inject(activity: CidPermissionActivity)
    fun inject(receiver: CidReminderReceiver)
    fun inject(receiver: CidUnblockReceiver)
}
