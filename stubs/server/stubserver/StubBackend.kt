/*
 * Test helper for the backend stand-in: starts one StubServer per JVM at the port of the app's base_url
 * setting (or a given port), so the app's own client reaches it; main() starts it for a manual run.
 */
package stubserver

import android.os.Looper
import com.quatetia.seeplusearn.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URI

object StubBackend {
    @Volatile private var started: StubServer? = null

    /** The running server, started on first use at the port of [baseUrl]. */
    @Synchronized
    fun start(baseUrl: String): StubServer =
        started ?: StubServer(URI(baseUrl).port).start().also { started = it }

    /** Starts at a given port (0 = any free port). */
    @Synchronized
    fun start(port: Int): StubServer = started ?: StubServer(port).start().also { started = it }

    /** In a Robolectric test: the server at the app's own base_url setting. */
    fun forApp(): StubServer = start(RuntimeEnvironment.getApplication().getString(R.string.base_url))

    /** In a Robolectric test: runs the main looper (its clock too, so delayed posts run) until [done] holds, failing after [timeoutMs]. */
    fun awaitMain(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for the backend answer" }
            Thread.sleep(10)
        }
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val server = start(args.firstOrNull()?.toInt() ?: 18080)
        println("stub backend at ${server.baseUrl}")
    }
}
