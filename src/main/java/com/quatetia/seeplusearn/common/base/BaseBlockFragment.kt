package com.quatetia.seeplusearn.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/**
 * 页面块 Fragment 基类（嵌在其他页面里的一块，例如影视标签页）：
 * ViewModel 类和 ViewBinding 以属性给出，viewBinding 的 getter 负责 inflate。
 */
abstract class BaseBlockFragment<VB : ViewBinding, VM : BaseViewModel> : Fragment() {

    lateinit var binding: VB
    lateinit var viewModel: VM

    abstract val viewModelClass: Class<VM>
    abstract val viewBinding: VB

    open fun initData() {}
    open fun initObserver() {}
    open fun initClick() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = viewBinding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[viewModelClass]
        initObserver()
        initData()
        initClick()
    }
}
