/*
 * Stand-in for the video source sites the app searches, and for the backend's page readers: the stub server
 * serves one demo site (search result, detail and episode pages, a tiny video file) and reads the pages the
 * app uploads (gzip of UTF-8 HTML, as StringUtils.compressHtml makes them) with per-site jsoup rules.
 */
package stubserver

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import java.io.ByteArrayInputStream
import java.util.zip.GZIPInputStream

/** CSS rules that read one site's pages. */
data class SiteRule(
    val item: String, val itemName: String, val itemLink: String, val itemImg: String,
    val title: String, val cover: String, val status: String,
    val source: String, val sourceNameAttr: String, val episode: String,
    val player: String, val playerAttr: String,
)

/** A source site as the app lists it; searchUrl holds #{title}. */
data class Site(val id: String, val title: String, val searchUrl: String, val rule: SiteRule)

class DemoSite(private val base: String) {
    val sites = listOf(
        Site(
            "demo", "演示", "${base}site/search?wd=#{title}",
            SiteRule(
                item = "ul.results li", itemName = ".name", itemLink = "a", itemImg = "img",
                title = "h1.title", cover = "img.cover", status = "p.status",
                source = "div.source", sourceNameAttr = "data-name", episode = "a.ep",
                player = "#player", playerAttr = "data-url",
            )
        )
    )

    fun site(id: String): Site? = sites.find { it.id == id }

    // ---- pages served by the demo site ----

    fun searchPage(keyword: String): String {
        val items = Catalogue.works.filter { keyword.isNotEmpty() && it.title.contains(keyword) }.joinToString("") {
            """<li><a href="${base}site/detail/${it.id}"><img src="${base}site/img/${it.id}.png"><span class="name">${it.title}</span></a></li>"""
        }
        return "<html><body><ul class=\"results\">$items</ul></body></html>"
    }

    /** Two sources (lines): the first lists every episode, the second all but the latest one. */
    fun detailPage(id: String): String? {
        val work = Catalogue.byId(id) ?: return null
        val sources = (1..2).joinToString("") { s ->
            val eps = (1..if (s == 1) work.episodes else maxOf(1, work.episodes - 1)).joinToString("") { e -> """<a class="ep" href="${base}site/play/$id/$s/$e">$e</a>""" }
            """<div class="source" data-name="线路$s">$eps</div>"""
        }
        return """<html><body><h1 class="title">${work.title}</h1><img class="cover" src="${base}site/img/$id.png">""" +
            """<p class="status">更新至${work.episodes}集</p>$sources</body></html>"""
    }

    fun episodePage(id: String, source: String, episode: String): String? {
        Catalogue.byId(id) ?: return null
        return """<html><body><div id="player" data-url="${base}site/video/$id-$source-$episode.mp4"></div></body></html>"""
    }

    // ---- readers of uploaded pages ----

    fun readSearch(site: Site, html: ByteArray): List<Map<String, String>> {
        val doc = parse(html)
        return doc.select(site.rule.item).map {
            mapOf(
                "name" to it.select(site.rule.itemName).text(),
                "detail_link" to it.select(site.rule.itemLink).attr("abs:href"),
                "img_url" to it.select(site.rule.itemImg).attr("abs:src"),
            )
        }
    }

    fun readDetail(site: Site, html: ByteArray): Map<String, Any> {
        val doc = parse(html)
        val sources = doc.select(site.rule.source).map { src ->
            mapOf(
                "name" to src.attr(site.rule.sourceNameAttr),
                "episodes" to src.select(site.rule.episode).map { mapOf("number" to it.text(), "url" to it.attr("abs:href")) },
            )
        }
        return mapOf(
            "name" to doc.select(site.rule.title).text(),
            "img_url" to doc.select(site.rule.cover).attr("abs:src"),
            "info" to mapOf("update_status" to doc.select(site.rule.status).text()),
            "sources" to sources,
        )
    }

    fun readPlayUrl(site: Site, html: ByteArray): String? =
        parse(html).selectFirst(site.rule.player)?.attr(site.rule.playerAttr)?.takeIf { it.isNotEmpty() }

    private fun parse(gzipped: ByteArray): Document {
        val text = GZIPInputStream(ByteArrayInputStream(gzipped)).use { String(it.readBytes(), Charsets.UTF_8) }
        return Jsoup.parse(text, base)
    }

    companion object {
        /** A tiny file that starts like an MP4 (an ftyp box), generated rather than kept in git. */
        fun videoBytes(): ByteArray {
            // Just the 24-byte ftyp box with no moov or media data, so unlike a real episode file
            // there is nothing a player could decode.
            val box = byteArrayOf(0, 0, 0, 24) + "ftypisom".toByteArray() + byteArrayOf(0, 0, 2, 0) + "isommp41".toByteArray()
            return box
        }
    }
}
