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
        Work("w10", "长河落日", "电视剧", "古装", "大陆", "2022", 20, "长河边的家国旧事"),
        Work("w11", "北境风雪", "电视剧", "古装", "大陆", "2024", 36, "北境将士的风雪岁月"),
        Work("w12", "青春纪事", "电视剧", "都市", "台湾", "2023", 18, "大学宿舍的四年"),
        Work("w13", "深海密码", "电视剧", "悬疑", "大陆", "2022", 16, "深海科考船上的密码"),
        Work("w14", "老街茶馆", "电视剧", "都市", "大陆", "2024", 40, "老街茶馆里的人情"),
        Work("w15", "边关少将", "电视剧", "古装", "香港", "2023", 28, "少年将军镇守边关"),
        Work("w16", "云端之上", "电视剧", "都市", "大陆", "2024", 22, "航空公司的年轻机组"),
        Work("w17", "旧梦重温", "电视剧", "爱情", "台湾", "2022", 24, "重逢的旧日恋人"),
        Work("w18", "夜行侦探", "电视剧", "悬疑", "香港", "2023", 12, "夜里出没的私家侦探"),
        Work("w19", "稻田之夏", "电视剧", "家庭", "大陆", "2024", 30, "稻田边一家人的夏天"),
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
