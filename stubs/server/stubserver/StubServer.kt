/*
 * Stand-in for the app's own backend API (which can't be had): a small working HTTP server on 127.0.0.1 with
 * the endpoints the data repositories call. It keeps what is posted (users, history, favourites, bullet
 * comments, ad records, app and play records, error logs, show requests) and answers from it. Answers use the
 * backend envelope {"code", "msg", "data"}; code 200 is success, 510 means no play permission.
 * It also serves the demo source site (see DemoSite).
 */
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

class StubServer(port: Int) {
    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val baseUrl = "http://127.0.0.1:${http.address.port}/"
    val site = DemoSite(baseUrl)
    private val gson = Gson()
    private val ids = AtomicInteger()

    /** A user as the backend keeps it. */
    data class User(val id: String, var nickname: String, val avatarUrl: String?)

    // ---- what the server holds (read by tests) ----
    val users = mutableMapOf<String, User>()              // by device id
    private val tokens = mutableMapOf<String, User>()
    val adRecords = CopyOnWriteArrayList<Map<String, String>>()
    val dramaHistory = CopyOnWriteArrayList<JsonObject>()
    val favourites = CopyOnWriteArrayList<Map<String, String>>()   // each with "userId"
    val danmu = CopyOnWriteArrayList<Map<String, String>>()        // keyword, time, content, color, userId
    val appRecords = CopyOnWriteArrayList<MutableMap<String, String>>()
    val playRecords = CopyOnWriteArrayList<MutableMap<String, String>>()
    val errorLogs = CopyOnWriteArrayList<Map<String, String>>()
    val showRequests = CopyOnWriteArrayList<Map<String, String>>()
    private val boughtUrls = CopyOnWriteArrayList<String>()

    // ---- settings a test can switch ----
    /** When false, reading a play URL answers 510 unless the episode was bought. */
    @Volatile var playAllowed = true
    /** The interstitial settings of the system info. */
    @Volatile var interstitialConfig: Map<String, Any?> = mapOf(
        "globalMode" to true, "globalEnable" to true, "pageEnable" to true,
        "intervalSeconds" to 60,
    )
    /** When false, login is refused. */
    @Volatile var loginAllowed = true

    fun start(): StubServer { http.start(); return this }
    fun stop() = http.stop(0)

    init {
        http.createContext("/") { ex ->
            try { route(ex) } catch (e: Exception) {
                send(ex, 500, "text/plain", (e.message ?: e.toString()).toByteArray())
            }
        }
    }

    private class Call(val ex: HttpExchange, val query: Map<String, String>, val body: ByteArray, val user: User?) {
        val path: String = ex.requestURI.path
        fun q(name: String) = query[name] ?: ""
    }

    private fun route(ex: HttpExchange) {
        val body = ex.requestBody.readBytes()
        val query = parseQuery(ex.requestURI.rawQuery)
        val path = ex.requestURI.path
        if (path.startsWith("/site/")) return serveSite(ex, path, query)
        val call = Call(ex, query, body, userOf(ex))
        val user = call.user ?: return reply(ex, 401, "no user", null)
        val json: Map<String, Any?> = if (body.isNotEmpty() && ex.requestHeaders.getFirst("Content-Type")?.contains("json") == true)
            @Suppress("UNCHECKED_CAST") (gson.fromJson(String(body, Charsets.UTF_8), Map::class.java) as Map<String, Any?>) else emptyMap()
        fun s(name: String) = json[name]?.toString() ?: ""
        val data: Any? = when (path) {
            "/api/user/login" -> {
                if (!loginAllowed) return reply(ex, 500, "登录失败", null)
                val token = "tk-" + UUID.randomUUID()
                tokens[token] = user
                mapOf("token" to token, "userInfo" to user)
            }
            "/api/user/info" -> user
            "/api/user/nickname" -> { user.nickname = s("nickname"); user.nickname }
            "/api/system/info" -> systemInfo()
            "/api/system/version" -> emptyMap<String, Any>()
            "/api/system/open" -> newRecord(appRecords, user)
            "/api/system/close" -> {
                val open = appRecords.lastOrNull { it["userId"] == user.id && it["closeAt"] == null }
                open?.set("closeAt", System.currentTimeMillis().toString())
                open?.get("id") ?: ""
            }
            "/api/system/errorLog" -> errorLogs.add(strings(json) + ("userId" to user.id))
            "/api/ad/record" -> adRecords.add(strings(json) + ("userId" to user.id))
            "/api/drama/history" -> dramaHistory.add(gson.fromJson(String(body, Charsets.UTF_8), JsonObject::class.java).apply { addProperty("userId", user.id) })
            "/api/video/home" -> videoHome()
            "/api/video/sources" -> sitesJson()
            "/api/video/requestFan" -> { showRequests.add(strings(json) + ("userId" to user.id)); sitesJson() }
            "/api/video/recommend" -> Catalogue.works.shuffled().take(6).map { mapOf("title" to it.title, "imageUrl" to image(it)) }
            "/api/video/danmu" -> if (ex.requestMethod == "POST") {
                danmu.add(strings(json) + ("userId" to user.id))
            } else danmuWindow(call.q("keyword"), call.q("openTime").toInt(), call.q("closeTime").toInt(), user)
            "/api/video/buy" -> boughtUrls.add(s("url"))
            "/api/video/playPermission" -> mapOf("bool" to playAllowed)
            "/api/video/oneAd" -> mapOf("title" to "演示广告", "url" to "${baseUrl}site/ad")
            "/api/video/collect" -> {
                favourites.removeIf { it["userId"] == user.id && it["sourceUrl"] == s("sourceUrl") }
                favourites.add(strings(json) + ("userId" to user.id))
            }
            "/api/video/collect/delete" -> favourites.removeIf { it["userId"] == user.id && it["sourceUrl"] == s("sourceUrl") }
            "/api/video/play/open" -> newRecord(playRecords, user)
            "/api/video/play/end" -> {
                val rec = playRecords.firstOrNull { it["id"] == s("recordsId") && it["userId"] == user.id }
                rec?.putAll(strings(json) + ("endAt" to System.currentTimeMillis().toString()))
                rec != null
            }
            "/api/video/parse/search" -> {
                val rule = site.site(call.q("sourceId")) ?: return reply(ex, 404, "unknown site", null)
                mapOf("results" to site.readSearch(rule, body))
            }
            "/api/video/parse/episodes" -> {
                val rule = site.site(call.q("sourceId")) ?: return reply(ex, 404, "unknown site", null)
                site.readDetail(rule, body) + mapOf(
                    "detail_link" to call.q("sourceUrl"),
                    "collect" to favourites.any { it["userId"] == user.id && it["sourceUrl"] == call.q("sourceUrl") },
                )
            }
            "/api/video/parse/play" -> {
                val rule = site.site(call.q("sourceId")) ?: return reply(ex, 404, "unknown site", null)
                if (!playAllowed && call.q("url") !in boughtUrls) return reply(ex, 510, "暂无播放权限", null)
                site.readPlayUrl(rule, body)
            }
            "/api/video/filter/criteria" -> filterCriteria(call.q("page"))
            "/api/video/filter/page" -> filterPage(call)
            else -> return reply(ex, 404, "no such endpoint: $path", null)
        }
        reply(ex, 200, "ok", data)
    }

    /** The user named by the token header, else the one of the device id header (made on first sight). */
    private fun userOf(ex: HttpExchange): User? {
        ex.requestHeaders.getFirst("token")?.let { t -> tokens[t]?.let { return it } }
        val device = ex.requestHeaders.getFirst("deviceId") ?: return null
        return synchronized(users) {
            users.getOrPut(device) { User("u" + (users.size + 1001), "用户" + (users.size + 1001), null) }
        }
    }

    private fun newRecord(list: MutableList<MutableMap<String, String>>, user: User): String {
        val id = "r" + ids.incrementAndGet()
        list.add(mutableMapOf("id" to id, "userId" to user.id, "openAt" to System.currentTimeMillis().toString()))
        return id
    }

    private fun systemInfo() = mapOf(
        "ad" to mapOf(
            "appId" to "stub-app", "interstitialId" to "stub-inters", "rewardId" to "stub-reward",
            "feedId" to "stub-feed", "splashId" to "stub-splash", "bannerId" to "stub-banner",
        ),
        "shortDramaConfiguration" to mapOf("freeSet" to 5, "lockSet" to 2),
        "system" to mapOf("qq" to "10001"),
        "complaintConfig" to mapOf("serviceUrl" to "${baseUrl}site/service", "jumpType" to 2),
        "interstitialConfig" to interstitialConfig,
    )

    private fun sitesJson() = site.sites.map { mapOf("id" to it.id, "title" to it.title, "searchUrl" to it.searchUrl) }

    private fun image(w: Work) = "${baseUrl}site/img/${w.id}.png"

    private fun workJson(w: Work) = mapOf("id" to w.id, "title" to w.title, "imageUrl" to image(w), "description" to w.description)

    private fun videoHome() = mapOf("tabs" to Catalogue.channels.mapIndexed { i, channel ->
        val works = Catalogue.works.filter { it.channel == channel }
        mapOf(
            "id" to "t$i", "title" to channel,
            "data" to mapOf(
                "carousels" to works.take(3).map(::workJson),
                "kingkongBlocks" to listOf(
                    mapOf("id" to "t$i-hot", "position" to "热播$channel", "works" to works.map(::workJson)),
                    mapOf("id" to "t$i-new", "position" to "最新$channel", "works" to works.sortedByDescending { it.year }.map(::workJson)),
                ),
            ),
        )
    })

    /** Bullet comments of a title in [openTime, closeTime) seconds, grouped by second; "my" marks the asker's own. */
    private fun danmuWindow(keyword: String, openTime: Int, closeTime: Int, user: User) = danmu
        .filter { it["keyword"] == keyword && (it["time"]?.toIntOrNull() ?: -1) in openTime until closeTime }
        .groupBy { it["time"]!!.toInt() }.toSortedMap()
        .map { (time, list) ->
            mapOf("time" to time.toString(), "list" to list.map { mapOf("content" to it["content"], "color" to it["color"], "my" to (it["userId"] == user.id)) })
        }

    /** Channels as pages; the class, area and year rows of the chosen page, each led by "全部". */
    private fun filterCriteria(page: String): Map<String, Any> {
        val works = Catalogue.works.filter { page.isEmpty() || page == "全部" || it.channel == page }.ifEmpty { Catalogue.works }
        fun row(key: String, values: List<String>) = (listOf("全部") + values.distinct()).map { mapOf(key to it) }
        return mapOf(
            "pageList" to Catalogue.channels.mapIndexed { i, c -> mapOf("id" to "t$i", "title" to c) },
            "classList" to row("classTitle", works.map { it.classTitle }),
            "addList" to row("address", works.map { it.area }),
            "yearList" to row("year", works.map { it.year }.sortedDescending()),
        )
    }

    private fun filterPage(call: Call): Map<String, Any> {
        val all = Catalogue.filter(call.q("page"), call.q("classz"), call.q("address"), call.q("year"))
        val size = call.q("pageSize").toIntOrNull() ?: 12
        val pageNo = call.q("pageNo").toIntOrNull() ?: 1
        val records = all.drop((pageNo - 1) * size).take(size).map { mapOf("id" to it.id, "title" to it.title, "imageUrl" to image(it)) }
        return mapOf("records" to records, "total" to all.size)
    }

    private fun serveSite(ex: HttpExchange, path: String, query: Map<String, String>) {
        val parts = path.removePrefix("/site/").split("/")
        // The video and img branches ignore the id in the path: every episode gets the same
        // few-byte file and every cover the same one-pixel PNG, where a real source site serves
        // each its own.
        val html: String? = when (parts[0]) {
            "search" -> site.searchPage(query["wd"] ?: "")
            "detail" -> parts.getOrNull(1)?.let { site.detailPage(it) }
            "play" -> if (parts.size == 4) site.episodePage(parts[1], parts[2], parts[3]) else null
            "video" -> return send(ex, 200, "video/mp4", DemoSite.videoBytes())
            "img" -> return send(ex, 200, "image/png", png())
            else -> "<html><body>${parts[0]}</body></html>"
        }
        if (html == null) send(ex, 404, "text/plain", "not found".toByteArray())
        else send(ex, 200, "text/html; charset=utf-8", html.toByteArray(Charsets.UTF_8))
    }

    private fun png(): ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, 0x3366CC) }, "png", it)
    }.toByteArray()

    private fun strings(json: Map<String, Any?>) = json.mapValues { it.value?.toString() ?: "" }

    private fun reply(ex: HttpExchange, code: Int, msg: String, data: Any?) {
        val text = gson.toJson(mapOf("code" to code, "msg" to msg, "data" to data))
        send(ex, 200, "application/json; charset=utf-8", text.toByteArray(Charsets.UTF_8))
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
        val k = it.substringBefore("="); val v = it.substringAfter("=", "")
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }
}
