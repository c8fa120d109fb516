/*
 * Ad formats, each with the numeric code sent in ad records.
 */
package com.quatetia.seeplusearn.common.enum_

/**
 * 广告类型，code 随广告记录上报
 */
enum class AdType(val code: Int) {
    SPLASH(1), // 开屏
    BANNER(2), // 横幅
    INTERSTITIAL(3), // 插屏
    REWARDED(4), // 激励视频
    FEED(5) // 信息流
}
