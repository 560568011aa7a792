/*
 * A suspend function object that ignores its argument and runs controller.verifyPermissions().
 */
package me.sync.callerid

internal class SuspendCallAction(
    private val controller: PermissionDelegate,
) : suspend (Any?) -> Unit {

    override suspend fun invoke(value: Any?) {
        controller.verifyPermissions()
    }
}
