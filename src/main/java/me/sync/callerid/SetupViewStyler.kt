/*
 * Styles the caller-ID setup screens by application type. Game customizations apply when the type
 * is Game, and the text and button styling also applies to any type other than CallerId and
 * General. Layout choice, backgrounds, orientation, texts, fonts, colors and images are read from
 * the game setup config provider each time they are needed, and the close button icon and delay
 * come from the remote config. The flipper bound through bindViewFlipper is the only state that
 * changes, and addPageListener does nothing until it is set. applyLayoutStyles disposes one step
 * view, then runs close-button, image, text and button styling on it in that order.
 */
package me.sync.callerid

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.garranor.flowext.timer
import com.makeramen.roundedimageview.RoundedImageView

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.flow.launchIn

import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.common.getRawIdentifier
import me.sync.callerid.calls.common.getRawResourceUri
import me.sync.callerid.calls.common.getSdkApplicationName
import me.sync.callerid.calls.common.isRtl
import me.sync.callerid.calls.common.setSdkAppIcon
import me.sync.callerid.calls.common.toPx
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.theme.scheme.fromHex
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidGameSetupConfigProvider
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.getBackButtonColor
import me.sync.callerid.sdk.getBackButtonResId
import me.sync.callerid.sdk.getCustomFontName
import me.sync.callerid.sdk.getCustomRawBackgroundResourceImageFileNameWithoutExtension
import me.sync.callerid.sdk.getCustomRawResourceImageFileNameWithoutExtension
import me.sync.callerid.sdk.getSkipButtonTitle
import me.sync.callerid.sdk.getSubtitleText
import me.sync.callerid.sdk.getTurnOnButtonTitle
import me.sync.sdkcallerid.R

/**
 * Injected with the application context, so resources, colors and fonts are resolved from it,
 * except where a method reads a view's own context.
 */
class SetupViewStyler @Inject constructor(
    @ApplicationContext private val context: Context,
    val applicationType: CidApplicationType,
    internal val gameSetupConfigProvider: CidGameSetupConfigProvider,
    private val setupMainUiModeProvider: SetupMainUiModeProvider,
    val sliderMode: PermissionSetupFlow,
    setupUiMode: DialogStyle,
    sdkInternalSettingsRepository: CallerIdSettings,
) {

    /**
     * Its remoteConfig supplies the close button icon and reveal delay in bindCloseButton.
     */
    private val sdkSettingsRepository: CallerIdSettings = sdkInternalSettingsRepository


    /**
     * Picks the setup layout. For games the setup mode is checked before the slider mode, so Steps
     * or DefaultWithPermissionClarification win even when the slider is OnePage. Every other type
     * gets the single generic layout.
     */
    fun getLayoutRes(): Int {
        return when (applicationType) {
            CidApplicationType.Game -> when {
                setupMainUiModeProvider.getSetupMode() == SetupMode.Steps -> R.layout.cid_fragment_setup_steps
                setupMainUiModeProvider.getSetupMode() == SetupMode.DefaultWithPermissionClarification ->
                    R.layout.cid_fragment_game_one_page_with_clarification_setup
                sliderMode == PermissionSetupFlow.OnePage ->R.layout.cid_fragment_game_one_page_setup
                else -> R.layout.cid_fragment_game_setup
            }
            else -> R.layout.cid_fragment_setup
        }
    }

    /**
     * Set only by bindViewFlipper and null until then; passing null there clears it.
     */
    private var viewFlipper: ViewFlipper? = null

    /**
     * Keeps the setup ViewFlipper for the page listeners and gives it the game background.
     */
    fun bindViewFlipper(flipper: ViewFlipper?) {
        viewFlipper = flipper
        applyFlipperBackground(flipper)
    }

    /**
     * Runs the listener for each page of the bound flipper.
     */
    fun addPageListener(listener: PageListener) {
        // Before a flipper is bound, the listener is never called. Pages are visited in child
        // order, and only the children present at this call are visited.
        val flipper = viewFlipper ?: return
        for (index in 0 until flipper.childCount) {
            listener.onPage(flipper.getChildAt(index))
        }
    }

    /**
     * Styles the permission pages found in [view]: the draw-on-top page's app name and icon, and
     * for games the special-permission and auto-start pages.
     */
    fun updateLayout(view: View) {
        // Runs for every type, but bindDisplayOverOtherApps only changes game layouts. The
        // permission screens are styled only if their container ids exist in view.
        bindDisplayOverOtherApps(view)
        if (applicationType != CidApplicationType.Game) return
        if (view.findViewById<View>(R.id.cid_special_permissions_screen) != null) {
            applyLayoutStyles(SpecialPermissionsView(view))
        }
        if (view.findViewById<View>(R.id.cid_autostart_permission_screen) != null) {
            applyLayoutStyles(AutoStartPermissionView(view))
        }
    }

    /**
     * Overlay-permission layout: the game variant for Game, the generic one otherwise.
     */
    fun getLayoutResId(): Int {
        return when (applicationType) {
            CidApplicationType.Game -> R.layout.cid_fragment_game_overlay_setup
            else -> R.layout.cid_fragment_overlay_setup
        }
    }

    fun bindDisplayOverOtherApps(view: View) {
        when (applicationType) {
            CidApplicationType.Game -> {
                // In OnePage mode the draw-on-top views are left untouched. Otherwise the three
                // ids are read without null checks, so the layout must contain them.
                if (sliderMode == PermissionSetupFlow.OnePage) return
                view.apply {
                    val appNameView = findViewById<TextView>(R.id.cid_display_over_other_apps_app_name)
                    val descriptionView = findViewById<TextView>(R.id.cid_display_over_other_apps_text)
                    val imgView = findViewById<RoundedImageView>(R.id.cid_ic_logo)

                    // Called without an icon id here, unlike applyHeaderStyles, which passes the
                    // config's icon.
                    imgView.setSdkAppIcon()
                    val sdkAppName = context.getSdkApplicationName()
                    appNameView.text = sdkAppName
                    // The description is the localized string formatted with the same SDK app name
                    // shown above it.
                    descriptionView.text = CallerIdSdk.getString(R.string.cid_game_permission_caller_id_description, sdkAppName)
                }
            }
            else -> {}
        }
    }

    /**
     * Background priority for games: a custom raw image if the flag is set and a file resolves,
     * then a drawable resource, then a color tint. Returns this so calls can be chained.
     */
    fun applyBackgroundStyle(view: View): SetupViewStyler {
        when (applicationType) {
            CidApplicationType.Game -> {
                view.apply {
                    // Success here means the Glide request was started, not that the image loaded,
                    // and the fallbacks below are skipped either way.
                    if (gameSetupConfigProvider.getGameSetupConfig().useCustomRawBackgroundResourceImage
                        && loadBackgroundImage(this)) return this@SetupViewStyler

                    gameSetupConfigProvider.getGameSetupConfig().backgroundDrawableResId?.let {
                        setBackgroundResource(it)
                        return this@SetupViewStyler
                    }

                    // Only the tint of the existing background is set here; applyFlipperBackground
                    // also sets the color itself.
                    getBackgroundColor()?.let { color ->
                        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
                    }
                }
            }
            else -> {}
        }
        return this
    }

    /**
     * Non-game setup is pinned to portrait on every API level except 26 (Android O), where the
     * requested orientation is left unchanged. Games are never locked here.
     */
    fun lockOrientation(activity: CidSetupActivity) {
        when (applicationType) {
            CidApplicationType.Game -> return
            else -> {
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }
    }

    /**
     * Games follow the given orientation instead, with the same API 26 exception. Other types are
     * left alone.
     */
    fun applyActivityOrientation(activity: CidSetupActivity, orientation: OrientationManager.Orientation) {
        when (applicationType) {
            CidApplicationType.Game -> {
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                    val sdkOrientation = when (orientation) {
                        OrientationManager.Orientation.Portrait -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        OrientationManager.Orientation.Landscape -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                    activity.requestedOrientation = sdkOrientation
                }
            }
            else -> {}
        }
    }


    /**
     * Game-only styling of one permission step. The step's logo image serves as its close button,
     * and its title is the view whose landscape margin is adjusted.
     */
    fun applyLayoutStyles(stepView: SetupStepView) {
        when (applicationType) {
            CidApplicationType.Game -> {
                // dispose fills the step view's texts before its accessors are read below.
                stepView.dispose()
                bindCloseButton(
                    view = stepView.getView(),
                    closeImage = stepView.logoImage,
                    descriptionView = stepView.getTitleTextView()
                )

                // The step image is replaced by a raw resource, using the default file name when
                // the config names none. When the lookup yields no URI, the layout's own image
                // stays.
                if (gameSetupConfigProvider.getGameSetupConfig().useCustomRawResourceImage) {
                    stepView.getMainImage()?.let { imageView ->
                        getRawResourceUri(
                            context,
                            getCustomRawResourceImageFileNameWithoutExtension(gameSetupConfigProvider.getGameSetupConfig())
                                ?: "cid_setup_caller_id_image"
                        )?.let { uri ->
                            Glide.with(imageView)
                                .load(uri)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .apply(RequestOptions().centerInside())
                                .into(imageView)
                        }
                    }
                }
                applyTextStyles(stepView, stepView.step)
                applyButtonStyles(stepView.step, stepView.subtitleView, stepView.titleView)
            }
            else -> {}
        }
    }

    /**
     * The close and description views default to lookups by id in view, so callers may pass only
     * the root. The timed reveal needs both a scope and a positive delay.
     */
    fun bindCloseButton(
        view: View,
        closeImage: ImageView? = view.findViewById(R.id.cid_close_btn),
        descriptionView: View? = view.findViewById(R.id.cid_custom_game_setup_description),
        scope: ReusableCallerIdScope? = null,
        backListener: (() -> Unit)? = null,
    ): SetupViewStyler {
        when (applicationType) {
            CidApplicationType.Game -> {
                var handled = false
                if (closeImage != null) {
                    // A remote-config icon takes precedence over the game config's back button,
                    // and handled records that it was used.
                    val closeButtonConfig = getSetupCloseButtonConfig(sdkSettingsRepository.remoteConfig, applicationType)
                    closeButtonConfig
                        .iconResId
                        ?.let { iconResId ->
                            closeImage.setImageResource(iconResId)
                            // Seconds are converted to milliseconds minus 300. A delay of 3 gives
                            // 2700 ms, while a missing or 0 delay gives -300 and falls to the
                            // immediate branch below.
                            val delayMs = (closeButtonConfig.delayTime ?: 0) * 1_000 - 300
                            if (delayMs > 0 && scope != null) {
                                // INVISIBLE keeps the button's space in the layout while it is
                                // hidden. The timer runs in scope, so cancelling scope before the
                                // delay leaves the button hidden.
                                closeImage.changeVisibility(View.INVISIBLE)
                                // Reveal the close button once the configured delay has passed
                                timer(0, delayMs.toDuration(DurationUnit.MILLISECONDS))
                                    .doOnNext { closeImage.changeVisibility(View.VISIBLE) }
                                    .launchIn(scope)
                            } else {
                                closeImage.changeVisibility(
                                    when {
                                        // Without a back button, the close view stays invisible
                                        // with its space kept in portrait and is gone in
                                        // landscape.
                                        gameSetupConfigProvider.getGameSetupConfig().includeBackButton -> View.VISIBLE
                                        !isLandscape(view) -> View.INVISIBLE
                                        else -> View.GONE
                                    }
                                )
                            }
                            handled = true
                        }
                }
                if (!handled) {
                    // Without a remote icon, the game config's back button image is used if it
                    // names one; otherwise the layout's image stays.
                    getBackButtonResId(gameSetupConfigProvider.getGameSetupConfig())?.let {
                        closeImage?.setImageResource(it)
                    }
                }
                // The tint applies to whichever icon source was used.
                getBackButtonColor(gameSetupConfigProvider.getGameSetupConfig(), context)?.let { color ->
                    closeImage?.let { image ->
                        ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(color))
                    }
                }
                // Clicks are wired only when a listener is given; otherwise the view's click
                // handling is not touched.
                if (backListener != null && closeImage != null) {
                    closeImage.setDebounceClickListener { backListener() }
                }
                // Same visibility rule as the immediate branch above, applied on the non-remote
                // path.
                if (!handled) {
                    closeImage?.changeVisibility(
                        when {
                            gameSetupConfigProvider.getGameSetupConfig().includeBackButton -> View.VISIBLE
                            isLandscape(view) -> View.GONE
                            else -> View.INVISIBLE
                        }
                    )
                }
                // In landscape, the description moves up by 20dp from its current top margin when
                // a back button is shown. Without a back button, the margin is set to its current
                // value. Layout params without margins count as a top margin of 0, giving -20dp.
                if (isLandscape(view) && descriptionView != null) {
                    val btnHeightFromMargins = if (gameSetupConfigProvider.getGameSetupConfig().includeBackButton) {
                        context.toPx(20)
                    } else {
                        0
                    }
                    val params = descriptionView.layoutParams as? ViewGroup.MarginLayoutParams
                    descriptionView.updateMargin(top = (params?.topMargin ?: 0) - btnHeightFromMargins)
                }
            }
            else -> {}
        }
        return this
    }

    /**
     * Returns at once for CallerId and General, so every other type is styled. Only the Setup step
     * gets the turn-on title, while the skip title is set on every step.
     */
    fun applyButtonStyles(viewType: SetupStep, titleView: TextView?, subTitleView: TextView?) {
        if (applicationType == CidApplicationType.CallerId || applicationType == CidApplicationType.General) return

        if (viewType == SetupStep.Setup) {
            titleView?.text = getTurnOnButtonTitle(gameSetupConfigProvider.getGameSetupConfig(), context)
        }
        subTitleView?.text = getSkipButtonTitle(gameSetupConfigProvider.getGameSetupConfig(), context)

        // The skip view is hidden in OnePage mode. Otherwise it is hidden in landscape or when the
        // config omits the skip button.
        if (sliderMode == PermissionSetupFlow.OnePage) {
            subTitleView?.changeVisibility(View.GONE)
        } else if (subTitleView != null) {
            subTitleView.changeVisibility(
                if (isLandscape(subTitleView) || !gameSetupConfigProvider.getGameSetupConfig().includeSkipButton) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            )
        }

        titleView?.let {
            // The primary button is tinted theme blue whatever colors the config sets.
            ViewCompat.setBackgroundTintList(it, ColorStateList.valueOf(context.getColor(R.color.cid_theme_blue)))
        }

        if (gameSetupConfigProvider.getGameSetupConfig().includePrivacyPolicyText && subTitleView != null) {
            if (isLandscape(subTitleView)) {
                subTitleView.changeVisibility(View.GONE)
            }
        }

        getTextTypeface(context)?.let { font ->
            titleView?.typeface = font
            subTitleView?.typeface = font
        }

        // Color comes from the resource id if set, else from the hex string. With neither, the
        // buttons keep their layout colors.
        getTextColor(
            resId = gameSetupConfigProvider.getGameSetupConfig().textColorResId,
            hex = gameSetupConfigProvider.getGameSetupConfig().textButtonColor,
            context = context
        )?.let { color ->
            titleView?.setTextColor(color)
            subTitleView?.setTextColor(color)
        }
    }

    /**
     * rootView is optional and only used to recolor the clarification title. The return inside
     * also leaves the whole method, because also is inline.
     */
    fun applyTextStyles(views: BrandingViews?, viewType: SetupStep, rootView: View? = null) {
        views?.also {
            if (applicationType == CidApplicationType.CallerId || applicationType == CidApplicationType.General) return

            views.getLogoImageView()?.setSdkAppIcon()

            // Privacy text visibility follows the config on every step, while the description text
            // is replaced only on the Setup step.
            views.getPrivacyPolicyTextView()?.changeVisibility(
                if (gameSetupConfigProvider.getGameSetupConfig().includePrivacyPolicyText) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            )
            if (viewType == SetupStep.Setup) {
                views.getDescriptionTextView()?.text = getSubtitleText(gameSetupConfigProvider.getGameSetupConfig(), context)
            }

            // When the config yields a font, it is applied to the description, privacy and title
            // views, and missing views are skipped.
            getTextTypeface(context)?.let { font ->
                views.getDescriptionTextView()?.typeface = font
                views.getPrivacyPolicyTextView()?.typeface = font
                views.getTitleTextView()?.typeface = font
            }

            getTextColor(
                resId = gameSetupConfigProvider.getGameSetupConfig().textColorResId,
                hex = gameSetupConfigProvider.getGameSetupConfig().textButtonColor,
                context = context
            )?.let { color ->
                views.getDescriptionTextView()?.setTextColor(color)
                views.getPrivacyPolicyTextView()?.setTextColor(color)
                views.getTitleTextView()?.setTextColor(color)

                // The clarification title loses its background and takes the text color. This and
                // the logging happen only when a color resolves.
                rootView?.apply {
                    findViewById<TextView>(R.id.cid_clarify_title)?.apply {
                        setTextColor(color)
                        background = null
                    }
                }

                Debug.Log.v("setup", "view ${views::class.java}")
                Debug.Log.v("setup", "rootView ${rootView}")
            }
        }
    }

    /**
     * Game-only header layout. When includeAppIcon is set, the logo is shown with the config icon;
     * otherwise it is removed. The title is then padded and aligned around it.
     */
    fun applyHeaderStyles(views: BrandingViews?) {
        if (views == null) return

        when (applicationType) {
            CidApplicationType.Game -> {
                val isShowLogo = gameSetupConfigProvider.getGameSetupConfig().includeAppIcon
                if (isShowLogo) {
                    views.getLogoImageView()?.setSdkAppIcon(
                        resId = gameSetupConfigProvider.getGameSetupConfig().appIconDrawableResId
                    )
                }

                views.getLogoImageView()?.changeVisibility(
                    visibility = when {
                        isShowLogo -> View.VISIBLE
                        else -> View.GONE
                    }
                )
                // views must be a View, or the cast throws. Its context decides the orientation
                // check and the dp conversion.
                val view = views as View
                // Example: portrait with the logo shown gives 65dp of padding; landscape, or no
                // logo, gives 0.
                val padding = when {
                    isLandscape(view) -> 0
                    isShowLogo -> view.context.toPx(65)
                    else -> 0
                }

                views.getTitleTextView()?.let { titleTextView ->
                    when (context.isRtl) {
                        false -> {
                            titleTextView.setPadding(padding, 0, 0, 0)
                        }
                        else -> {
                            titleTextView.setPadding(0, 0, padding, 0)
                        }
                    }

                    when {
                        // In landscape the gravity from the layout is kept. In portrait the title
                        // is start-aligned beside the logo, or centered when there is no logo.
                        isLandscape(view) -> {}
                        isShowLogo -> {
                            titleTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        }
                        else -> {
                            titleTextView.gravity = Gravity.CENTER
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Returns true once a raw resource URI resolves and the load is started. Returns false for a
     * null view or a file that does not resolve. BackgroundImageTarget later sets the image as the
     * view's background.
     */
    private fun loadBackgroundImage(view: View?): Boolean {
        Debug.Log.v("setup", "displayBackground")
        view ?: return false

        // Uses the config's file name without extension, or the default name when the config gives
        // none.
        val fileName = getCustomRawBackgroundResourceImageFileNameWithoutExtension(gameSetupConfigProvider.getGameSetupConfig())
            ?: "cid_setup_caller_id_background_image"

        Debug.Log.v("setup", "fileName $fileName")

        getRawResourceUri(context, fileName)?.let { uri ->
            Debug.Log.v("setup", "uri $uri")
            Glide.with(view.context)
                .load(uri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions().centerInside())
                .into(BackgroundImageTarget(view))
            return true
        }
        return false
    }

    /**
     * Same raw-image replacement as in applyLayoutStyles, for the enhanced caller-ID image. A null
     * view or a missing id leaves nothing to change.
     */
    fun bindCallerIdImage(view: View?) {
        val callerIdImage = view?.findViewById<ImageView>(R.id.cid_enhanced_caller_id_image)
        when (applicationType) {
            CidApplicationType.Game -> {
                if (gameSetupConfigProvider.getGameSetupConfig().useCustomRawResourceImage) {
                    callerIdImage?.let { imageView ->
                        getRawResourceUri(
                            context,
                            getCustomRawResourceImageFileNameWithoutExtension(gameSetupConfigProvider.getGameSetupConfig())
                                ?: "cid_setup_caller_id_image"
                        )?.let { uri ->
                            Glide.with(imageView)
                                .load(uri)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .apply(RequestOptions().centerInside())
                                .into(imageView)
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Reads the configuration of the context the view was inflated with, not the injected
     * application context.
     */
    private fun isLandscape(view: View): Boolean {
        return view.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * The resource id wins over the hex string, and the result is null when the config sets
     * neither.
     */
    fun getBackgroundColor(): Int? {
        val backgroundColorResId = gameSetupConfigProvider.getGameSetupConfig().backgroundColorResId
        val backgroundColor = gameSetupConfigProvider.getGameSetupConfig().backgroundColor

        return when {
            backgroundColorResId != null ->
                ContextCompat.getColor(
                    context,
                    backgroundColorResId
                )
            backgroundColor != null ->
                fromHex(backgroundColor).color
            else -> null
        }
    }
    /**
     * Same priority as applyBackgroundStyle, but the color case sets the color as well as the
     * tint. With a null flipper nothing is changed.
     */
    fun applyFlipperBackground(flipper: ViewFlipper?) {
        when (applicationType) {
            CidApplicationType.Game -> {
                if (gameSetupConfigProvider.getGameSetupConfig().useCustomRawBackgroundResourceImage
                    && loadBackgroundImage(flipper)) return

                gameSetupConfigProvider.getGameSetupConfig().backgroundDrawableResId?.let { res ->
                    flipper?.setBackgroundResource(res)
                    return
                }

                getBackgroundColor()?.let { color ->
                    flipper?.apply {
                        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
                        setBackgroundColor(color)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * The resource id takes precedence over hex, resolved with the passed context.
     */
    private fun getTextColor(@ColorRes resId: Int?, hex: String?, context: Context): Int? {
        return when {
            resId != null -> ContextCompat.getColor(context, resId)
            hex != null -> fromHex(hex).color
            else -> null
        }
    }

    /**
     * The font resource id is tried first. The let block yields Unit, so run executes only when no
     * font id is configured. A raw font is tried only if the config enables it, using the default
     * name when none is given. A name that getRawIdentifier maps to ID_NULL leaves the typeface
     * null. The typeface is resolved anew on each call.
     */
    private fun getTextTypeface(context: Context): Typeface? {
        var typeface: Typeface? = null
        gameSetupConfigProvider.getGameSetupConfig().textFontResId?.let { fontResId ->
            typeface = ResourcesCompat.getFont(context, fontResId)
        } ?: run {
            var fileName: String? = null
            if (gameSetupConfigProvider.getGameSetupConfig().useCustomRawResourceTextFont) {
                fileName = getCustomFontName(gameSetupConfigProvider.getGameSetupConfig())
                    ?: "cid_setup_caller_id_text_font"
            }
            fileName?.let { name ->
                val rawId = getRawIdentifier(context, name)
                if (rawId != Resources.ID_NULL) {
                    typeface = ResourcesCompat.getFont(context, rawId)
                }
            }
        }

        return typeface
    }
}
