/*
 * Loads the page given in the intent's "url" extra into a WebView, without a view model.
 */
package com.quatetia.seeplusearn.ui.activity

import android.webkit.WebViewClient
import com.quatetia.seeplusearn.common.base.BaseActivity
import com.quatetia.seeplusearn.common.base.BaseViewModel
import com.quatetia.seeplusearn.databinding.ActivityWebBinding

/**
 * 网页页：加载 intent 的 "url"（如客服页面）
 */
class WebActivity : BaseActivity<ActivityWebBinding, BaseViewModel>() {

    override fun getViewBinding(): ActivityWebBinding = ActivityWebBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<BaseViewModel>? = null

    override fun initData() {
        super.initData()
        // 链接在本页内打开
        binding.webView.webViewClient = WebViewClient()
        // A missing extra leaves the WebView blank.
        intent.getStringExtra("url")?.let { binding.webView.loadUrl(it) }
    }
}
