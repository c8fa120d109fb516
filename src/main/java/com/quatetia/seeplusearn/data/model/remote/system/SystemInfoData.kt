package com.quatetia.seeplusearn.data.model.remote.system

/** 系统信息：广告位、短剧免费/解锁集数、客服、投诉与插屏配置 */
data class SystemInfoData(
    val ad: AD? = null,
    val shortDramaConfiguration: ShortDramaConfiguration? = null,
    val system: SystemData? = null,
    val complaintConfig: ComplaintConfig? = null,
    val interstitialConfig: InterstitialConfig? = null,
)

/** 广告位 ID（Config.setAdConfig） */
data class AD(
    val appId: String? = null,
    val interstitialId: String? = null,
    val rewardId: String? = null,
    val feedId: String? = null,
    val splashId: String? = null,
    val bannerId: String? = null,
)

/** 短剧配置：免费集数与每次激励解锁集数 */
data class ShortDramaConfiguration(
    val freeSet: Int? = null,
    val lockSet: Int? = null,
)

/** 系统配置：客服 QQ */
data class SystemData(
    val qq: String? = null,
)

/** 投诉/客服配置：jumpType 1、3 外部打开，2 内置网页 */
data class ComplaintConfig(
    val serviceUrl: String? = null,
    val jumpType: Int? = null,
)

/**
 * 插屏配置。globalMode 为 true 时定时插屏走全局插屏（globalEnable 开关），否则走页面插屏
 * （pageEnable 开关）。会员不弹插屏。
 * intervalSeconds：定时插屏的间隔（秒）。
 */
data class InterstitialConfig(
    val globalMode: Boolean? = null,
    val globalEnable: Boolean? = null,
    val pageEnable: Boolean? = null,
    val intervalSeconds: Int? = null,
)
