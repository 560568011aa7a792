package me.sync.callerid.sdk

/**
 * The SDK's debug hook for the host. Apps that are not debuggable get DebugCidImpl.EMPTY.
 */
interface CidDebug
