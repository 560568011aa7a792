/*
 * Forwards an auth request to the manager's register and returns whatever that yields.
 */
package me.sync.callerid

internal suspend fun CallerIdApiManagerImpl.runAction(request: GoogleAuth.AuthRequest): Any? {
    return register(request)
}
