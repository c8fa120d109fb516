/*
 * Serves fragments from the caller's list by position and hands back the stored instance rather
 * than building a new one.
 */
package com.quatetia.seeplusearn.ui.adapter.video

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2 的页面适配器：按位置返回列表里的 Fragment。
 * 持有调用方的列表本身，列表在设置适配器后才填充也能显示。
 */
class ComicLabelViewPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val fragments: MutableList<Fragment>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Reads the shared list's current size, so items added later count once the adapter is
     * notified.
     */
    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
