/*
 * Runs the app from its launch intent under Robolectric and follows it to the next screen. launch
 * starts the activity that the launcher intent names and polls until that activity starts another
 * one. When the splash container gets its first child, it calls onSplash once. It then starts the
 * next activity and idles the main looper. waitUntil is the polling loop the other helpers share:
 * it moves the looper clock in small steps and sleeps briefly in real time so network threads can
 * answer, and it fails after 15 seconds.
 */
package com.quatetia.seeplusearn.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the app as a phone does: the launcher entry of the manifest, followed to the screen it opens. */
object AppStart {

    /** Lets the main looper run (its clock moving by [stepMs]) until [done] holds, while the network answers. */
    fun waitUntil(stepMs: Long = 50, done: () -> Boolean) {
        // The limit is wall-clock time: 15 s, however far the looper clock has moved.
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            // The short real sleep gives background threads time to post their results.
            Thread.sleep(5)
        }
    }

    /** Starts the launcher activity ([onSplash] sees it once its splash ad is up) and returns the next screen. */
    fun launch(onSplash: (Activity) -> Unit = {}): Activity {
        val app = RuntimeEnvironment.getApplication()
        val splash = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        var next: Intent? = null
        var adSeen = false
        waitUntil(100) {
            // adSeen makes onSplash run once, even though the condition keeps holding on later
            // polls.
            if (!adSeen && splash is SplashActivity && splash.binding.splashContainer.childCount > 0) {
                adSeen = true
                onSplash(splash)
            }
            // The started intent is saved in next, and the loop ends once there is one.
            shadowOf(splash).nextStartedActivity?.also { next = it } != null
        }
        return start(next!!).also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** Lets the main looper and the network run for [ms] of real time. */
    fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        waitUntil { System.currentTimeMillis() > end }
    }

    private fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The texts of the shown text views under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        // Hidden views are left out together with all their children.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
