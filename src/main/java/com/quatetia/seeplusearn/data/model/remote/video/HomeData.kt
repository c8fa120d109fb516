package com.quatetia.seeplusearn.data.model.remote.video

/** 影视首页：各标签页 */
data class HomeData(
    val tabs: List<HomeTabData>? = null,
)

/** 首页标签：VideoLabelFragment.newInstance(data, title, id) */
data class HomeTabData(
    val id: String? = null,
    val title: String? = null,
    val data: TabIdData? = null,
)

/** 标签页内容：轮播与金刚区（作品分区） */
data class TabIdData(
    val carousels: List<VideoData>? = null,
    val kingkongBlocks: List<VideoListData>? = null,
)

/** 作品分区：position 为分区标题 */
data class VideoListData(
    val id: String? = null,
    val position: String? = null,
    val works: List<VideoData>? = null,
)

/** 作品 */
data class VideoData(
    val id: String? = null,
    val title: String? = null,
    val imageUrl: String? = null,
    val description: String? = null,
)
