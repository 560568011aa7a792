package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.sdk.CidDebug

class DebugCidImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val smsMessageListener: SmsMessageListener,
    private val afterCallController: AfterCallController,
) : CidDebug {

    companion object {
        /**
         * What the host gets when the app is not debuggable.
         */
        val EMPTY: CidDebug = object : CidDebug {}
    }
}
