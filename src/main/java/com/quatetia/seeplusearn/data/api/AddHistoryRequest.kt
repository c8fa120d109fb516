package com.quatetia.seeplusearn.data.api

/** 短剧播放历史（DJX 播放回调中的各字段） */
data class AddHistoryRequest(
    val groupId: Long,
    val dramaId: Long,
    val title: String,
    val index: Int,
    val status: Int,
    val total: Int,
    val coverImage: String,
    val videoWidth: Int,
    val videoHeight: Int,
    val videoDuration: Int,
    val videoSize: Long,
    val scriptAuthor: String,
    val scriptName: String,
    val type: String,
    val desc: String,
    val unlockIndex: Int,
)
