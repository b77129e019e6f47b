/*
 * Builds the profile screen, which shows account details, a VIP card and a rotating hot search
 * word, and routes taps to other screens. onViewCreated fills the views with initView and then
 * wires taps with bindClickListeners. onLazyLoad and refreshAccount both fetch fresh user info and
 * then run initView again. Each initView call requests hot search words, and its callback starts a
 * coroutine loop. The hotWordJob field is shared state that keeps that loop from being started
 * twice. The night-mode icon is set from ReaderParamsUtil.isDarkBackdropMode in both
 * onFragmentVisible and the toggle handler.
 */
package com.calmeno.novel.ui.home.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.torbebex.basic.BasicResource
import com.torbebex.basic.BasicVariable
import com.torbebex.basic.utils.params.ReaderParamsUtil
import com.torbebex.reader.extensions.loadImage
import com.torbebex.reader.module.history.book.BookHistoryActivity
import com.torbebex.reader.module.home.child.drama.DramaAdapter
import com.torbebex.reader.module.teen.TeenModeActivity
import com.torbebex.reader.module.weChart.WXEntryActivity
import com.torbebex.reader.reader.ReaderSetting
import com.torbebex.reader.utils.ReaderSettingUtils
import com.calmeno.novel.dialog.NovelPreferencesSettingDialog
import com.calmeno.novel.manager.NavHelper
import com.calmeno.novel.ui.account.MiniCashDetailFragment
import com.calmeno.novel.ui.activity.VipCenterActivity
import com.mitabex.basic.config.AppConfigHelper
import com.mitabex.basic.ext.isNotEmptyCollection
import com.mitabex.basic.ext.ifNullOrEmpty
import com.renrezo.base.BaseActivity
import com.renrezo.base.BaseLazyFragment
import com.renrezo.base.utils.DeviceIdProvider
import com.renrezo.base.utils.ToastUtil
import com.renrezo.searchbook.activity.SearchBookActivity
import com.renrezo.searchbook.model.BookViewModel
import com.talrovan.reader.R
import com.talrovan.reader.activity.SettingActivity
import com.talrovan.reader.databinding.FragmentMineBinding
import com.talrovan.reader.view.ClearCacheDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.ralterio.kit.ext.singleClick
import net.ralterio.kit.mob.ui.activity.MobWebViewActivity
import net.ralterio.kit.mob.ui.fragment.MobDYShopFragment
import net.ralterio.kit.model.AccountViewModel
import net.ralterio.kit.ui.activity.ContainerActivity
import net.ralterio.kit.utils.cache.UIHelper
import net.ralterio.kit.utils.executeInBackground
import net.ralterio.kit.utils.runIfAlive
import net.ralterio.kit.utils.setDebouncedClick
import net.ralterio.kit.utils.user.UserManager

class MineFragment : BaseLazyFragment() {

    /**
     * Inflated once per fragment instance on first access; onCreateContentView hands out its root,
     * so every later call reuses the same view tree.
     */
    private val binding: FragmentMineBinding by lazy {
        FragmentMineBinding.inflate(layoutInflater)
    }
    /**
     * Both view models are scoped to this fragment through viewModels().
     */
    private val accountViewModel: AccountViewModel by viewModels()
    private val bookViewModel: BookViewModel by viewModels()

    private var lazyEnabled = true

    /**
     * Holds the rotation coroutine so that startHotSearchWordLoop can see whether one is still
     * running.
     */
    private var hotWordJob: Job? = null

    private val historyAdapter: DramaAdapter by lazy {
        DramaAdapter(requireActivity())
    }

    /**
     * Built on first show and then reused. On confirm it shows loading, clears the app cache
     * inside executeInBackground, waits one more second, and only dismisses with the "cache
     * cleared" toast if runIfAlive lets the block run.
     */
    private val clearCacheDialog: ClearCacheDialog by lazy {
        ClearCacheDialog(requireActivity()).apply {
            setOnConfirmListener {
                this.showLoading()
                this@MineFragment.executeInBackground {
                    UIHelper.clearAppCache()
                    // This sleep keeps the loading state on screen for an extra second after the
                    // clear returns, before the dismiss is queued.
                    Thread.sleep(1000L)
                    runIfAlive {
                        this@apply.dismiss()
                        ToastUtil.showToast("缓存清理完成")
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): MineFragment {
            // Callers get an empty arguments Bundle; the fragment reads nothing from it.
            return MineFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Backed by lazyEnabled, which starts as true until setLazyEnabled changes it.
     */
    override fun isLazyEnabled(): Boolean {
        return lazyEnabled
    }

    override fun setLazyEnabled(enabled: Boolean) {
        lazyEnabled = enabled
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return binding.root
    }

    /**
     * Re-syncs the night icon every time the fragment becomes visible, so the icon follows the
     * current backdrop mode.
     */
    override fun onFragmentVisible() {
        super.onFragmentVisible()
        binding.nightMode.setImageResource(if (ReaderParamsUtil.isDarkBackdropMode) R.drawable.ic_mine_mode_night else R.drawable.ic_mine_mode_day)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        bindClickListeners()
    }

    /**
     * Once user info is refreshed, initView repaints every field from the updated account;
     * refreshAccount does the same for outside callers.
     */
    override fun onLazyLoad() {
        accountViewModel.refreshUserInfo {
            initView()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // The status bar height drives both the guideline and the top padding, so the header
        // content starts below the status bar.
        binding.statusBarGuideline.setGuidelineBegin(BasicResource.statusBarHeight)
        binding.userInfoLayout.setPadding(0, BasicResource.statusBarHeight, 0, 0)

        // Every initView call makes the request again; the loop is started only when none runs.
        bookViewModel.loadHotSearchWords {
            startHotSearchWordLoop()
        }

        // If the user is logged in but currentAccount() returns null, the let block is skipped and
        // the avatar, name, money and score keep whatever they showed before.
        if (UserManager.isLoggedIn()) {
            val account = AccountViewModel.currentAccount()
            account?.let {
                // A null avatar is passed on as an empty string rather than null.
                binding.avatarIcon.loadImage(it.avatar ?: "")
                binding.nickname.setText(it.nickname)

                binding.money.setText(it.money)
                binding.score.setText(it.score.toString())
                // The VIP branch shows the remaining-time string and renew styling. Otherwise the
                // button text comes from the account's sub_show_word, with the open styling.
                if (it.isVip) {
                    binding.vipTitle.text = "VIP会员生效中"
                    binding.vipDesc.text = "有效期剩余${it.over_vip_time_str}"
                    binding.vipButton.text = "续费会员"
                    binding.vipButton.setTextColor(BasicResource.terracotta)
                    binding.vipButton.setBackgroundResource(R.drawable.bg_mine_vip_renew)
                } else {
                    binding.vipTitle.text = "开通会员"
                    binding.vipDesc.text = "畅享无广告、听书等特权"
                    binding.vipButton.text = it.sub_show_word
                    binding.vipButton.setTextColor(BasicResource.white)
                    binding.vipButton.setBackgroundResource(R.drawable.bg_mine_vip_open)
                }
            }
        } else {
            binding.avatarIcon.setImageResource(R.drawable.ic_mine_default_avatar)
            binding.nickname.setText("未登录")
            binding.money.setText("--")
            binding.score.setText("--")
        }

        val user = UserManager.getUser()
        // The ID falls back from the user id to the device id, and then to "--". For example, with
        // no user and an empty device id, the text reads "ID: --".
        val uid = user?.id ?: DeviceIdProvider.getDeviceId().ifNullOrEmpty { "--" }
        binding.userId.text = "ID: $uid"

        // Withdraw is only ever hidden here; initView has no branch that sets it visible.
        if (BasicVariable.isProMode){
            binding.rlWithdraw.visibility = android.view.View.GONE
        }

        // The VIP card visibility is set on every call, so it tracks the debug flag each time the
        // view is refreshed.
        if (BasicVariable.isDebugEnabled){
            binding.vipCardLayout.visibility = android.view.View.GONE
        }else{
            binding.vipCardLayout.visibility = android.view.View.VISIBLE
        }
    }

    private fun bindClickListeners() {
        // Leaving night mode restores the theme saved in backgroundIndex. Entering it first stores
        // the current theme there and then sets 61. For example, themeMode 3 becomes
        // backgroundIndex 3 and themeMode 61, and the next tap restores 3 if isNightMode() then
        // reports true.
        binding.nightMode.setOnClickListener {
            if (ReaderSettingUtils.isNightMode()) {
                ReaderSetting.themeMode = ReaderSetting.backgroundIndex
            } else {
                ReaderSetting.backgroundIndex = ReaderSetting.themeMode
                ReaderSetting.themeMode = 61
            }

            binding.nightMode.setImageResource(if (ReaderParamsUtil.isDarkBackdropMode) R.drawable.ic_mine_mode_night else R.drawable.ic_mine_mode_day)

            (activity as BaseActivity).initNightShadowView(ReaderSettingUtils.isNightMode(), true)
        }

        // When the user is already logged in, a tap on the header does nothing.
        binding.userInfoLayout.setOnClickListener {
            if (!UserManager.isLoggedIn()) {
                WXEntryActivity.startLogin(requireActivity())
            }
        }

        binding.vipCardLayout.singleClick {
            VipCenterActivity.startActivity(requireActivity())
        }

        binding.rlWithdraw.singleClick {
            NavHelper.openWithdraw(requireActivity())
        }

        binding.historyLayout.setDebouncedClick {
            startActivity(Intent(requireActivity(), BookHistoryActivity::class.java))
        }

        binding.setting.setDebouncedClick {
            SettingActivity.startSettingActivity(requireActivity())
        }

        binding.preferencesSetting.singleClick {
            showPreferencesDialog()
        }

        binding.connectService.singleClick {
            // The customer-service URL comes from the app config and is opened with mode argument
            // 2.
            MobWebViewActivity.open(requireActivity(), AppConfigHelper.appConfig.wechat_kf_ul, 2)
        }

        binding.privacy.setOnClickListener {
            MobWebViewActivity.start(requireActivity(), AppConfigHelper.appConfig.loadPrivacyUrl())
        }

        binding.userPolicy.setOnClickListener {
            MobWebViewActivity.start(requireActivity(), AppConfigHelper.appConfig.loadPolicyUrl())
        }

        binding.teenMode.setDebouncedClick {
            TeenModeActivity.startActivity(requireActivity())
        }

        binding.dyShopCard.setDebouncedClick {
            ContainerActivity.startFragment(requireActivity(), MobDYShopFragment::class.java)
        }

        binding.withdrawHistoryCard.setDebouncedClick {
            ContainerActivity.startFragment(requireActivity(), MiniCashDetailFragment::class.java)
        }

        binding.searchLayout.setOnClickListener {
            openSearch()
        }

        binding.clearCache.setOnClickListener {
            showClearCacheDialog()
        }
    }

    /**
     * The early return ensures that repeated initView callbacks leave a single rotation running.
     */
    private fun startHotSearchWordLoop() {
        if (hotWordJob?.isActive == true) return
        // Because the job runs in lifecycleScope, it is cancelled when the fragment's lifecycle is
        // destroyed, and the loop ends at its pending delay.
        hotWordJob = this.lifecycleScope.launch {
            setHotSearchWord()
        }
    }

    // Shows a random hot search word, then again every 10 seconds; stops when there are none.
    private suspend fun setHotSearchWord() {
        // The list is read from BookViewModel's companion rather than the fragment's bookViewModel
        // instance.
        val list = BookViewModel.getHotSearchWords()
        // An empty or missing list ends the loop for good; only a later startHotSearchWordLoop
        // call can start it again.
        if (!list.isNotEmptyCollection()) {
            return
        }
        binding.hotSearchWord.setText(list.random())

        delay(10000)
        // Each round calls itself again after the pause instead of looping inside one call.
        setHotSearchWord()
    }

    private fun showPreferencesDialog() {
        NovelPreferencesSettingDialog.show(requireActivity())
    }

    private fun openSearch() {
        // The search opens pre-filled with whichever hot word is currently displayed, or with the
        // text the view held before any word was set.
        SearchBookActivity.startActivity(
            requireContext(),
            binding.hotSearchWord.text.toString(),
            false
        )
    }

    private fun showClearCacheDialog() {
        this.clearCacheDialog.show()
    }

    /**
     * This is a public entry point for hosts to refresh account data; it follows the same path as
     * onLazyLoad.
     */
    fun refreshAccount() {
        this.accountViewModel.refreshUserInfo {
            this.initView()
        }
    }
}
