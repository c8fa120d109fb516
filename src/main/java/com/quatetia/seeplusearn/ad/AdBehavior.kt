/*
 * Lists the ad lifecycle events with their string codes; fromType maps a code back to its entry
 * and returns null for an unknown code.
 */
package com.quatetia.seeplusearn.ad

enum class AdBehavior(val type: String, val desc: String) {
    AD_REQUEST("1", "广告请求"),  // 广告请求
    AD_SHOW("2", "广告展示"),  // 广告展示
    AD_SKIP("3", "广告跳过"),  // 广告跳过
    AD_CLOSE("4", "广告关闭"),  // 广告关闭
    AD_CLICK("5", "广告点击") // 广告点击

    ;

    companion object {
        fun fromType(type: String): AdBehavior? {
            return entries.find { it.type == type }
        }
    }
}
