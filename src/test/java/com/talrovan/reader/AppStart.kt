package com.talrovan.reader

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import server.Server
import java.io.File

/**
 * The start command (README): runs the app as Android would, under Robolectric. The Application
 * comes from the manifest; the manifest's launcher activity starts, and each activity that one
 * starts is followed until HomeActivity is resumed. Each activity reached is printed with the texts
 * on its screen, and a screenshot of it goes to target/screens/. A consent prompt is agreed to. The
 * app's server is the stand-in (stubs/server), started here on this machine.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val server = Server.start(0)
        System.setProperty("app.server.url", server.url())
        try {
            val reached = startApp { activity, step -> report(activity, step) }
            check(reached.last().javaClass.simpleName == "HomeActivity") { "HomeActivity was not reached" }
        } finally {
            server.stop()
        }
    }

    private fun report(activity: Activity, step: Int) {
        println("== ${activity.javaClass.name}")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val texts = texts(activity.window.decorView) + (dialog?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) } ?: emptyList())
        texts.forEach { println("   $it") }
        val root = activity.window.decorView
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screens/$step-${activity.javaClass.simpleName}.png")
            file.parentFile!!.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    companion object {
        /**
         * What Robolectric, unlike a device, must be given: a bind to a service of the manifest
         * reaches that service, and MediaPlayer learns a source's media info as a decoder would.
         */
        private fun asDeviceWould(app: Application) {
            app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services.orEmpty().forEach {
                @Suppress("UNCHECKED_CAST")
                val service = Robolectric.buildService(Class.forName(it.name) as Class<Service>).create().get()
                shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, it.name), service.onBind(Intent()))
            }
            MediaDecoder.install()
        }

        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        /** A device has an ANDROID_ID (the login's open_id); Robolectric's has none. */
        fun giveAndroidId() = Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5d3f8a1c2b7e9046")

        /**
         * Starts the launcher activity and follows started activities (by any activity reached, as
         * the splash starts HomeActivity once its ad closes) until HomeActivity is resumed,
         * agreeing to any prompt shown on the way; calls [onActivity] for each.
         */
        fun startApp(onActivity: (Activity, Int) -> Unit = { _, _ -> }): List<Activity> {
            val app = RuntimeEnvironment.getApplication()
            giveAndroidId()
            asDeviceWould(app)
            var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val reached = mutableListOf<Activity>()
            while (reached.size < 10) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                val activity = Robolectric.buildActivity(type, intent).setup().get()
                ShadowLooper.idleMainLooper()
                reached += activity
                onActivity(activity, reached.size)
                if (type.simpleName == "HomeActivity") break
                val dialog = ShadowAlertDialog.getLatestAlertDialog()
                if (dialog != null && dialog.isShowing && shadowOf(activity).peekNextStartedActivity() == null) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                }
                intent = nextStarted(reached) ?: break
            }
            return reached
        }

        /** Lets the app run (its requests on their threads, its timers on the main looper) until one of [reached] starts an activity. */
        private fun nextStarted(reached: List<Activity>): android.content.Intent? {
            val end = System.currentTimeMillis() + 20_000
            while (System.currentTimeMillis() < end) {
                reached.firstNotNullOfOrNull { shadowOf(it).nextStartedActivity }?.let { return it }
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
                Thread.sleep(5)
            }
            return null
        }
    }
}
