/*
 * Hosts a search box above a tabbed pager whose tab titles come from the view model. Every text
 * change or submit is passed to `viewModel.search`, with null turned into an empty string. Each
 * non-empty `tabList` emission builds a new pager adapter and labels the tabs by position through
 * `TabLayoutMediator`. It also registers a listener that passes the selected tab's text to
 * `switchTab`, then switches to the first title. A back press while the search box has focus only
 * clears that focus.
 */
package com.quatetia.seeplusearn.ui.activity

import androidx.appcompat.widget.SearchView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.quatetia.seeplusearn.common.base.BaseActivity
import com.quatetia.seeplusearn.databinding.ActivityTheaterBinding
import com.quatetia.seeplusearn.ui.fragment.TheaterTabFragment
import com.quatetia.seeplusearn.viewmodel.TheaterViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class TheaterActivity : BaseActivity<ActivityTheaterBinding, TheaterViewModel>() {
    
    private lateinit var viewPagerAdapter: TheaterPagerAdapter
    
    override fun getViewBinding(): ActivityTheaterBinding {
        return ActivityTheaterBinding.inflate(layoutInflater)
    }
    
    override fun getViewModelClass(): Class<TheaterViewModel> {
        return TheaterViewModel::class.java
    }
    
    override fun initData() {
        super.initData()
        // 初始化 SearchView
        setupSearchView()
        
        // 初始化 TabLayout 和 ViewPager2
        setupTabLayoutAndViewPager()
    }
    
    /**
     * 设置 SearchView
     */
    private fun setupSearchView() {
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Both submit and text change call search, so results follow every keystroke, and
                // submit repeats the current query.
                viewModel.search(query ?: "")
                // Returning true marks the event handled, so SearchView skips its default submit
                // action.
                return true
            }
            
            override fun onQueryTextChange(newText: String?): Boolean {
                viewModel.search(newText ?: "")
                return true
            }
        })
    }
    
    /**
     * 设置 TabLayout 和 ViewPager2
     */
    private fun setupTabLayoutAndViewPager() {
        // 观察 Tab 列表数据
        viewModel.tabList.observe(this) { tabList ->
            if (!tabList.isNullOrEmpty()) {
                // 初始化 ViewPager2 适配器
                viewPagerAdapter = TheaterPagerAdapter(tabList)
                // A new adapter replaces any earlier one, so pages are rebuilt from the latest tab
                // list.
                binding.viewPager.adapter = viewPagerAdapter
                
                // 使用 TabLayoutMediator 连接 TabLayout 和 ViewPager2
                TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                    tab.text = tabList[position]
                }.attach()
                
                // 设置 Tab 选择监听器
                binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        tab?.let {
                            // The tab label is used as the key, so switchTab gets the same string
                            // that tabList holds at that position; a missing label becomes an
                            // empty string.
                            viewModel.switchTab(it.text?.toString() ?: "")
                        }
                    }
                    
                    override fun onTabUnselected(tab: TabLayout.Tab?) {}
                    
                    override fun onTabReselected(tab: TabLayout.Tab?) {}
                })
                
                // 默认选中第一个标签
                if (tabList.isNotEmpty()) {
                    // The listener is registered after attach() has already selected position 0,
                    // so it does not fire for that first selection; this call tells the view model
                    // explicitly.
                    viewModel.switchTab(tabList[0])
                }
            }
        }
    }
    
    override fun initObserver() {
        super.initObserver()
    }
    
    override fun initClick() {
        super.initClick()
    }
    
    /**
     * 重写返回键处理
     * 当 SearchView 取消搜索状态时清除焦点而不是结束 Activity
     */
    override fun onBackClick(): Boolean {
        // 如果 SearchView 处于焦点状态，返回 true 表示已处理，清除焦点
        if (binding.searchView.hasFocus()) {
            binding.searchView.clearFocus()
            return true // 拦截返回事件，不结束 Activity
        }
        // 否则，正常退出 Activity
        return false // 不拦截
    }
    
    override fun useImmersiveStatusBar(): Boolean = true
    
    override fun isStatusBarLightMode(): Boolean = true
    
    /**
     * ViewPager2 适配器
     */
    inner class TheaterPagerAdapter(private val tabs: List<String>) : 
        FragmentStateAdapter(this@TheaterActivity) {
        
        /**
         * The mediator creates one tab per page, so tab count and page count both equal tabs.size.
         */
        override fun getItemCount(): Int = tabs.size
        
        override fun createFragment(position: Int): TheaterTabFragment {
            // Each page receives its own title, so a fragment's content is tied to the title at
            // its position.
            return TheaterTabFragment.newInstance(tabs[position])
        }
    }
}
