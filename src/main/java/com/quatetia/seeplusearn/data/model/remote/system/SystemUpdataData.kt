package com.quatetia.seeplusearn.data.model.remote.system

/** 版本检查结果 */
class SystemUpdataData
