/*
 * Loads the coin detail once the view exists and fills it in. It shows a summary line with coins
 * and cash, falling back to 0 and "0.00", then one padded row per income entry. A response without
 * data shows the server's message instead.
 */
package com.calmeno.novel.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResponse
import com.renrezo.base.utils.ToastUtil
import com.talrovan.reader.databinding.FragmentMiniCashDetailBinding
import com.torbebex.basic.BasicResource
import io.reactivex.disposables.Disposable

/**
 * The coin and cash held, and the latest coin income.
 */
class MiniCashDetailFragment : Fragment() {

    private var binding: FragmentMiniCashDetailBinding? = null
    private var request: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentMiniCashDetailBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is read inside the callback because the view may be gone when the response
        // arrives; a null binding ends the callback.
        request = ApiService.requestService.requestCoinList(1, 50).handleResponse { result ->
            val binding = binding ?: return@handleResponse
            val detail = result.data
            if (detail == null) {
                ToastUtil.showToast(result.msg)
                return@handleResponse
            }
            binding.summaryText.text = "金币 ${detail.score ?: 0}    现金 ${detail.money ?: "0.00"}元"
            detail.list?.forEach {
                binding.detailList.addView(TextView(requireContext()).apply {
                    text = "${it.day}  ${it.title}  +${it.score}"
                    setPadding(0, BasicResource.dpToPx(8), 0, BasicResource.dpToPx(8))
                })
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing the request and dropping the binding together keeps a late response from
        // touching a destroyed view.
        request?.dispose()
        binding = null
    }
}
