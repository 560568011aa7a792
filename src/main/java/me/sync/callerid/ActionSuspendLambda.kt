package me.sync.callerid

/**
 * Suspends until authProvider handles the request, returning its result untyped.
 */
internal suspend fun CallerIdManager.runAction(request: GoogleAuth.AuthRequest): Any? {
    return authProvider.authorize(request)
}
