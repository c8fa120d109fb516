/*
 * One page of the carousel. newInstance stores the VideoData item as a JSON string and the id as
 * plain text in the fragment arguments, and the lazy properties read them back on first use.
 * initData shows the title and the image. A tap opens VideoSelectActivity with the title as the
 * "name" extra and the id as the "id" extra.
 */
package com.quatetia.seeplusearn.ui.fragment

import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.jingzhixing.fj.common.utils.GlideUtil
import com.quatetia.seeplusearn.common.base.BaseFragment
import com.quatetia.seeplusearn.common.base.BaseViewModel
import com.quatetia.seeplusearn.data.model.remote.video.VideoData
import com.quatetia.seeplusearn.databinding.FragmentBannerBinding
import com.quatetia.seeplusearn.ui.activity.video.VideoSelectActivity

/**
 * 轮播图的一页：图片和标题，点击后按标题搜索片源
 */
class BannerFragment : BaseFragment<FragmentBannerBinding, BaseViewModel>() {

    private val carousel: VideoData? by lazy {
        // Gson returns null for null JSON, so a missing argument gives a null carousel instead of
        // an exception.
        Gson().fromJson(arguments?.getString(ARG_CAROUSEL), VideoData::class.java)
    }
    private val homeId: String? by lazy { arguments?.getString(ARG_ID) }

    override fun getViewBinding(): FragmentBannerBinding = FragmentBannerBinding.inflate(layoutInflater)
    override fun getViewModelClass(): Class<out BaseViewModel> = BaseViewModel::class.java

    override fun initData() {
        super.initData()
        binding.title.text = carousel?.title
        GlideUtil.loadImage(requireContext(), carousel?.imageUrl, binding.img)
    }

    override fun initClick() {
        super.initClick()
        binding.root.setOnClickListener {
            val context = requireActivity()
            val intent = Intent(context, VideoSelectActivity::class.java)
            // Extras are only put when present, so the activity finds them absent rather than
            // null.
            carousel?.title?.let { intent.putExtra("name", it) }
            homeId?.let { intent.putExtra("id", it) }
            context.startActivity(intent)
        }
    }

    companion object {
        private const val ARG_CAROUSEL = "arg_carousel"
        private const val ARG_ID = "arg_id"

        fun newInstance(carousel: VideoData?, id: String?): BannerFragment {
            val fragment = BannerFragment()
            fragment.arguments = Bundle().apply {
                // A null carousel is written as the JSON text null, which parses back to null in
                // the lazy property.
                putString(ARG_CAROUSEL, Gson().toJson(carousel))
                putString(ARG_ID, id)
            }
            return fragment
        }
    }
}
