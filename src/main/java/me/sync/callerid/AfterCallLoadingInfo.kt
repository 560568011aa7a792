package me.sync.callerid

/**
 * @property isWhatsUpBtnVisible whether to show whatsup button
 * @property isTelegramBtnVisible whether to show telegram btn
 */
data class AfterCallLoadingInfo(
    val phoneNumber: String,
    val isWhatsUpBtnVisible: Boolean = true,
    val isTelegramBtnVisible: Boolean
)
