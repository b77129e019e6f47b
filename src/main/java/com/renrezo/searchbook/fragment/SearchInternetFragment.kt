/*
 * Shows the internet search layout and keeps a result listener that callers set and read back. Its
 * loading-page callbacks do nothing. Once the view exists, it clears static state through AppUtils
 * using the fragment's context.
 */
package com.renrezo.searchbook.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mitabex.basic.RequestRepositoryFactory
import com.renrezo.searchbook.interfaces.OnResultListener
import com.renrezo.searchbook.view.IBaseView
import com.talrovan.reader.databinding.FragmentSearchInternetBinding
import net.ralterio.kit.utils.AppUtils

class SearchInternetFragment : Fragment(), IBaseView{

    /**
     * Declared with in String, so a listener for any supertype of String, such as
     * OnResultListener<Any>, can be stored.
     */
    private var resultListener: OnResultListener<in String>? = null


    private val bindingLazy =
        lazy { createBinding(this) }

    private val binding: FragmentSearchInternetBinding
        get() = bindingLazy.value

    companion object {
        private fun createBinding(fragment: SearchInternetFragment) =
            FragmentSearchInternetBinding.inflate(fragment.layoutInflater)
    }

    private var repositoryFactory: RequestRepositoryFactory? = null

    fun setResultListener(listener: OnResultListener<in String>?) {
       this.resultListener = listener
    }

    fun getResultListener(): OnResultListener<String>? {
        // Casts the stored listener to OnResultListener<String> for callers; the cast is unchecked
        // because generic types are erased at runtime.
        return this.resultListener as OnResultListener<String>?
    }


    override fun showLoadingPage() {
    }

    override fun hideLoadingPage() {
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireContext throws if the fragment is detached, but onViewCreated only runs while it
        // is attached.
        val appContext = requireContext()
        AppUtils.clearStaticState(appContext)
    }
}
