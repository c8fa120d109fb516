/*
 * Drives the real launch path from the launcher entry against a StubBackend server started on the
 * app's base_url string. It then switches through the four bottom-navigation tabs and saves each
 * screen. save first writes the visible texts found by AppStart.texts, then tries to draw the
 * decor view into a bitmap, which the NATIVE graphics mode allows. A failed drawing is only
 * logged, so the text dump is still kept.
 */
package com.quatetia.seeplusearn.ui.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.quatetia.seeplusearn.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubBackend
import java.io.File

/**
 * Not a test: starts the app from its launcher entry on the stand-in backend (127.0.0.1), opens the main
 * screen and each tab, and writes each screen's PNG screenshot and visible texts to target/screens/.
 * Run with `mvn test -Dtest=StartRun` (its name keeps it out of the normal test run).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun {

    /**
     * Created once per instance, and mkdirs makes the folder if it is missing so the writes below
     * have a target.
     */
    private val out = File("target/screens").apply { mkdirs() }

    private fun save(name: String, activity: Activity) {
        val root = activity.window.decorView
        File(out, "$name.txt").writeText(AppStart.texts(root).joinToString("\n"))
        // Bitmap.createBitmap throws for a zero width or height, so screenshot failures are caught
        // and only printed.
        try {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Throwable) {
            println("no screenshot of $name: $e")
        }
        println("screen $name written to $out")
    }

    @Test
    fun run() {
        val server = StubBackend.start(RuntimeEnvironment.getApplication().getString(R.string.base_url))
        println("stand-in backend at ${server.baseUrl}")
        // The splash screen is saved through launch's callback, before launch hands back
        // MainActivity.
        val main = AppStart.launch { save("splash", it) } as MainActivity
        val tabs = listOf(
            "home" to R.id.navigation_home, "theater" to R.id.navigation_theater,
            "video" to R.id.navigation_video, "mine" to R.id.navigation_mine,
        )
        for ((name, item) in tabs) {
            main.binding.bottomNavigation.selectedItemId = item
            // Waits until the tab shows more than four texts, taken as a sign its content is
            // bound, then lets pending work settle before the capture.
            AppStart.waitUntil(200) { AppStart.texts(main.window.decorView).size > 4 }
            AppStart.settle(1500)
            save(name, main)
        }
    }
}
