/*
 * Suspending wrapper that asks the owner's blocker whether phoneNumber should be blocked, passing
 * false.
 */
package me.sync.callerid

class ShouldBlockCoroutine(val owner: NotificationListenerDelegate, val phoneNumber: String) {
	suspend fun invoke(): Boolean = owner.blocker.shouldBlock(phoneNumber, false)
}
