/*
 * Stand-in for the app's backend content (the real backend's video library): a small fixed catalogue of
 * works that the stub server's video home, filter, recommendations and demo source site all draw from.
 */
package stubserver

/** One work of the catalogue. */
data class Work(
    val id: String, val title: String, val channel: String, val classTitle: String,
    val area: String, val year: String, val episodes: Int, val description: String,
)

object Catalogue {
    val channels = listOf("电视剧", "电影", "动漫")

    val works: List<Work> = listOf(
        Work("w1", "山海长歌", "电视剧", "古装", "大陆", "2024", 24, "江湖儿女的长歌"),
        Work("w2", "城市灯火", "电视剧", "都市", "大陆", "2023", 30, "都市青年的奋斗"),
        Work("w3", "雾港谜案", "电视剧", "悬疑", "香港", "2024", 12, "港口小城的连环谜案"),
        Work("w4", "星河远航", "电影", "科幻", "大陆", "2023", 1, "飞向星河的远航"),
        Work("w5", "追风少年", "电影", "动作", "香港", "2022", 1, "少年与风的赛跑"),
        Work("w6", "午后咖啡", "电影", "爱情", "台湾", "2024", 1, "一杯咖啡里的相遇"),
        Work("w7", "灵剑少年", "动漫", "热血", "日本", "2024", 13, "少年与灵剑的冒险"),
        Work("w8", "森林小镇", "动漫", "治愈", "大陆", "2023", 26, "森林小镇的日常"),
        Work("w9", "机甲纪元", "动漫", "科幻", "日本", "2022", 12, "机甲时代的战争"),
    )

    fun byId(id: String): Work? = works.find { it.id == id }

    /** "全部" or an empty value matches anything. */
    fun filter(channel: String, classTitle: String, area: String, year: String): List<Work> = works.filter {
        matches(channel, it.channel) && matches(classTitle, it.classTitle) && matches(area, it.area) && matches(year, it.year)
    }

    private fun matches(wanted: String, value: String) = wanted.isEmpty() || wanted == "全部" || wanted == value
}
