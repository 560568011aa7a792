package me.sync.callerid.sdk

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * How a game's setup screen looks (CallerIdSdk.Builder.withGameSetupConfig). Images, background
 * and font can also come from the host's raw resources, looked up by name: by default
 * "cid_setup_caller_id_image", "cid_setup_caller_id_background_image" and
 * "cid_setup_caller_id_text_font".
 */
@Parcelize
data class CidGameSetupConfig(
    val includeAppIcon: Boolean = true,
    val includeBackButton: Boolean = true,
    val includeSkipButton: Boolean = true,
    val includePrivacyPolicyText: Boolean = true,
    val appIconDrawableResId: Int? = null,
    val backgroundDrawableResId: Int? = null,
    val backgroundColorResId: Int? = null,
    /** "#RRGGBB" or "#AARRGGBB". */
    val backgroundColor: String? = null,
    val textColorResId: Int? = null,
    /** "#RRGGBB" or "#AARRGGBB"; the color of the texts and the buttons' texts. */
    val textButtonColor: String? = null,
    val textFontResId: Int? = null,
    val backButtonDrawableResId: Int? = null,
    val backButtonColorResId: Int? = null,
    val turnOnButtonTitleResId: Int? = null,
    val skipButtonTitleResId: Int? = null,
    val subtitleText: SubtitleText = SubtitleText.Default,
    val useCustomRawResourceImage: Boolean = false,
    val customRawResourceImageFileName: String? = null,
    val useCustomRawBackgroundResourceImage: Boolean = false,
    val customRawBackgroundResourceImageFileName: String? = null,
    val useCustomRawResourceTextFont: Boolean = false,
    val customFontName: String? = null,
    val privacyPolicyLink: String? = null,
    val termsOfUseLink: String? = null,
    /** The game's language (CallerIdSdk.setGameLanguage). */
    val languageCode: String? = null,
) : Parcelable
