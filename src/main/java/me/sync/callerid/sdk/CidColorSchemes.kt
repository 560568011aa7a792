/*
 * Default palettes and JSON persistence for CidColorScheme. toJson writes each of the nineteen
 * colors as a hex string under its property name. colorSchemeFromJson reads them back onto a base
 * scheme, so stored JSON that is partial or partly invalid still yields a complete scheme. The two
 * functions must use identical keys.
 */
package me.sync.callerid.sdk

import me.sync.callerid.calls.theme.scheme.CidColor
import me.sync.callerid.calls.theme.scheme.fromHexOrNull
import me.sync.callerid.calls.theme.scheme.toHex
import org.json.JSONObject

/**
 * The built-in light scheme.
 */
internal val cidLightColorScheme = CidColorScheme(
    avatarBg = CidColor(0xFFBBDEFB.toInt()),
    iconTint = CidColor(0xFF546E7A.toInt()),
    main = CidColor(0xFF3F51B5.toInt()),
    text = CidColor(0xFF212121.toInt()),
    active = CidColor(0xFF2E7D32.toInt()),
    inactive = CidColor(0xFFBDBDBD.toInt()),
    divider = CidColor(0xFFE0E0E0.toInt()),
    mainBg = CidColor(0xFFFFFFFF.toInt()),
    mainProgress = CidColor(0xFF3F51B5.toInt()),
    inverseMain = CidColor(0xFF283593.toInt()),
    warning = CidColor(0xFFD32F2F.toInt()),
    warningBg = CidColor(0xFFFFEBEE.toInt()),
    avatarLetters = CidColor(0xFF0D47A1.toInt()),
    blueGray = CidColor(0xFF607D8B.toInt()),
    messageText = CidColor(0xFF263238.toInt()),
    messageBg = CidColor(0xFFECEFF1.toInt()),
    secondary = CidColor(0xFF757575.toInt()),
    setupPositiveButtonText = CidColor(0xFFFFFFFF.toInt()),
    setupPositiveButtonBg = CidColor(0xFF1976D2.toInt()),
)

/**
 * The built-in dark scheme.
 */
internal val cidDarkColorScheme = CidColorScheme(
    avatarBg = CidColor(0xFF1E3A5F.toInt()),
    iconTint = CidColor(0xFFB0BEC5.toInt()),
    main = CidColor(0xFF7986CB.toInt()),
    text = CidColor(0xFFECEFF1.toInt()),
    active = CidColor(0xFF66BB6A.toInt()),
    inactive = CidColor(0xFF616161.toInt()),
    divider = CidColor(0xFF424242.toInt()),
    mainBg = CidColor(0xFF121212.toInt()),
    mainProgress = CidColor(0xFF7986CB.toInt()),
    inverseMain = CidColor(0xFF9FA8DA.toInt()),
    warning = CidColor(0xFFEF5350.toInt()),
    warningBg = CidColor(0xFF4A1C1C.toInt()),
    avatarLetters = CidColor(0xFF90CAF9.toInt()),
    blueGray = CidColor(0xFF90A4AE.toInt()),
    messageText = CidColor(0xFFECEFF1.toInt()),
    messageBg = CidColor(0xFF263238.toInt()),
    secondary = CidColor(0xFFBDBDBD.toInt()),
    setupPositiveButtonText = CidColor(0xFFFFFFFF.toInt()),
    setupPositiveButtonBg = CidColor(0xFF42A5F5.toInt()),
)

/**
 * A JSON object with one "#AARRGGBB" string per property name.
 */
internal fun CidColorScheme.toJson(): String = JSONObject().apply {
    // Keys are the property names verbatim and must match the keys colorSchemeFromJson reads; a
    // key renamed on only one side makes that color silently fall back to the base when it is
    // read.
    put("avatarBg", avatarBg.toHex())
    put("iconTint", iconTint.toHex())
    put("main", main.toHex())
    put("text", text.toHex())
    put("active", active.toHex())
    put("inactive", inactive.toHex())
    put("divider", divider.toHex())
    put("mainBg", mainBg.toHex())
    put("mainProgress", mainProgress.toHex())
    put("inverseMain", inverseMain.toHex())
    put("warning", warning.toHex())
    put("warningBg", warningBg.toHex())
    put("avatarLetters", avatarLetters.toHex())
    put("blueGray", blueGray.toHex())
    put("messageText", messageText.toHex())
    put("messageBg", messageBg.toHex())
    put("secondary", secondary.toHex())
    put("setupPositiveButtonText", setupPositiveButtonText.toHex())
    put("setupPositiveButtonBg", setupPositiveButtonBg.toHex())
}.toString()

/**
 * Reads what toJson wrote; a missing or unparsable color keeps the one from [base].
 */
internal fun colorSchemeFromJson(json: String, base: CidColorScheme): CidColorScheme {
    // The JSONObject constructor throws JSONException when the text is not a JSON object, so
    // malformed input fails the whole call instead of falling back to base.
    val obj = JSONObject(json)
    // optString returns an empty string for a missing key, and takeIf turns that into null; a
    // present value goes through fromHexOrNull, and a null at either step falls back to default.
    // For example, {"main":""} or no main key keeps base.main, while a parsable main value
    // replaces it.
    fun color(key: String, default: CidColor): CidColor =
        obj.optString(key).takeIf { it.isNotEmpty() }?.let { fromHexOrNull(it) } ?: default
    // Every property is passed explicitly, so a field added to CidColorScheme stops this call from
    // compiling until a color() line is added here; toJson needs a matching put as well.
    return CidColorScheme(
        avatarBg = color("avatarBg", base.avatarBg),
        iconTint = color("iconTint", base.iconTint),
        main = color("main", base.main),
        text = color("text", base.text),
        active = color("active", base.active),
        inactive = color("inactive", base.inactive),
        divider = color("divider", base.divider),
        mainBg = color("mainBg", base.mainBg),
        mainProgress = color("mainProgress", base.mainProgress),
        inverseMain = color("inverseMain", base.inverseMain),
        warning = color("warning", base.warning),
        warningBg = color("warningBg", base.warningBg),
        avatarLetters = color("avatarLetters", base.avatarLetters),
        blueGray = color("blueGray", base.blueGray),
        messageText = color("messageText", base.messageText),
        messageBg = color("messageBg", base.messageBg),
        secondary = color("secondary", base.secondary),
        setupPositiveButtonText = color("setupPositiveButtonText", base.setupPositiveButtonText),
        setupPositiveButtonBg = color("setupPositiveButtonBg", base.setupPositiveButtonBg),
    )
}
