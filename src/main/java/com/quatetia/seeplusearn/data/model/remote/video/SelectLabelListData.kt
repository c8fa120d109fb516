/*
 * Filter options and one page of filter results. Every parameter has a default, so Gson can use
 * the no-argument constructor, and a missing field keeps its default. An explicit JSON null still
 * overwrites the default.
 */
package com.quatetia.seeplusearn.data.model.remote.video

/** 筛选条件：频道、类型、地区、年份 */
data class SelectLabelListData(
    val pageList: List<PageLabelData> = emptyList(),
    val classList: List<ClassLabelData> = emptyList(),
    val addList: List<AddLabelData> = emptyList(),
    val yearList: List<YearLabelData> = emptyList(),
)

/**
 * One channel option, with an id and a display title.
 */
data class PageLabelData(val id: String? = null, val title: String? = null)

data class ClassLabelData(val classTitle: String? = null)

/**
 * Option types that SelectLabelListData does not hold.
 */
data class TypeLabelData(val types: String? = null)

data class AddLabelData(val address: String? = null)

data class YearLabelData(val year: String? = null)

data class LanguageLabelData(val language: String? = null)

/** 筛选结果中的作品 */
data class SelectData(
    val id: String? = null,
    val title: String? = null,
    val imageUrl: String? = null,
)

/** 筛选结果的一页 */
data class SelectPageData(
    val records: MutableList<SelectData>? = null,
    val total: Int? = null,
)
