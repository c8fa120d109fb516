/*
 * Result of parsing a detail page: sources that each list episodes with a number and a page URL.
 * detail_link and collect are var, so callers can fill or flip them after parsing. The sources
 * list defaults to empty when it is missing.
 */
package com.quatetia.seeplusearn.data.model.remote.video

/** 详情页解析结果：片名、封面、是否已收藏、各片源及其剧集 */
data class VideoDetailsData(
    var detail_link: String? = null,
    val info: VideoInfoData? = null,
    val name: String? = null,
    val img_url: String? = null,
    var collect: Boolean? = null,
    val sources: List<Source> = emptyList(),
)

/** 片源（线路） */
data class Source(
    val name: String? = null,
    val episodes: List<Episode> = emptyList(),
)

/** 剧集：集数与剧集页地址 */
data class Episode(
    val number: String? = null,
    val url: String? = null,
)

/**
 * Update status text taken from the parsed page.
 */
data class VideoInfoData(
    val update_status: String? = null,
)

/** 随机推荐 */
data class RecommentListData(
    val title: String? = null,
    val imageUrl: String? = null,
)

/** 某一秒的弹幕 */
data class DanMuListData(
    val time: String? = null,
    val list: List<DanMuData>? = null,
)

/** 单条弹幕；my 为当前用户发送 */
data class DanMuData(
    val content: String = "",
    val color: String? = null,
    val my: Boolean = false,
)

/** 播放权限 */
data class UserPlayPermissionData(
    val bool: Boolean? = null,
)

/** 单条广告 */
data class OneAdData(
    val title: String? = null,
    val url: String? = null,
)
