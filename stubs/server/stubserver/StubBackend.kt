/*
 * Test helper for the backend stand-in: starts one StubServer per JVM at the port of the app's base_url
 * setting (or a given port), so the app's own client reaches it.
 */
package stubserver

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

    @JvmStatic
    fun main(args: Array<String>) {
        val server = start(args.firstOrNull()?.toInt() ?: 18080)
        println("stub backend at ${server.baseUrl}")
    }
}
