package me.sync.callerid

/**
 * Ready when flagged as spam or reported at least twice; a single report is not enough.
 */
val CallerInfo.isReady: Boolean
    get() {
        return isSpam || reportCount >= 2
    }
