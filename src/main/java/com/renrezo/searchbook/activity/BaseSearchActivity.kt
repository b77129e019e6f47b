/*
 * Runs a search screen. It inflates a header layout supplied by a subclass into a shared
 * container, and stacks recommendation, history, suggestion and result fragments in one slot,
 * switching between them by hiding the current fragment and showing the next. Typing drives the
 * switch: cleaned empty input shows history and non-empty input shows suggestions, while the
 * search button, the Enter key, a recommendation, a suggestion or a history keyword opens results
 * and calls search. The textWatcherEnabled flag, shared between the text watcher and the click and
 * result callbacks, decides whether text set in code reopens suggestions. The input hint shows a
 * passed-in hot word first, then cycles through the loaded hot search words every 10 seconds.
 */
package com.renrezo.searchbook.activity

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.mitabex.basic.ext.isNotEmptyCollection
import com.mitabex.basic.ext.isNotEmptyString
import com.mitabex.basic.ext.loge
import com.mitabex.basic.ext.showKeyboard
import com.renrezo.base.BaseActivity
import com.renrezo.base.utils.ToastUtil
import com.renrezo.searchbook.fragment.HistoryFragment
import com.renrezo.searchbook.fragment.SearchRecommendFragment
import com.renrezo.searchbook.fragment.SearchResultFragment
import com.renrezo.searchbook.fragment.SuggestFragment
import com.renrezo.searchbook.interfaces.OnKeyWordListener
import com.renrezo.searchbook.interfaces.OnResultListener
import com.renrezo.searchbook.model.BookViewModel
import com.talrovan.reader.R
import com.talrovan.reader.databinding.ActivityBaseSearchBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.ralterio.kit.utils.AppUtils
import net.ralterio.kit.utils.Tools

/**
 * Subclasses supply only the header layout through getLayoutId. That layout must contain views
 * with the ids that initView and onClick look up.
 */
abstract class BaseSearchActivity : BaseActivity(), View.OnClickListener, TextWatcher,
    OnKeyWordListener {

    private lateinit var headView: View
    private lateinit var defaultRelativeLayout: RelativeLayout
    private lateinit var searchButton: View
    private lateinit var inputEditText: EditText
    private lateinit var backImgView: ImageView
    private lateinit var clearImgView: ImageView

    override val softInputMode: Void? = null

    /**
     * The fragment that showFragment hides before it shows the next one. It starts as the
     * recommendation fragment.
     */
    protected var currentFragment: Fragment? = null
    /**
     * False after a result callback fills the box, so afterTextChanged ignores that text. It is
     * set back to true by the clear icon or by tapping the input.
     */
    private var textWatcherEnabled = true

    // create when use
    private val recommendFragment: SearchRecommendFragment by lazy {
        SearchRecommendFragment()
    }

    protected val historyFragment: HistoryFragment by lazy {
        HistoryFragment()
    }

    protected val suggestFragment: SuggestFragment by lazy {
        SuggestFragment()
    }

    val searchResultFragment: SearchResultFragment by lazy {
        SearchResultFragment()
    }

    private val bookViewModel: BookViewModel by viewModels()

    private val hotWord: String? by lazy { intent.getStringExtra("hotWord") }

    abstract fun getLayoutId(): Int

    private val binding: ActivityBaseSearchBinding by lazy { ActivityBaseSearchBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Inflated without a parent and then added to searchHeadLayout by hand.
        headView = LayoutInflater.from(this).inflate(getLayoutId(), null, false)
        binding.searchHeadLayout.addView(headView)
        // initView must run first, because every later step reads the lateinit views it assigns.
        initView()
        initFragments()
        initListener()
        initKeyListener()
        initHistoryFragment()
        setupRecommendListener()
        setSuggestClickListener()
        setupResultListener()
        initSearchWords()
    }

    override fun onResume() {
        super.onResume()
        // Posted to the edit text with a 200 ms delay, so it runs after onResume has returned.
        inputEditText.postDelayed({
            inputEditText.showKeyboard()
        }, 200)
    }

    private fun initSearchWords() {
        // With a hotWord extra, that word stays as the hint for 10 s and then rotation begins.
        // Without one, the hot words are requested at once.
        if (hotWord.isNotEmptyString()) {
            inputEditText.hint = hotWord
            // 10s 后切换成下一个搜索词
            lifecycleScope.launch {
                delay(10000)
                requestHotSearchWords()
            }
        } else {
            requestHotSearchWords()
        }
    }

    private fun requestHotSearchWords() {
        // The callback starts the rotation in lifecycleScope because rotateSearchHint suspends,
        // and the loop is cancelled with the activity's lifecycle.
        bookViewModel.loadHotSearchWords {
            lifecycleScope.launch {
                rotateSearchHint()
            }
        }

    }

    /**
     * 更改文本示例:热词不为空,自动更新,10s 更换一次
     */
    private suspend fun rotateSearchHint() {
        // An empty hot word list ends the rotation and leaves the current hint in place. The guard
        // also keeps random() from being called on an empty list.
        if (!BookViewModel.getHotSearchWords().isNotEmptyCollection()) {
            return
        }
        inputEditText.hint = BookViewModel.getHotSearchWords().random()
        delay(10 * 1000)
        // Calls itself after each 10 s delay, so the hint changes until the list empties or the
        // scope is cancelled.
        rotateSearchHint()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.npo -> {
                handleBack()
            }

            // Re-enabling the watcher first lets setText("") reach afterTextChanged, which then
            // shows history.
            R.id.xuu -> {
                textWatcherEnabled = true
                inputEditText.setText("")
                clearImgView.visibility = View.GONE
                showSoftKeyboard(inputEditText)
            }

            // Clearing hasMore here stops performSearch from returning early on the next submit.
            R.id.smw1,
            R.id.ia -> {
                textWatcherEnabled = true
                searchResultFragment.hasMore = false
                setInputActive(true)
                if (!inputEditText.isFocusable)
                    showSuggest()
                // 有输入内容获得焦点，显示联想
                if (inputEditText.text.toString().isNotEmpty())
                    showSuggest()
                searchResultFragment.notifyDataChanged()

            }

            // Tapping the search button also runs performSearch, the same path as
            // onKeyWordSelected.
            R.id.abc -> {
                performSearch("0")
            }
        }
    }

    private fun initListener() {
        backImgView.setOnClickListener(this)
        clearImgView.setOnClickListener(this)
        searchButton.setOnClickListener(this)
        inputEditText.setOnClickListener(this)
        inputEditText.addTextChangedListener(this)
    }

    private fun initKeyListener() {
        inputEditText.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Returning true consumes the Enter key, so the edit text does not handle it
                // further.
                performSearch("1")
                true
            } else {
                false
            }
        }
    }

    private fun performSearch(fr: String) {
        var searchWords = inputEditText.text.toString()
        // Empty input falls back to the hint. For example, with text "" and hint "novel", the box
        // is set to "novel" and that word is searched.
        if (searchWords.isEmpty()) {
            searchWords = (inputEditText.hint ?: "").toString()
            // If the watcher is enabled, this setText shows and loads suggestions first, and
            // showFragment below then switches to results.
            inputEditText.setText(searchWords)
        }
        // Input and hint that are empty or whitespace only show a toast and start no search.
        if (TextUtils.isEmpty(searchWords.trim())) {
            ToastUtil.showToast(R.string.myl)
        } else {
            // The search is dropped when AppUtils.isFastClick reports the current time or when
            // searchResultFragment.hasMore is set.
            if (AppUtils.isFastClick(System.currentTimeMillis())) return
            if (searchResultFragment.hasMore) return
            showFragment(searchResultFragment)
            searchResultFragment.notifyDataChanged()
            searchResultFragment.search(searchWords)
            hideKeyboard()
        }
    }

    /**
     * While results are visible, back returns to recommendations. Otherwise it closes the
     * activity. onBackPressed follows the same rule.
     */
    open fun handleBack() {
        if (searchResultFragment.isVisible) {
            showRecommendFragment()
        } else {
            finish()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (searchResultFragment.isVisible) {
            showRecommendFragment()
        } else {
            super.onBackPressed()
        }
    }

    private fun showRecommendFragment() {
        // runCatching silently swallows any exception here, including the IllegalStateException
        // that commit throws once state is saved.
        runCatching {
            // setText(null) can pass through afterTextChanged to showHistory, so the transaction
            // below hides history as well as results.
            inputEditText.setText(null)
            initSearchWords()
            currentFragment = recommendFragment
            supportFragmentManager.beginTransaction()
                .hide(searchResultFragment)
                .hide(historyFragment)
                .show(recommendFragment)
                .commit()
        }
    }

    /**
     * 显示历史
     */
    open fun showHistory() {
        showFragment(historyFragment)
        historyFragment.loadHistory()
    }

    /**
     * 传给 HistoryFragment 处理
     */
    open fun initHistoryFragment() {
        // The history fragment reports a chosen keyword back through onKeyWordSelected.
        historyFragment.keyWordListener = this
    }

    open fun showSoftKeyboard(view: View?) {
        val handler = Handler()
        // Runs after 500 ms. A null view makes it do nothing.
        handler.postDelayed(Runnable {
            val inputManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (view != null) {
                inputManager.showSoftInput(view, 0)
            }
        }, 500)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (!textWatcherEnabled) return
        // The clear icon shows only for non-empty, focused input. Any other case hides the
        // icon.
        if (s.toString().isNotEmpty() && inputEditText.isFocused) {
            clearImgView.visibility = View.VISIBLE
        } else {
            clearImgView.visibility = View.GONE
        }

        // The cleaned string decides which fragment shows, but loadSuggest receives the raw text
        // of the box.
        val input = AppUtils.cleanString(s.toString())
        Tools.checkInput(input)
        if (input.isNullOrEmpty()) {
            showHistory()
        } else {
            showFragment(suggestFragment)
            suggestFragment.loadSuggest(inputEditText.text.toString())
        }
    }

    /**
     * 推荐监听
     */
    open fun setupRecommendListener() {
        recommendFragment.setResultListener(object : OnResultListener<String> {
            override fun onSuccess(result: String) {
                // This listener does not turn the watcher off, so setKeyword can show and load
                // suggestions before showFragment switches to results.
                setKeyword(result)
                setInputActive(false)
                showFragment(searchResultFragment)
                searchResultFragment.search(result)
            }
        })
    }

    /**
     * 关键词搜索监听
     */
    open fun setupResultListener() {
        searchResultFragment.resultListener = object : OnResultListener<String> {
            override fun onSuccess(result: String) {
                // Turns the watcher off before setKeyword, so the keyword that comes back does not
                // reopen suggestions.
                textWatcherEnabled = false
                setKeyword(result)
                setInputActive(false)
                showFragment(searchResultFragment)
            }
        }
    }

    /**
     * 提供给 Fragment 显示 contentView
     */
    fun showFragment(fragment: Fragment) {
        // Showing the current fragment again skips the hide. commitAllowingStateLoss keeps both
        // transactions from throwing after state is saved.
        if (currentFragment != null && currentFragment != fragment) {
            supportFragmentManager.beginTransaction().hide(currentFragment!!)
                .commitAllowingStateLoss()
        }
        currentFragment = fragment
        supportFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
    }

    /**
     * 输入框显示更新
     */
    fun setKeyword(keyword: String) {
        defaultRelativeLayout.visibility = View.VISIBLE
        inputEditText.requestFocus()
        // Selection goes to the end of the text. For "abc", the cursor lands at index 3.
        inputEditText.setText(keyword)
        inputEditText.setSelection(keyword.length)
    }

    /**
     * 输入框状态
     */
    fun setInputActive(yes: Boolean) {
        // One flag drives both the cursor and the clear icon, so an inactive box also hides the
        // icon.
        inputEditText.isCursorVisible = yes
        clearImgView.visibility = if (yes) View.VISIBLE else View.GONE
    }

    open fun showSuggest() {
        showFragment(suggestFragment)
        suggestFragment.loadSuggest(inputEditText.text.toString())
    }

    /**
     * 隐藏输入法
     */
    override fun hideKeyboard() {
        try {
            val imm: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // A null currentFocus passes a null token. Any exception is logged, not rethrown.
            imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (throwable: Throwable) {
            loge(this, throwable.message.toString())
        }
    }

    open fun initFragments() {
        // The recommendation fragment is the only one added without hide, so it starts visible and
        // matches currentFragment.
        currentFragment = recommendFragment

        // Fragments the system restored into the container after a re-creation give way to these.
        supportFragmentManager.fragments.filter { it.id == R.id.cpwp }
            .forEach { supportFragmentManager.beginTransaction().remove(it).commit() }
        supportFragmentManager.beginTransaction().add(R.id.cpwp, recommendFragment)
            .commit()
        supportFragmentManager.beginTransaction().add(R.id.cpwp, historyFragment)
            .hide(historyFragment).commit()
        supportFragmentManager.beginTransaction().add(R.id.cpwp, suggestFragment)
            .hide(suggestFragment).commit()
        supportFragmentManager.beginTransaction().add(R.id.cpwp, searchResultFragment)
            .hide(searchResultFragment).commit()
        // The result fragment is given the result layout from this activity's binding.
        searchResultFragment.resultView = binding.resultLayout
    }

    open fun initView() {
        backImgView = headView.findViewById(R.id.npo)
        clearImgView = headView.findViewById(R.id.xuu)
        searchButton = headView.findViewById(R.id.abc)
        inputEditText = headView.findViewById(R.id.smw1)
        defaultRelativeLayout = headView.findViewById(R.id.ia)
        defaultRelativeLayout.visibility = View.VISIBLE
    }

    open fun setSuggestClickListener() {
        suggestFragment.setOnSuggestClickListener(object : SuggestFragment.OnSuggestClickListener {
            // The suggestion's search type and action go to search unchanged.
            override fun onSuggestClick(history: String, searchType: String, action: Int) {
                setKeyword(history)
                showFragment(searchResultFragment)
                searchResultFragment
                    .search(
                        history,
                        searchType,
                        action
                    )
            }
        })
    }

    override fun onKeyWordSelected(s: String?) {
        // A null keyword becomes "". The search button click then runs performSearch, which falls
        // back to the hint for an empty box.
        setKeyword(s ?: "")
        searchButton.performClick()
        setInputActive(false)
    }
}
