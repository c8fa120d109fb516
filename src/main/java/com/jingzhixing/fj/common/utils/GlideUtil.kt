package com.jingzhixing.fj.common.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * 图片加载
 */
object GlideUtil {
    fun loadImage(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }
}
