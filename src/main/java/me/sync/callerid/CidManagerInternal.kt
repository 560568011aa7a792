package me.sync.callerid

/**
 * The SDK's own view of the caller-ID manager, with the members beyond [me.sync.callerid.sdk.CidCallerIdApiManager].
 */
typealias CidManagerInternal = CallerIdApiManagerImpl
