package com.quatetia.seeplusearn.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.quatetia.seeplusearn.ui.dialog.LoadingDialog

/**
 * Fragment 基类：创建 ViewBinding 和 ViewModel，依次调用 initObserver、initData、initClick，
 * 并在页面可见性变化时（显示/隐藏、回到前台/离开）回调 onFragmentVisibilityChanged。
 */
abstract class BaseFragment<VB : ViewBinding, VM : BaseViewModel> : Fragment() {

    lateinit var binding: VB
    lateinit var viewModel: VM

    private var loadingDialog: LoadingDialog? = null

    abstract fun getViewBinding(): VB
    abstract fun getViewModelClass(): Class<out VM>

    open fun initData() {}
    open fun initObserver() {}
    open fun initClick() {}

    /** 页面可见性变化；首次显示时也回调（在 initData 之后） */
    open fun onFragmentVisibilityChanged(isVisible: Boolean) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = getViewBinding()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[getViewModelClass()]
        initObserver()
        initData()
        initClick()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) onFragmentVisibilityChanged(true)
    }

    override fun onPause() {
        super.onPause()
        if (!isHidden) onFragmentVisibilityChanged(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        onFragmentVisibilityChanged(!hidden)
    }

    fun showLoadingDialog() {
        val dialog = loadingDialog ?: LoadingDialog(requireContext()).also { loadingDialog = it }
        if (!dialog.isShowing) dialog.show()
    }

    fun dismissLoadingDialog() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onDestroyView() {
        dismissLoadingDialog()
        loadingDialog = null
        super.onDestroyView()
    }
}
