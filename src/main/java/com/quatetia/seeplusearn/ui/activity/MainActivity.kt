/*
 * Hosts the four bottom-navigation tabs, keeping one fragment per tab in a map keyed by menu item
 * id and swapping them with hide and show so each tab keeps its state. initData sets up insets,
 * navigation and back handling, sets App.hasEnterMain, calls loginDJX, starts IntersTimer and
 * reports the installed version to MainViewModel. Selecting the video tab also requests an
 * interstitial ad. Back must be pressed twice within two seconds to exit.
 */
package com.quatetia.seeplusearn.ui.activity

import androidx.activity.OnBackPressedCallback
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.quatetia.seeplusearn.App
import com.quatetia.seeplusearn.R
import com.quatetia.seeplusearn.ad.AdShowManager
import com.quatetia.seeplusearn.ad.AdTrigger
import com.quatetia.seeplusearn.ad.IntersTimer
import com.quatetia.seeplusearn.ad.adaction.IntersAdStateDelegate
import com.quatetia.seeplusearn.common.DeviceIDManager
import com.quatetia.seeplusearn.common.base.BaseActivity
import com.quatetia.seeplusearn.common.utils.LogUtil
import com.quatetia.seeplusearn.common.utils.StatusBarUtil
import com.quatetia.seeplusearn.common.utils.ToastUtil
import com.quatetia.seeplusearn.databinding.ActivityMainBinding
import com.quatetia.seeplusearn.ui.fragment.HomeFragment
import com.quatetia.seeplusearn.ui.fragment.MineFragment
import com.quatetia.seeplusearn.ui.fragment.TheaterFragment
import com.quatetia.seeplusearn.ui.fragment.VideoFragment
import com.quatetia.seeplusearn.viewmodel.MainViewModel
import com.quatetia.seeplusearn.viewmodel.ad.AdsViewModel
import com.moge.webutil.WebAdUtil
import com.moge.webutil.myiterface.PromoteWebInitListener
import kotlin.system.exitProcess

class MainActivity : BaseActivity<ActivityMainBinding, MainViewModel>() {

    private val TAG = "MainActivity"

    // 当前显示的Fragment
    private var currentFragment: Fragment? = null

    // Fragment缓存Map
    private val fragments = mutableMapOf<Int, Fragment>()

    // 两次返回退出应用的时间间隔
    private var backPressedTime: Long = 0
    /**
     * Window in milliseconds for the second back press. For example, a first press at 10 000 ms
     * and a second at 11 500 ms gives 1 500 < 2 000, so the app exits. A second press at 12 500 ms
     * only restarts the window.
     */
    private val exitInterval = 2000L

    private val adsViewModel : AdsViewModel by lazy { App.adsViewModel }



    override fun getViewBinding(): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<MainViewModel> {
        return MainViewModel::class.java
    }

    override fun initData() {
        super.initData()

        // 设置窗口边衬
        setupWindowInsets()

        // 设置底部导航栏
        setupBottomNavigation()

        // 设置返回键监听
        setupBackPressedCallback()

        App.hasEnterMain = true

        App.instance.loginDJX()

        IntersTimer.start()

        val info = packageManager.getPackageInfo(packageName, 0)
        // PackageInfoCompat gives the long version code on every API level, and a null versionName
        // is sent as an empty string; the 0 and "android" arguments are passed as they are.
        viewModel.versionUpdate(PackageInfoCompat.getLongVersionCode(info).toString(), info.versionName ?: "", 0, "android")
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.apiException.observe(this){
            LogUtil.e(TAG,"业务异常: ${it.code} - ${it.message}")
        }
    }


    override fun initClick() {
        super.initClick()
    }

    /**
     * 设置窗口边衬处理
     */
    private fun setupWindowInsets() {
        //设置根布局上下内边距为0
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Keeps the horizontal padding and forces top and bottom to 0, so the root ignores
            // system bar insets; the insets are returned unchanged.
            v.setPadding(v.paddingLeft,  0, v.paddingRight, 0)
            insets
        }
    }

    /**
     * 设置底部导航栏
     */
    private fun setupBottomNavigation() {
        binding.bottomNavigation.setOnItemSelectedListener { menuItem ->
            StatusBarUtil.setImmersiveStatusBar(this, true)
            // Every branch returns true so the tapped item becomes selected; the status bar is set
            // immersive before each switch, and only the video tab then calls it with false.
            when (menuItem.itemId) {
                R.id.navigation_home -> {
                    switchFragment(R.id.navigation_home, HomeFragment.newInstance())
                    true
                }
                R.id.navigation_theater -> {
                    switchFragment(R.id.navigation_theater, TheaterFragment.newInstance())
                    true
                }
                R.id.navigation_video -> {
                    switchFragment(R.id.navigation_video, VideoFragment.newInstance())
                    StatusBarUtil.setImmersiveStatusBar(this, false)
                    // Requested every time the video tab is selected, with the VIDEO_INTERS
                    // trigger, the base activity's loadingDialog and App.isVip().
                    AdShowManager.showIntersAd(this,object : IntersAdStateDelegate(adsViewModel, AdTrigger.VIDEO_INTERS.value, loadingDialog = loadingDialog){

                    },App.isVip())
                    true
                }
                R.id.navigation_mine -> {
                    switchFragment(R.id.navigation_mine, MineFragment.newInstance())
                    true
                }
                else -> true
            }
        }

        // 重建时接管FragmentManager恢复的Fragment（以itemId为tag），不再重复添加；
        // 导航栏不恢复旧的选中项，与下面显示的首页一致
        supportFragmentManager.fragments.forEach { f -> f.tag?.toIntOrNull()?.let { fragments[it] = f } }
        binding.bottomNavigation.isSaveEnabled = false
        // 默认显示首页
        switchFragment(R.id.navigation_home, HomeFragment.newInstance())
        binding.bottomNavigation.selectedItemId = R.id.navigation_home

    }

    /**
     * 切换Fragment
     */
    private fun switchFragment(itemId: Int, fragment: Fragment) {
        if (currentFragment == fragment){
            return
        }
        val transaction = supportFragmentManager.beginTransaction()

        // 隐藏当前Fragment；重建后的首次切换时隐藏全部恢复的Fragment
        (currentFragment?.let { listOf(it) } ?: fragments.values).forEach {
            // currentFragment is null only before the first switch of this activity instance, and
            // then every fragment in the map is hidden, so fragments restored after recreation do
            // not stay visible under the new one.
            transaction.hide(it)
        }

        // 显示或添加目标Fragment
        if (!fragments.containsKey(itemId)){
            // Tagged with its item id as text, which is how the restore loop in
            // setupBottomNavigation finds it again after recreation.
            fragments[itemId] = fragment
            transaction.add(R.id.fragmentContainer, fragment, itemId.toString())
        } else {
            // For a tab already in the map, the freshly built fragment passed in is dropped and
            // the cached one is shown, so a tab is never added twice.
            transaction.show(fragments[itemId]!!)
        }

        transaction.commit()
        currentFragment = fragments[itemId]
    }

    /**
     * 设置返回键监听
     */
    private fun setupBackPressedCallback() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val currentTime = System.currentTimeMillis()
                if (currentTime - backPressedTime < exitInterval) {
                    // 关闭记录上报完成后再退出
                    viewModel.closeApp().invokeOnCompletion {
                        // 两次点击在间隔内，退出应用
                        finishAffinity()
                        // Runs only after the work returned by closeApp completes, so the exit
                        // waits for the close report; finishAffinity closes this task's activities
                        // before the process stops.
                        exitProcess(0)
                    }
                } else {
                    // 第一次点击
                    backPressedTime = currentTime
                    ToastUtil.showMessage("再按一次退出应用")
                }
            }
        })
    }

    /**
     * 初始化网盟web
     */
    private fun initWebAd() {
        // Sets up the web ad SDK with the service key and channel from string resources, the
        // device OAID and the package name. On success it attaches binding.webView, and an init
        // error is only printed to standard output.
        WebAdUtil.getInstance().init(
            this,
            resources.getString(R.string.service_key),
            DeviceIDManager.getOaid(),
            this.packageName,
            resources.getString(R.string.channel),
            object : PromoteWebInitListener {
                override fun initSuccess() {
                    WebAdUtil.getInstance().initWebView(binding.webView)
                }

                override fun initError(str: String?) {
                    println("广告的错误：$str")
                }
            })
    }
}
