/*
 * Shows the user's bookshelf in a grid RecyclerView with pull-to-refresh, a "guess you like"
 * section that pages in below the books, a multi-select delete mode, a login banner and exposure
 * tracking. Book data comes from BookshelfViewModel.loadBooks through the LiveData observed in
 * observeBooks into onBooksChanged. That method refills the books list shared with the adapter and
 * then updates the empty view, guess section, exposure, guide hand and banner. Edit mode is driven
 * by adapter actions, the remove popup and the delete dialog, and leaving it reloads the shelf.
 * Events the host must handle, such as editor-bar changes or opening the bookstore, go out through
 * actionCallback as strings.
 */
package com.torbebex.reader.module.home.child.main

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.torbebex.basic.BasicAnimations
import com.torbebex.basic.BasicResource
import com.torbebex.basic.BasicVariable
import com.torbebex.basic.bean.Book
import com.torbebex.basic.extensions.postMainDelayed
import com.torbebex.basic.extensions.runOnMain
import com.torbebex.reader.adapter.bookshelf.BookGridHolder
import com.torbebex.reader.adapter.bookshelf.BookListHolder
import com.torbebex.reader.adapter.bookshelf.ShelfGridLayoutManager
import com.torbebex.reader.adapter.bookshelf.ShelfSpanSizeLookup
import com.torbebex.reader.dialog.BookshelfDeleteDialog
import com.torbebex.reader.helper.BookRouterHelper
import com.torbebex.reader.module.home.HomeActivity
import com.torbebex.reader.module.weChart.WXEntryActivity
import com.torbebex.reader.popup.CommonRemovePopup
import com.torbebex.reader.viewModel.BookshelfViewModel
import com.torbebex.reader.widget.loading.LoadingStatusView
import com.calmeno.novel.ui.activity.VipCenterActivity
import com.mitabex.basic.bean.user.BasicResultV5
import com.mitabex.basic.ext.isNotEmptyCollection
import net.ralterio.kit.utils.setDebouncedClick
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.rx.SchedulerHelper
import com.renrezo.base.BaseFragment
import com.renrezo.base.utils.NetworkUtil
import com.renrezo.base.utils.ToastUtil
import com.renrezo.bookshelf.BookshelfAdapter
import com.gyf.immersionbar.ImmersionBar
import com.talrovan.reader.R
import com.talrovan.reader.databinding.FragmentBookshelfBinding
import com.talrovan.reader.databinding.ViewBookshelfRefreshBinding
import io.reactivex.rxkotlin.subscribeBy
import kotlin.math.abs
import net.ralterio.kit.app.core.BookExposeHelper
import net.ralterio.kit.app.core.ExposeInfo
import net.ralterio.kit.app.core.SensorsUtils
import net.ralterio.kit.ui.widget.pulllist.SuperSwipeRefreshLayout
import net.ralterio.kit.utils.book.CommonContract
import net.ralterio.kit.utils.user.UserManager

/**
 * 书架
 */
class BookshelfFragment(
    val actionCallback: (action: String) -> Unit = {}
) : BaseFragment() {

    companion object {
        /**
         * Sent as the first argument of the guess-list request in loadGuessBooks.
         */
        private const val SHELF_NAME = "书架"

        /** 刷新间隔 ***/
        private const val REFRESH_INTERVAL_MS = 30000
    }

    /**
     * 是否已经点击关闭banner，如果点击关闭，不显示banner
     */
    private var loginBannerClosed = false

    /**
     * 上次刷新时间
     */
    private var lastRefreshTime: Long = 0

    /**
     * 书架上显示的书籍对象集合
     */
    private var books = ArrayList<Book>()

    // Lazy, so onCreateView returns the same root view instance every time it is called on this
    // fragment.
    private val binding: FragmentBookshelfBinding by lazy { FragmentBookshelfBinding.inflate(layoutInflater) }
    private val viewModel: BookshelfViewModel by lazy { ViewModelProvider(this)[BookshelfViewModel::class.java] }
    // Six spans per row; the ShelfSpanSizeLookup set in initRecyclerView decides how many spans
    // each item takes.
    private val layoutManager: ShelfGridLayoutManager by lazy { ShelfGridLayoutManager(activity, 6) }
    // Overlays binding.container; shown in onViewCreated and hidden on each book-list delivery in
    // onBooksChanged.
    private val loadingStatus: LoadingStatusView by lazy { LoadingStatusView(requireActivity(), binding.container, false) }
    // Built with the books list object that onBooksChanged clears and refills in place rather than
    // replacing. Adapter actions are dispatched by string type, and unknown types are ignored.
    val adapter: BookshelfAdapter by lazy {
        BookshelfAdapter(books, true).apply {
            setOnLoadMoreListener { loadMoreBooks() }
            setOnActionListener { type, map ->
                when (type) {
                    "BookClick" -> {
                        // If either map entry is missing, the click is dropped.
                        val book = map?.get("book") as Book?
                        val position = map?.get("position") as Int?
                        if (book != null && position != null) {
                            onBookClick(book, position)
                        }
                    }

                    "BookLongClick" -> {
                        onBookLongPress()
                    }

                    "start_vip_center" -> {
                        VipCenterActivity.startActivity(requireActivity())
                    }

                    "start_bookstore" -> {
                        actionCallback("start_bookstore")
                    }

                    "ReadTask" -> {
                        // Logged-in users open HomeActivity with argument 2; others are sent to
                        // login first.
                        if (UserManager.isLoggedIn()) HomeActivity.startActivity(
                            requireContext(), 2
                        )
                        else WXEntryActivity.startLogin(requireActivity())
                    }
                }
            }
        }
    }
    // In edit mode, "delete" opens the confirmation dialog and "select_all" applies the popup's
    // checkbox state to every book.
    private val removePopup: CommonRemovePopup by lazy {
        CommonRemovePopup(requireActivity()).apply {
            setOnActionListener {
                when (it) {
                    "delete" -> {
                        deleteDialog.showDialog()
                    }

                    "select_all" -> {
                        setAllSelected(isSelectAllChecked())
                    }
                }
            }
        }
    }
    private val deleteDialog: BookshelfDeleteDialog by lazy {
        BookshelfDeleteDialog(requireActivity()).apply {
            // "delete" runs only when the adapter has a selection and passes the dialog's checkbox
            // flag on; "cancel" leaves edit mode.
            setOnActionListener { type, isCheckNotify ->
                when (type) {
                    "delete" -> if (adapter.getSelectedBooks().isNotEmpty()) deleteBooks(
                        adapter.getSelectedBooks(), isCheckNotify
                    )

                    "cancel" -> {
                        actionCallback("hide_shelf_editor")
                        exitEditMode()
                    }
                }
            }
        }
    }

    // 曝光统计
    private var exposeHelper: BookExposeHelper? = null

    // 下拉刷新头部布局
    private val refreshBinding: ViewBookshelfRefreshBinding by lazy {
        // Inflated without a parent because createHeaderView hands its root to refreshLayout; the
        // pull listener later updates its children.
        ViewBookshelfRefreshBinding.inflate(
            layoutInflater, null, false
        )
    }

    /**
     * 书架加载初始化
     */
    private fun initRecyclerView() {
        binding.refreshLayout.setHeaderViewBackgroundColor(Color.TRANSPARENT)
        binding.refreshLayout.setHeaderView(createHeaderView())
        binding.refreshLayout.setTargetScrollWithLayout(true)
        // Keeps up to 12 spare views of view type 0 in the recycled pool.
        binding.content.recycledViewPool.setMaxRecycledViews(0, 12)
        // The span lookup is set before the layout manager is attached to the list.
        layoutManager.spanSizeLookup = ShelfSpanSizeLookup(adapter)
        binding.content.layoutManager = layoutManager
        binding.content.isFocusable = false

        // Zero durations, together with disabled change animations below, make the frequent
        // notifyDataSetChanged refreshes redraw at once.
        binding.content.itemAnimator?.addDuration = 0
        binding.content.itemAnimator?.changeDuration = 0
        binding.content.itemAnimator?.moveDuration = 0
        binding.content.itemAnimator?.removeDuration = 0
        // 设置为 false，禁用 Change 动画
        (binding.content.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        binding.content.adapter = adapter
        binding.content.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        // Asks getExposeInfos for each holder; it is released and cleared in onDestroyView.
        exposeHelper =
            BookExposeHelper(binding.content, "book_shelf", "book_shelf") { holder -> getExposeInfos(holder) }
    }

    // -------------------  初始化之外的代码 --------------------

    /**
     * 下拉刷新的HeaderView
     */
    private fun createHeaderView(): View {
        refreshBinding.refreshText.text = ("下拉刷新")
        refreshBinding.refreshArrow.visibility = VISIBLE
        refreshBinding.refreshArrow.setImageResource(R.drawable.ic_refresh_arrow)
        refreshBinding.refreshProgress.visibility = GONE
        return refreshBinding.root
    }

    /**
     * 检查刷新网络
     */
    private fun checkRefreshNetwork() {
        val netCode = NetworkUtil.getNetworkType()
        // Type 80 is handled as no connection: the spinner stops and the network-unavailable toast
        // shows.
        if (netCode == 80) {
            binding.refreshLayout.setRefreshing(false)
            if (isAdded) ToastUtil.showToast(R.string.network_unavailable, 2000L)
        } else if (abs(System.currentTimeMillis() - lastRefreshTime) > REFRESH_INTERVAL_MS) {
            lastRefreshTime = System.currentTimeMillis()
            reloadBookshelf()
            // Closes the header right after starting the load, without waiting for the view
            // model's data.
            binding.refreshLayout.finishRefresh()
            if (isAdded) ToastUtil.showToast(R.string.refresh_complete, 2000L)
        } else {
            binding.refreshLayout.finishRefresh()
            if (isAdded) ToastUtil.showToast(R.string.refresh_complete, 2000L)
        }
    }

    /** 隐藏手势引导  ***/
    private fun hideGuideHand() {
        binding.hand.visibility = GONE
        binding.hand.animation = null
        // Clearing the global flag means the guide plays again only after something sets
        // BasicVariable.isDeleteMode.
        BasicVariable.isDeleteMode = false
    }

    /**
     * 显示手势引导动画
     */
    private fun showGuideHand() {
        binding.run {
            runCatching {
                // Shown only when the global flag is set and children are laid out. The hand is
                // anchored to child index 1, so with a single child nothing appears.
                if (BasicVariable.isDeleteMode && layoutManager.childCount >= 1) {
                    content.scrollToPosition(0)
                    val secondChild = layoutManager.getChildAt(1)
                    if (secondChild != null) {
                        val layoutParams = hand.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.topMargin =
                            secondChild.bottom - BasicResource.toPxValue(60)
                        layoutParams.leftMargin =
                            secondChild.right - BasicResource.toPxValue(30)
                        hand.layoutParams = layoutParams
                        hand.visibility = VISIBLE
                        BasicAnimations.playHand(
                            hand, 12f, 1000L, 3
                        ) {
                            // Runs when the hand animation finishes, hiding it and clearing the
                            // flag.
                            hideGuideHand()
                        }
                    }
                }
            }.exceptionOrNull()?.printStackTrace()
        }
    }

    /**
     * 启动书籍的点击事件
     */
    @SuppressLint("SetTextI18n")
    private fun onBookClick(book: Book, position: Int) {
        // Rejects positions outside the current books list, such as a stale position reported
        // after a reload.
        if (position < 0 || position >= books.size) return
        // While editing, a tap toggles selection and refreshes the popup count and host editor
        // instead of opening the book.
        if (adapter.isEditMode()) {
            // 多选状态
            adapter.toggleSelection(position)
            removePopup.setSelectedCount(adapter.getSelectedCount())
            actionCallback("refresh_shelf_editor")
            return
        }
        // 神策埋点
        SensorsUtils.trackBookClick(
            book.bookId,
            position.toString(),
            "book_shelf",
            "book_shelf",
            book.reqId ?: "",
            BookExposeHelper.getExposeData(book.bookId)
        )
        // Tracking is sent before routing so it carries the exposure data for this book.
        BookRouterHelper.openFromShelf(requireActivity(), book)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Shows the refresh spinner when no books have arrived yet.
        if (books.isEmpty())   // 如果没有书籍 则显示刷新状态
            binding.refreshLayout.setRefreshing(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onDestroyView() {
        // Nulled after release so the safe calls in onPause and onResume skip it until a new one
        // is built.
        exposeHelper?.release()
        exposeHelper = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
        exposeHelper?.pause()
    }

    override fun onResume() {
        super.onResume()
        exposeHelper?.resume()
        // Reloads on every resume; this path ignores the REFRESH_INTERVAL_MS throttle.
        reloadBookshelf()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // observeBooks runs last so the first delivery finds the adapter and exposeHelper ready.
        // It uses viewLifecycleOwner, so it cannot run earlier than this callback.
        loadingStatus.showLoading(false)
        initRecyclerView()
        // 设置刷新监听
        binding.refreshLayout.setOnPullRefreshListener(object :
            SuperSwipeRefreshLayout.OnPullRefreshListener {
            override fun onPullStateChanged(isPullDown: Boolean) {
                refreshBinding.refreshProgress.setVisibility(GONE)
                // The text switches to release-to-refresh while isPullDown is true, and the arrow
                // turns 180 degrees to match.
                refreshBinding.refreshText.text = if (isPullDown) "松开刷新" else "下拉刷新"
                refreshBinding.refreshArrow.visibility = VISIBLE
                refreshBinding.refreshArrow.setRotation(if (isPullDown) 180f else 0f)
            }

            override fun onPullDistanceChanged(distance: Int) {}

            override fun onRefresh() {
                refreshBinding.refreshText.text = "正在刷新"
                refreshBinding.refreshArrow.visibility = GONE
                refreshBinding.refreshProgress.visibility = VISIBLE
                checkRefreshNetwork()
            }
        })
        // 登录按钮
        binding.login.setDebouncedClick {
            WXEntryActivity.startLogin(requireActivity())
        }
        // banner关闭按钮点击事件
        binding.close.setDebouncedClick {
            // Remembered for this fragment instance, so updateLoginBanner stops changing the
            // banner afterwards.
            loginBannerClosed = true
            binding.loginBanner.visibility = GONE
        }
        binding.emptyView.action.setDebouncedClick {
            actionCallback(
                "start_bookstore"
            )
        }
        observeBooks()
    }

    /***
     *
     * 书籍删除
     * @param bookList 书籍集合
     */
    fun deleteBooks(bookList: ArrayList<Book>, isChecked: Boolean) {
        // The completion callback goes through dismissEditorAsync, which moves UI work onto the
        // main thread.
        viewModel.deleteBooks(bookList, isChecked) {
            dismissEditorAsync()
        }
    }

    private fun dismissEditorAsync() {
        runOnMain {
            exitEditor()
        }
    }

    /***
     * 隐藏编辑弹框
     */
    private fun exitEditor() {
        // 改变书架为不可编辑模式
        exitEditMode()
        // Both exitEditMode and closeDeleteDialog send hide_shelf_editor and call reloadBookshelf.
        closeDeleteDialog()
    }

    /**
     * 点击长按事件
     */
    private fun onBookLongPress() {
        // A long press only enters edit mode; it does nothing if editing is already on.
        if (!adapter.isEditMode()) {
            enterEditMode()
        }
    }

    /**
     * 设置书架排序方式后刷新书架
     */
    fun updateShelfMode(sortType: Int) {
        // The sort type is stored through CommonContract before the reload is requested.
        CommonContract.setBookListSortType(sortType)
        reloadBookshelf()
    }

    /**
     * 退出编辑状态
     */
    fun exitEditMode() {
        // Pull is re-enabled here even for an empty shelf; the reload's onBooksChanged then
        // applies updateEmptyView's rule again.
        binding.refreshLayout.setPullToRefreshEnabled(true)
        adapter.setEditMode(false)
        removePopup.setSelectedCount(0)
        removePopup.setSelectAllChecked(false)
        removePopup.hide()
        actionCallback("hide_shelf_editor")
        reloadBookshelf()
    }

    /**
     * 进入书架删除编辑页面
     */
    @SuppressLint("SetTextI18n")
    fun enterEditMode() {
        // Pull-to-refresh is disabled while selecting, so the pull gesture is unavailable during
        // edit mode.
        binding.refreshLayout.setPullToRefreshEnabled(false)
        adapter.setEditMode(true)
        removePopup.showAt(binding.container)
        removePopup.setSelectedCount(adapter.getSelectedCount())
        actionCallback("show_shelf_editor")
    }

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        ImmersionBar.with(this, false).apply {
            statusBarDarkFont(true)
            init()
        }
    }

    /**
     * 刷新书架数据
     */
    fun reloadBookshelf() {
        // Skips the load when there is no activity or it is finishing.
        if (activity == null || activity!!.isFinishing) return
        viewModel.loadBooks()
    }

    /**
     * 加载猜你喜欢
     */
    private fun loadGuessBooks() {
        // Sets the loading flag before the request is made. The next page is the adapter's current
        // page plus one, for example 2 becomes 3, and each page holds 10 books.
        if (!adapter.canLoadMoreGuess()) return
        adapter.setGuessLoading(true)
        val pageIndex = adapter.getGuessPage() + 1
        ApiService.requestService.requestBookCityGuessList(
            SHELF_NAME, pageIndex, 10, "", "", "", ""
        ).compose(SchedulerHelper.schedulerHelper()).subscribeBy(
            onNext = {
                onGuessLoaded(it)
            }, onError = {
                onGuessLoadError(it)
            })
    }

    /**
     * 猜你喜欢加载更多
     */
    private fun loadMoreBooks() {
        loadGuessBooks()
    }

    /**
     * 应用书籍列表
     */
    private fun applyBookList(bookList: List<Book>?) {
        // The guess section is visible only when the shelf has books. It fetches only when
        // switching from hidden to visible, so a reload of a non-empty shelf sends no new guess
        // request.
        val hasBooks = !(bookList.isNullOrEmpty())
        val wasGuessVisible = adapter.isGuessVisible()
        adapter.setGuessVisible(hasBooks)
        if (hasBooks && !wasGuessVisible) {
            loadGuessBooks()
        }
    }

    /**
     *  更新登录提示条
     */
    private fun updateLoginBanner() {
        // Once the banner is closed, login changes no longer affect it.
        if (!loginBannerClosed) {
            if (!UserManager.isLoggedIn()) {
                binding.loginBanner.visibility = VISIBLE
            } else {
                binding.loginBanner.visibility = GONE
            }
        }
    }

    private fun getExposeInfos(holder: RecyclerView.ViewHolder): List<ExposeInfo> {
        // Only book holders produce exposure. The adapter position indexes books directly and is
        // reported 1-based, so position 0 becomes 1.
        if (holder !is BookGridHolder && holder !is BookListHolder) return emptyList()
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION || position >= books.size) return emptyList()
        val book = books[position]
        if (book.bookId.isEmpty()) return emptyList()
        return listOf(
            ExposeInfo(
                book.bookId,
                position + 1,
                ""
            )
        )
    }

    /**猜你喜欢加载失败**/
    private fun onGuessLoadError(it: Throwable) {
        // An error ends paging and clears the loading flag.
        adapter.setGuessLoading(false)
        adapter.setGuessHasMore(false)
    }

    /**猜你喜欢加载完成**/
    private fun onGuessLoaded(it: BasicResultV5<List<Book>>) {
        // A usable, non-empty page is appended and keeps paging open; an unusable or empty result
        // ends paging. The loading flag is cleared in both cases.
        if (it.checkResultAvailable() && it.data.isNotEmptyCollection()) {
            adapter.addGuessBooks(it.data ?: emptyList())
            adapter.notifyGuessChanged()
            adapter.setGuessHasMore(true)
        } else {
            adapter.setGuessHasMore(false)
        }
        adapter.setGuessLoading(false)
    }

    /**更新空状态**/
    private fun updateEmptyView() {
        // An empty shelf shows the empty view and disables pull-to-refresh; a non-empty shelf
        // reverses both.
        if (!isAdded) return
        if (activity != null && !activity!!.isFinishing) {
            if (books.isEmpty()) {
                binding.refreshLayout.setPullToRefreshEnabled(false)
                binding.emptyView.root.visibility = VISIBLE
            } else {
                binding.refreshLayout.setPullToRefreshEnabled(true)
                binding.emptyView.root.visibility = GONE
            }
        }
    }

    /**延迟显示手势引导**/
    private fun onGuideDelay() {
        //判断是否应该展示书籍移动手势
        showGuideHand()
    }

    /**
     * 书架数据变化
     *
     * @param bookList 书籍列表
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun onBooksChanged(bookList: ArrayList<Book>?) {
        // Order matters: books are refilled before the empty view, guess section and adapter
        // refresh read them, and exposure is refreshed after the data set changes.
        loadingStatus.hideLoading()
        books.clear()
        if (!(bookList.isNullOrEmpty())) {
            books.addAll(bookList)
        }
        updateEmptyView()
        applyBookList(bookList)
        adapter.notifyDataSetChanged()
        exposeHelper?.refresh()
        // The one-second delay gives the list time to lay out children before showGuideHand reads
        // child index 1.
        postMainDelayed(1000L) {
            onGuideDelay()
        }
        updateLoginBanner()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeBooks() {
        // Bound to viewLifecycleOwner, so updates stop after onDestroyView.
        viewModel.getBookList().observe(viewLifecycleOwner) {
            onBooksChanged(it)
        }
    }

    /**
     * 全选/取消全选
     */
    @SuppressLint("SetTextI18n")
    fun setAllSelected(isSelectedAll: Boolean) {
        // Updates the popup count and asks the host to redraw its editor, as single taps do.
        adapter.selectAll(isSelectedAll)
        removePopup.setSelectedCount(adapter.getSelectedCount())
        actionCallback("refresh_shelf_editor")
    }

    fun getSelectedCount(): Int {
        return adapter.getSelectedCount()
    }

    /**
     * 是否处于编辑模式
     */
    fun isEditing() = if (!isAdded && !isVisible) false else adapter.isEditMode()

    fun canSelectAll() = adapter.canSelectAll()

    /**
     * 关闭删除弹框
     */
    fun closeDeleteDialog() {
        // Does nothing once the activity is gone or finishing. Otherwise it dismisses the dialog,
        // tells the host and reloads the shelf.
        if (activity == null || activity!!.isFinishing) return
        deleteDialog.dismissDialog()
        actionCallback("hide_shelf_editor")
        reloadBookshelf()
    }

    /**
     * 清空选择
     */
    fun clearSelection() {
        adapter.clearSelection()
    }
}
