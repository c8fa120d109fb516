/*
 * Gzips a page as UTF-8 bytes for upload, and logs and returns null on any error.
 */
package com.quatetia.seeplusearn.common.utils

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

/**
 * 字符串工具
 */
object StringUtils {
    /**
     * 把网页压缩成 GZIP（UTF-8）字节，用于上传；失败返回 null
     */
    fun compressHtml(html: String): ByteArray? = try {
        val out = ByteArrayOutputStream()
        // use closes the GZIP stream, which writes the trailer, before out is read. Reading out
        // earlier would give an incomplete stream.
        GZIPOutputStream(out).use { it.write(html.toByteArray(Charsets.UTF_8)) }
        out.toByteArray()
    } catch (e: Exception) {
        LogUtil.e("StringUtils", e.message)
        null
    }
}
