/*
 * Names the places in the app where an ad can be triggered, pairing each with the string value
 * sent as the trigger point and a readable description. fromValue finds an entry by exact,
 * case-sensitive match on that value and returns null when none matches.
 */
package com.quatetia.seeplusearn.ad

enum class AdTrigger(
    val value: String,
    val desc: String
) {
    LOAD_SPLASH("loadSplash", "加载页开屏"),
    DJX_DETAIL_REWARDED("djxDetailRewarded", "短剧解锁激励"),
    OUT_REWARDED("outRewared", "外置激励"),
    QIUFAN("qiufan", "求番"),
    CUIGENG("cuigeng", "催更"),
    PAGE_TIME("pageTime", "单页计时插屏"),
    GLOBAL_TIME("globalTime", "全局计时插屏"),
    CUSTOMER_INTERS("customerInters", "在线客服"),
    COLLECT_HISTORY_INTERS("collectHistoryInters", "收藏历史"),
    VIDEO_INTERS("videoInters", "影视页"),
    MINE_BOTTOM("mineBottom", "个人中心底部"),
    SELECT_BOTTOM("selectBottom", "搜索页底部"),
    SELECT_DIALOG_BOTTOM("selectDialogBottom", "搜索弹窗底部"),
    CLASS_TOP("classTop", "分类页顶部"),
    CLASS_TOP_LIST("classTopList", "分类页列表"),
    COLLECT_LIST("collectList", "收藏列表"),
    HISTORY_LIST("historyList", "历史列表"),
    MINE_NATIVE("mineNative", "个人中心"),
    PLAY_DETAILS_NATIVE("playDetailsNative", "播放详情页"),
    PLAY_List_NATIVE("playListNative", "短剧列表"),
    SETTING_NATIVE("settingNative", "设置底部")

    ;

    companion object {
        fun fromValue(value: String): AdTrigger? {
            return entries.find {
                it.value == value
            }
        }
    }
}
