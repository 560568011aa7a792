/*
 * Collects top-level helpers and extension members over Context, View, Activity, TextView,
 * ImageView, LifecycleOwner and Glide's RequestBuilder. Most of them stand alone and wrap one
 * platform call. The shared pieces are SdkDefaults and the fallback chains for the app name and
 * icon, which go from SDK configuration to the package's applicationInfo and then to a bundled
 * resource or AppIconLoader. Many system and reflective calls are wrapped in try/catch and logged
 * through ErrorLogger or Debug.Log, returning false, null or 0 instead of throwing. Build.VERSION
 * checks choose between current and deprecated platform APIs.
 */
package me.sync.callerid.calls.common

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AppOpsManager
import android.app.PictureInPictureParams
import android.content.ContentResolver
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.provider.Telephony
import android.telecom.TelecomManager
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Rational
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.work.WorkManager

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.util.Locale

import kotlinx.coroutines.flow.Flow

import me.sync.sdkcallerid.R
import me.sync.callerid.SdkDefaults
import me.sync.callerid.ErrorLogger
import me.sync.callerid.AppIconLoader
import me.sync.callerid.ViewAnimations
import me.sync.callerid.TransitionManagerHelper
import me.sync.callerid.AnimationEndListener2
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.LifecycleFlow
import me.sync.callerid.sdk.CidApplicationType

/**
 * Builds an android.resource URI with the package name as authority and the numeric id as the only
 * path segment, so an id of 42 gives the path "42". Returns null when getRawIdentifier yields 0.
 */
fun getRawResourceUri(context: Context, fileName: String): Uri? {
    return getRawIdentifier(context, fileName)
        .takeIf { it != 0 }
        ?.let { id -> Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE).authority(context.packageName).appendPath(id.toString()).build() }
}

/**
 * Looks the name up in this app's own package with type "raw" by default. A value of 0 means
 * either no such resource or a lookup that threw and was logged, so callers test against 0.
 */
fun getRawIdentifier(context: Context, fileName: String, type: String = "raw"): Int {
    return try {
        context.resources.getIdentifier(fileName, type, context.packageName)
    } catch (t: Throwable) {
        ErrorLogger.logError(t)
        0
    }
}

fun Context.getSdkApplicationName(): String = getAppName(this)

/**
 * Uses the application context rather than the view's own context. An empty string shows nothing,
 * but the text is returned either way so the call can be used inline.
 */
fun View.toast(mes: Any): String {
    val text = mes.toString()
    if(text.isNotEmpty()) {
        Toast.makeText(this.context.applicationContext, text, Toast.LENGTH_SHORT).show()
    }
    return text
}

/**
 * Returns the shown Toast so the caller can cancel it; an empty message gives null and nothing is
 * shown.
 */
fun Context.toast(mes: String, duration: Int = Toast.LENGTH_SHORT): Toast? {
    return if(mes.isNotEmpty()) {
        Toast.makeText(applicationContext, mes, duration).apply {
            show()
        }
    } else {
        null
    }
}

/**
 * From Android 11 (R) on, gravity is dropped and the call delegates to the two-argument overload.
 * Below that, the toast is placed by gravity with zero x and y offsets.
 */
@Suppress("DEPRECATION")
fun Context.toast(mes: String, duration: Int, gravity: Int): Toast? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return toast(mes, duration)
    return if(mes.isNotEmpty()) {
        Toast.makeText(applicationContext, mes, duration).apply {
            setGravity(gravity, 0, 0)
            show()
        }
    } else {
        null
    }
}

/**
 * Unlike the String overloads, this one always shows a toast and never returns null; stringRes
 * must name a string resource.
 */
fun Context.toast(stringRes: Int, duration: Int = Toast.LENGTH_SHORT): Toast {
    return Toast.makeText(applicationContext, stringRes, duration).apply {
        show()
    }
}

val Context.isRtl: Boolean
    get() = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

fun Context.getDrawableCompat(@DrawableRes drawableResId: Int): Drawable? {
    return ContextCompat.getDrawable(this, drawableResId)
}

fun Context.getDrawableBitmapCompat(@DrawableRes drawableResId: Int): Bitmap? {
    return getDrawableCompat(drawableResId)?.toBitmap()
}

fun Context.getColorCompat(@ColorRes colorResId: Int): Int {
    return ContextCompat.getColor(this, colorResId)
}

fun Context.getInflater(): LayoutInflater {
    return LayoutInflater.from(this)
}

fun LayoutInflater.inflate(resource: Int): View {
    return inflate(resource, null)
}

val Context.isLandscape: Boolean
    get() = this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * Assigns visibility only when it differs from the current value, so repeated calls with the same
 * state change nothing.
 */
fun View.changeVisibility(visibility: Int) {
    if (visibility != this.visibility) {
        this.visibility = visibility
    }
}

@Suppress("UNUSED_PARAMETER")
fun View.fadeIn(finalVisibility: Int = View.VISIBLE, listener: AnimationEndListener2? = null) {
    ViewAnimations.fadeInView(this, listener = listener)
}

/**
 * finalVisibility defaults to INVISIBLE, so a faded-out view keeps its layout space unless GONE is
 * passed.
 */
fun View.fadeOut(finalVisibility: Int = View.INVISIBLE, listener: AnimationEndListener2? = null) {
    ViewAnimations.fadeOutView(this, finishVisibility = finalVisibility, listener = listener)
}

/**
 * Fills a Point through the deprecated Display.getSize; x is the width and y is the height in
 * pixels for the current rotation.
 */
val Context.usableScreenSize: Point
    get() {
        val size = Point()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getSize(size)
        return size
    }

/**
 * Returns [WindowManager] associated with the context.
 */
val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

fun Activity.fixTransitionLeak() {
    TransitionManagerHelper.removeActivityFromTransitionManager(this)
}

/**
 * On API 29 and later, the public textCursorDrawable is wrapped, mutated and tinted. If it is
 * null, nothing happens. Older versions go through the reflective helper below.
 */
fun EditText.setCursorColor(color: Int) {
    if (Build.VERSION.SDK_INT >= 29) {
        textCursorDrawable?.let { cursorDrawable ->
            val drawable = DrawableCompat.wrap(cursorDrawable)
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // views that share the same cursor resource.
            DrawableCompat.setTint(drawable.mutate(), color)
            textCursorDrawable = drawable
        }
    } else {
        setCursorDrawableColor(this, color)
    }
}

// Tints the cursor through TextView internals on versions without a public cursor drawable API.
@Suppress("DEPRECATION")
private fun setCursorDrawableColor(editText: EditText, color: Int) {
    try {
        // Reads the cursor resource id from TextView, then swaps the Editor's mCursorDrawable
        // field for tinted copies. A missing field or type mismatch lands in the catch and leaves
        // the cursor as it was.
        val fCursorDrawableRes = TextView::class.java.getDeclaredField("mCursorDrawableRes")
        fCursorDrawableRes.isAccessible = true
        val mCursorDrawableRes = fCursorDrawableRes.getInt(editText)
        val fEditor = TextView::class.java.getDeclaredField("mEditor")
        fEditor.isAccessible = true
        // An EditText with no Editor instance has no cursor to tint, so the helper stops here.
        val editor = fEditor[editText] ?: return
        val clazz: Class<*> = editor.javaClass
        val fCursorDrawable = clazz.getDeclaredField("mCursorDrawable")
        fCursorDrawable.isAccessible = true
        // The target field takes a two-element Drawable array. Each slot gets its own instance
        // loaded from the same resource and tinted with SRC_IN.
        val drawables = arrayOfNulls<Drawable>(2)
        drawables[0] = editText.context.resources.getDrawable(mCursorDrawableRes)
        drawables[1] = editText.context.resources.getDrawable(mCursorDrawableRes)
        drawables[0]?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        drawables[1]?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        fCursorDrawable[editor] = drawables
    } catch (e: Throwable) {
    }
}

val Context.defaultSmsAppPackageName: String?
    get() = Telephony.Sms.getDefaultSmsPackage(this)

/**
 * The safe cast yields null when the telecom service is absent instead of throwing.
 */
val Context.telecomManager: TelecomManager?
    get() = getSystemService(Context.TELECOM_SERVICE) as? TelecomManager

/**
 * Null either when there is no TelecomManager or when no default dialer is set.
 */
val Context.defaultDialerPackage: String?
    get() = telecomManager?.defaultDialerPackage

val Context.hasTelephonyFeature: Boolean
    get() = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)

/**
 * Masks uiMode down to the night bits. Only UI_MODE_NIGHT_YES counts, so NIGHT_UNDEFINED reads as
 * light mode.
 */
val Context.isDarkMode: Boolean
    get() = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)

fun currentTimeMs(): Long {
    return System.currentTimeMillis()
}

/**
 * Gives the milliseconds elapsed since timeMs. For example, a timestamp taken 1500 ms ago gives
 * about 1500, and a future timestamp gives a negative value.
 */
fun timeMs(timeMs: Long): Long {
    return currentTimeMs() - timeMs
}

/**
 * Any of the four defined size buckets gives true. Only SCREENLAYOUT_SIZE_UNDEFINED or a value
 * outside these four gives false.
 */
fun isPhoneOrTabletByScreenSize(context: Context): Boolean {
    return when (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    ) {
        Configuration.SCREENLAYOUT_SIZE_SMALL,
        Configuration.SCREENLAYOUT_SIZE_NORMAL,
        Configuration.SCREENLAYOUT_SIZE_LARGE,
        Configuration.SCREENLAYOUT_SIZE_XLARGE
        -> true
        else -> false
    }
}

/**
 * Fallback order: the string resource set in SdkDefaults.applicationNameId, then the package
 * label, then the bundled cid_app_name.
 */
private fun getAppName(context: Context): String {
    return SdkDefaults.applicationNameId?.let { titleResId ->
            context.getString(titleResId)
        }
        ?: context.applicationName
        ?: context.getString(R.string.cid_app_name)
}

/**
 * Prefers the non-localized label and falls back to the label resource only when labelRes is
 * non-zero. Any exception is logged and yields null.
 */
val Context.applicationName: String?
    get() = try {
        applicationInfo?.let { info ->
            info.nonLocalizedLabel?.toString()
                ?: info.labelRes.takeIf { it != 0 }
                    ?.let { resource ->
                        getString(resource)
                    }
        }
    } catch (t: Throwable) {
        ErrorLogger.logError(t)
        null
    }

val Context.applicationIcon: Drawable?
    get() = try {
        applicationInfo?.loadIcon(packageManager)
    } catch (t: Throwable) {
        ErrorLogger.logError(t)
        null
    }

/**
 * Loads the icon as a Bitmap through AppIconLoader; the icon setters below use it as their last
 * resort after applicationIcon.
 */
val Context.applicationIconBitmap: Bitmap?
    get() = try {
        AppIconLoader.getAppIcon(packageManager, packageName)
    } catch (t: Throwable) {
        ErrorLogger.logError(t)
        null
    }

/**
 * Takes the first entry of the configuration's LocaleList, which is the highest-priority user
 * locale.
 */
val Configuration.currentLocale: Locale
    get() {
        return locales.get(0)
    }

val Context.locale: Locale
    get() = resources.configuration.currentLocale

/**
 * Wraps and mutates the current background before tinting, so a shared drawable is not recolored
 * elsewhere. A null background is a no-op, and exceptions are swallowed.
 */
fun View.setBackgroundDrawableTint(color: Int) {
    try {
        background?.let { backgroundDrawable ->
            val wrapDrawable = DrawableCompat.wrap(backgroundDrawable)
            DrawableCompat.setTint(wrapDrawable.mutate(), color)
            background = wrapDrawable
        }
    } catch (_: Exception) {
    }
}

/**
 * With a background, tints that drawable directly. Without one, it sets a background tint list
 * that applies to whatever background is set later.
 */
fun View.setBackgroundColorTint(color: Int) {
    if (background != null) {
        setBackgroundDrawableTint(color)
    } else {
        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
    }
}

/**
 * Resolves the color resource at call time and always goes through the tint list, whether or not a
 * background exists yet.
 */
fun View.setBackgroundColorTintByColorRes(colorResId: Int) {
    ViewCompat.setBackgroundTintList(
        this, ColorStateList.valueOf(ContextCompat.getColor(context, colorResId))
    )
}

fun ImageView.setTint(color: Int) {
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))
}

/**
 * Animates the rotation property from an absolute 0 to 180 degrees, whatever the current angle;
 * rotateDown180 is the reverse. Both default to 250 ms.
 */
fun View.rotateUp180(duration: Long = 250L) {
    ObjectAnimator.ofFloat(this, "rotation", 0f, 180f).apply {
        this.duration = duration
    }.start()
}

fun View.rotateDown180(duration: Long = 250L) {
    ObjectAnimator.ofFloat(this, "rotation", 180f, 0f).apply {
        this.duration = duration
    }.start()
}

/**
 * False below Oreo. Q and later use unsafeCheckOpNoThrow, while older versions use the deprecated
 * checkOpNoThrow. Only MODE_ALLOWED counts, so MODE_DEFAULT or MODE_IGNORED read as false, and any
 * exception is logged and gives false.
 */
val Context.hasPipPermission: Boolean
    get() {
        return try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
            val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                appOps.unsafeCheckOpNoThrow(
                    AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                    android.os.Process.myUid(), packageName
                ) == AppOpsManager.MODE_ALLOWED
            else
                @Suppress("DEPRECATION")
                appOps.checkOpNoThrow(
                    AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                    android.os.Process.myUid(), packageName
                ) == AppOpsManager.MODE_ALLOWED
        } catch (t: Throwable) {
            Debug.Log.w("Error", "hasPipPermission error: $t")
            return false
        }
    }

/**
 * Checks the device feature, not the per-app setting that hasPipPermission reads; the two answer
 * different questions.
 */
val Context.isPipEnabled: Boolean
    get() {
        return try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
            packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        } catch (t: Throwable) {
            Debug.Log.w("Error", "isPipEnabled error: $t")
            return false
        }
    }

/**
 * Returns true once the request has been issued and false when the feature is missing or the call
 * throws, for example an activity not declared to support picture-in-picture. On S and later,
 * auto-enter and seamless resize are also turned on.
 */
fun Activity.enterPIPMode(aspectRatio: Rational): Boolean {
    try {
        if (!isPipEnabled) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val builder = PictureInPictureParams.Builder().setAspectRatio(aspectRatio)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                builder
                    .setAutoEnterEnabled(true)
                    .setSeamlessResizeEnabled(true)
            }
            enterPictureInPictureMode(builder.build())
        } else {
            @Suppress("DEPRECATION")
            enterPictureInPictureMode()
        }
        return true
    } catch (t: Throwable) {
        Debug.Log.w("Error", "Pip mode error: $t")
        return false
    }
}

val LifecycleOwner.lifecycleEvents: Flow<Lifecycle.Event>
    get() = LifecycleFlow.create(this)

/**
 * Attaches a ClickableSpan over the range [start, end) with flags 0. textColor is a color resource
 * id that is resolved when the span is drawn, and colorLink, a color value, overrides it when not
 * null. An invalid range makes setSpan throw, which is logged rather than rethrown.
 */
fun SpannableStringBuilder.callback(
    context: Context,
    start: Int, end: Int,
    textColor: Int,
    colorLink: Int?,
    underlineText: Boolean,
    onClickListener: (View) -> Unit
) {
    val myClickableSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(tv: View) {
            onClickListener.invoke(tv)
        }

        // super sets the default link color and underline; the two lines after it then override
        // both.
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = underlineText
            ds.color = colorLink ?: context.resources.getColor(textColor)
        }
    }

    try {
        this.setSpan(myClickableSpan, start, end, 0)
    } catch (t: Throwable) {
        ErrorLogger.logError(t)
    }
}

/**
 * Adapts two lambdas into a Glide RequestListener. The default lambdas return false, which tells
 * Glide the listener did not handle the result, so Glide still updates the target itself.
 */
private fun <T : Drawable> listener(
    onFailed: (e: Exception?) -> Boolean = { false },
    onReady: (resource: T) -> Boolean = { false }
): RequestListener<T> = object : RequestListener<T> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<T>,
        isFirstResource: Boolean
    ): Boolean {
        return onFailed(e)
    }

    override fun onResourceReady(
        resource: T,
        model: Any,
        target: Target<T>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        return onReady(resource)
    }

}

/**
 * Calls onLoaded with the ready drawable and returns false, so Glide still places the image in its
 * target. A failed load never calls onLoaded.
 */
fun <T : Drawable> RequestBuilder<T>.onLoaded(
    onLoaded: (Drawable?) -> Unit
): RequestBuilder<T> =
    listener(listener<T>(onReady = { resource ->
        onLoaded(resource)
        false
    }))

/**
 * Walks baseContext through ContextWrapper layers until it reaches an Activity, so a theme wrapper
 * around an activity resolves in one step. If the chain ends at a non-Activity such as the
 * application context, the final cast throws ClassCastException.
 */
fun unwrapContext(context: Context): Activity {
    if (context is Activity) {
        return context
    }
    var unwrappedContext = context
    while (unwrappedContext !is Activity && unwrappedContext is ContextWrapper) {
        unwrappedContext = unwrappedContext.baseContext
    }
    return unwrappedContext as Activity
}

/**
 * commit() is asynchronous and must run before the activity saves its state, or it throws
 * IllegalStateException. Without addToBackStack, the returned id is negative.
 */
fun FragmentActivity.addFragment(fragment: Fragment, containerViewId: Int = R.id.cid_container, tag: String? = null): Int {
    return supportFragmentManager
        .beginTransaction()
        .add(containerViewId, fragment, tag)
        .commit()
}

fun FragmentActivity.replaceFragment(fragment: Fragment, containerViewId: Int = R.id.cid_container, tag: String? = null): Int {
    return supportFragmentManager
        .beginTransaction()
        .replace(containerViewId, fragment, tag)
        .commit()
}

/**
 * Replaces only on a fresh start. After a restore, the fragment manager brings back the previous
 * fragment itself, and replacing it would discard that restored instance.
 */
fun FragmentActivity.setFragment(fragment: Fragment, savedInstanceState: Bundle?, containerViewId: Int = R.id.cid_container, tag: String? = null) {
    if (savedInstanceState == null) {
        replaceFragment(fragment = fragment, containerViewId = containerViewId, tag = tag)
    }
}

/**
 * Returns whatever fragment currently sits in the container, or null when it is empty.
 */
fun FragmentActivity.getFragment(containerViewId: Int = R.id.cid_container): Fragment? {
    return supportFragmentManager.findFragmentById(containerViewId)
}

fun Activity.setFullScreen() {
    val insetsController = WindowCompat.getInsetsController(window, window.decorView)
    // With this behavior, a swipe from the edge shows the hidden bars briefly and they hide again
    // on their own.
    insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

    // Hide Status bar + Navigation bar
    insetsController.hide(WindowInsetsCompat.Type.systemBars())
}

/**
 * For a ComponentActivity receiver, Kotlin picks this more specific overload, which first enables
 * edge-to-edge so content draws behind the system bars before they are hidden.
 */
fun ComponentActivity.setFullScreen() {
    enableEdgeToEdge()
    val insetsController = WindowCompat.getInsetsController(window, window.decorView)
    insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    // Hide Status bar + Navigation bar
    insetsController.hide(WindowInsetsCompat.Type.systemBars())
}

// Clears InputMethodManager references to this activity's views so the activity is not leaked.
fun Activity.fixSoftInputLeaks() {
    val activity = this
    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.let { imm ->
        for (argField in arrayOf(
            "mLastSrvView",
            "mCurRootView",
            "mServedView",
            "mNextServedView"
        )) {
            try {
                // A field name missing on this API level is logged and skipped, so the remaining
                // names are still tried.
                val field = try {
                    InputMethodManager::class.java.getDeclaredField(
                        argField
                    )
                } catch (e: Exception) {
                    Debug.Log.v("Error", "fixSoftInputLeaks: " + e)
                    null
                }
                if (field != null) {
                    if (!field.isAccessible) {
                        field.isAccessible = true
                    }
                    val view = field[imm] as? View
                    // Clears a field only when the held view belongs to this activity's window,
                    // leaving references into other windows untouched.
                    if (view != null && view.rootView == activity.window.decorView.rootView) {
                        field[imm] = null
                    }
                }
            } catch (t: Throwable) {
                Debug.Log.v("Error", "fixSoftInputLeaks: " + t)
            }
        }
    }
}

/**
 * Game-type apps always get the bundled protect icon. Otherwise it follows the same chain as
 * setSdkAppIcon: configured logo, package icon drawable, then AppIconLoader bitmap. If all of
 * these are null, the image is left unchanged.
 */
fun ImageView.setSdkProtectIcon() {
    if (SdkDefaults.applicationType == CidApplicationType.Game) {
        setImageResource(R.drawable.cid_ic_protect)
    }else{
        SdkDefaults.applicationLogoId?.let { resId -> setImageResource(resId) }
            ?: run {
            context.applicationIcon?.let { drawable -> this.setImageDrawable(drawable) }
                ?: run {
                context.applicationIconBitmap?.let { bitmap -> this.setImageBitmap(bitmap) }
            }
        }
    }
}

fun TextView.isTextEllipsized(maxLines: Int): Boolean {
    val layout: Layout = layout ?: return false

    if (lineCount > maxLines) return true

    val lineCount = if (lineCount < maxLines) lineCount else maxLines
    for (i in 0 until lineCount) {
        if (layout.getEllipsisCount(i) > 0) return true
    }

    return false
}

fun ImageView.setSdkAppIcon() {
    SdkDefaults.applicationLogoId?.let { resId -> setImageResource(resId) }
        ?: run {
        context.applicationIcon?.let { drawable -> this.setImageDrawable(drawable) }
            ?: run {
            context.applicationIconBitmap?.let { bitmap -> this.setImageBitmap(bitmap) }
        }
    }
}

/**
 * Skips SdkDefaults and uses only the package's own icon, as a drawable first and then as a
 * bitmap.
 */
fun ImageView.setSystemAppAppIcon() {
    context.applicationIcon?.let { icon -> this.setImageDrawable(icon) }
        ?: run {
        context.applicationIconBitmap?.let { bitmap -> this.setImageBitmap(bitmap) }
    }
}

/**
 * A null resId falls back to the configured-logo chain in setSdkAppIcon().
 */
fun ImageView.setSdkAppIcon(resId: Int?) {
    resId?.let { id -> setImageResource(id) }
        ?: run { setSdkAppIcon() }
}

/**
 * A single tap runs onClick only while no text is selected, so finishing a selection is not also
 * treated as a click.
 */
fun TextView.setupGestureSelectableAndClickable(onClick: () -> Unit) {
    val textView = this
    val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if(!textView.hasSelection()) {
                onClick()
            }
            return super.onSingleTapUp(e)
        }
    })

    val selectableTextViewType = this
    selectableTextViewType.setTextIsSelectable(true)
    // Returning false lets TextView keep handling the touch, so long-press selection still works;
    // the detector only observes the events.
    setOnTouchListener { _, event ->
        selectableTextViewType.setTextIsSelectable(true)
        gestureDetector.onTouchEvent(event)
        return@setOnTouchListener false
    }
}

/**
 * WorkManager.getInstance requires WorkManager to be initialized for the app, or it throws.
 */
val Context.workManager: WorkManager
    get() = WorkManager.getInstance(this)

/**
 * True in CREATED, STARTED and RESUMED; INITIALIZED counts as neither created nor destroyed.
 */
val LifecycleOwner.isCreated: Boolean get() = this.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)

val LifecycleOwner.isDestroyed: Boolean get() = this.lifecycle.currentState == Lifecycle.State.DESTROYED
val LifecycleOwner.isResumed: Boolean get() = this.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

/**
 * A value of 1 means the device takes its time from the network. A missing setting or other
 * exception is logged and reads as false.
 */
val Context.isAutoTime: Boolean get() {
    return try {
        Settings.Global.getInt(contentResolver, Settings.Global.AUTO_TIME) == 1
    } catch (e: Exception) {
        Debug.Log.e("Error", "Error:", e)
        false
    }
}

val Context.isPhoneOrTablet: Boolean get() = isPhoneOrTabletByScreenSize(this)

/**
 * Converts with the display density and truncates the result, so 10 dp at density 2.75 gives 27.5
 * and then 27 px.
 */
fun Context.toPx(dp: Int): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
}

/**
 * Matches Build.MODEL case-insensitively against the fixed list, or matches the single model and
 * release pair checked after it. Either match makes the result true; for example, a model string
 * of "chromebook" matches.
 */
val isForbiddenModelForTopSpammers: Boolean get() {
    val forbiddenModels = arrayOf(
        "X88Pro20",
        "RK3568",
        "825X_Pro",
        "Chromebook",
        "MT8183",
        "jacuzzi",
        "TECNO KI7",
        "STK-L21",
        "Lenovo TB-J607Z",
        "Nokia 3.1 Plus"
    )

    val forbiddenOSVersion =
        "SM-N950U".equals(Build.MODEL, ignoreCase = true)
                && "7.1.1" == Build.VERSION.RELEASE
    var isForbidden = forbiddenOSVersion

    for (modelName in forbiddenModels) {
        if (Build.MODEL.equals(modelName, ignoreCase = true)) {
            isForbidden = true
            break
        }
    }
    return isForbidden
}
