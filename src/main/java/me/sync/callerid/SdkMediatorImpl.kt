package me.sync.callerid

import javax.inject.Inject
import javax.inject.Singleton
import me.sync.caller_id_sdk.publics.ISdkMediator

/**
 * The SDK side handed to the host as CallerIdSdk.mediator.
 */
@Singleton
internal class SdkMediatorImpl @Inject constructor(
    private val suggestedNameDao: SuggestedNameDao,
) : ISdkMediator
