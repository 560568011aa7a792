/*
 * Robolectric builds ExampleApp before the test body, so the SDK is already initialised when run
 * starts. The test then turns on telephony, creates the host activity, follows the intent it
 * started and renders that screen. The order matters because ExampleActivity launches setup inside
 * onCreate, so telephony must be on before the activity is built.
 */
package me.sync.example

import android.graphics.Bitmap
import android.graphics.Canvas
import me.sync.callerid.sdk.CallerIdSdk
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Runs the example host under Robolectric: the app starts the SDK, its activity opens the setup,
 * and the screen the SDK opens is saved as target/example-setup.png.
 * Run with: mvn -B test -Dtest=ExampleHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleHost {

    @Test
    fun run() {
        val sdk = CallerIdSdk.getInstance()
        println("SDK initialised: ${CallerIdSdk.isInitialized()}, setup done: ${sdk.isSetupDone()}")
        // The device is a phone: the setup opens only where telephony exists.
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true)
        // setup() takes the activity through create, start and resume, and onCreate launches the
        // SDK setup.
        val host = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        // Takes the intent the SDK started off Robolectric's record of started activities.
        val opened = shadowOf(host).nextStartedActivity
        println("The SDK opened: ${opened.component?.className}")
        @Suppress("UNCHECKED_CAST")
        val screenClass = Class.forName(opened.component!!.className) as Class<android.app.Activity>
        // Built from the captured intent, so the screen gets the same extras the SDK put in it.
        val screen = Robolectric.buildActivity(screenClass, opened).setup().get()
        // Runs work posted to the main looper, such as layout, before the view is drawn.
        ShadowLooper.idleMainLooper()
        val root = screen.window.decorView
        // createBitmap rejects zero sizes, so a window that was never measured (0x0) becomes a 1x1
        // image instead.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory; PNG is lossless, so the quality value 100
        // has no effect.
        File("target/example-setup.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/example-setup.png (${root.width}x${root.height})")
    }
}
