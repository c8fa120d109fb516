/*
 * Builds the shared HTTP stack. One OkHttpClient, used by both the Retrofit service and direct
 * page fetches, adds a deviceId header to every request and a token header once one is set. The
 * service reads its base URL from the string resource base_url and parses JSON with Gson. Both are
 * lazy, so the first access builds them.
 */
package com.quatetia.seeplusearn.data.api

import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.common.DeviceIDManager
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 网络客户端。地址取自字符串资源 base_url；每个请求带 deviceId，登录后带 token。
 */
object ApiClient {
    /** 登录后由 UserRepository 保存 */
    @Volatile
    var token: String? = null

    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val builder = chain.request().newBuilder().header("deviceId", DeviceIDManager.getOaid())
                // token is read on every request, so a login changes the headers of every later
                // call. A null token sends no token header.
                token?.let { builder.header("token", it) }
                chain.proceed(builder.build())
            }
            .build()
    }

    val service: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(App.instance.getString(R.string.base_url))
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    /** GET 一个网页（片源站点），返回正文；失败返回 null */
    fun fetchHtml(url: String): String? {
        val request = Request.Builder().url(url).build()
        // execute blocks the calling thread and throws on network failure, while a non-2xx status
        // gives null. use closes the response after the body is read.
        okHttpClient.newCall(request).execute().use { response ->
            return if (response.isSuccessful) response.body?.string() else null
        }
    }
}
