/*
 * Source sites, and the results parsed from a site's search page.
 */
package com.quatetia.seeplusearn.data.model.remote.video

/** 片源站点：searchUrl 中的 #{title} 换成关键字 */
data class SourceListData(
    val id: String? = null,
    val title: String? = null,
    val searchUrl: String? = null,
)

/** 站点搜索结果 */
data class HtmlData(
    val results: List<HtmlListData> = emptyList(),
)

/**
 * The snake-case names match the JSON keys directly, since no serialized-name annotations are
 * used.
 */
data class HtmlListData(
    val name: String? = null,
    val detail_link: String? = null,
    val img_url: String? = null,
)
