/*
 * Models the theater list's entries as a closed set: each entry is either an ad slot or a drama.
 */
package com.quatetia.seeplusearn.data.model.local

/** 我的剧场混入列表的广告 / 视频项 */
sealed class TheaterItem {
    /**
     * Ads built without an id share the default value, so data-class equality treats them as
     * equal.
     */
    data class Ad(val adId: String = "ad_placeholder") : TheaterItem()
    data class Drama(
        val id: String,
        val title: String,
        val coverUrl: String,
        val episodeCount: String,
        val category: String
    ) : TheaterItem()
}
