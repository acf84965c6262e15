/*
 * Runs the game search screen. While the user types, the trimmed text goes to
 * SearchViewModel.updateSearchContent, and each searchKeyWordsLiveData emission swaps the content
 * area for a keyword list. Submitting a query (search button, IME action, keyword, history chip or
 * hint) goes through performSearch, which shows the paged result list fed by searchResultLiveData.
 * The shared needUpdateKeyWords flag is cleared before any programmatic setText so the watcher
 * skips one keyword request and the keyword list does not hide fresh results. Back steps through
 * hiding the keyboard, clearing results, a once-a-day add-widget dialog, and finally navigating
 * up.
 */
package com.fenririx.play.search

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.Insets
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenririx.Logger
import com.fenririx.play.ShareViewModel
import com.fenririx.play.appwidget.AppWidgetUtil
import com.fenririx.play.binding.navigateUpFrom
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.game.NoNetworkView
import com.fenririx.play.game.GameLauncher
import com.fenririx.play.game.shortcut.ShortcutUtils
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.KeyboardHeightHelper
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.home.AppStatus
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.isErrorList
import com.fenririx.play.instant.service.ServiceUtils
import com.fenririx.play.helper.applyPressEffect
import com.fenririx.play.ui.base.BaseFragment
import com.fenririx.play.ui.base.EdgeInsetsAware
import com.fenririx.play.ui.widget.CustomGridLayoutManager
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentSearchBinding

import app.toast.SafeToast as ToastUtil
import miuix.appcompat.app.AlertDialog

/**
 * Implements KeyboardHeightListener only to track keyboardHeight, and EdgeInsetsAware to pad its
 * lists with the bottom system inset.
 */
@StabilityInferred(parameters = 0)
class SearchFragment : BaseFragment<FragmentSearchBinding>(R.layout.fragment_search),
    KeyboardHeightHelper.KeyboardHeightListener, EdgeInsetsAware {
    /**
     * Created by initNamesResult on the first keyword emission; until then every ?. call on it
     * does nothing.
     */
    private var searchKeyWordsAdapter: SearchKeyWordsAdapter? = null
    /**
     * Last height reported through onKeyboardHeightChange; the back handler treats a value above 0
     * as "the keyboard was open".
     */
    private var keyboardHeight = 0
    private var searchGuessLikeAdapter: SearchGuessLikeAdapter? = null
    private var popularAdapter: SearchPopularGameAdapter? = null
    /**
     * Filled from the "word" argument; while empty, the search button just searches whatever the
     * field holds, even when that is blank.
     */
    private var hint = ""
    /**
     * Registered in onViewCreated and launched only from the widget dialog's click handler.
     */
    private var pinWidgetPermissionLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Kept as one instance so onDestroyView removes the same watcher that initView added.
     */
    private val textChangeListener: SearchTextWatcher = SearchTextWatcher()
    private lateinit var imm: InputMethodManager

    private inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Reads the field itself instead of s. Whitespace-only input such as "   " trims to
            // empty and takes the cleared branch.
            val searchContent: CharSequence = binding.searchLayout.etSearch.text ?: ""
            if (TextUtils.isEmpty(searchContent.trim())) {
                binding.searchLayout.ivClear.visibility = View.GONE
                binding.searchLayout.tvSearch.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.G
                    )
                )
                // Clearing both adapters and swapping back to the content layout puts the screen
                // in its idle state.
                searchKeyWordsAdapter?.updateData(null)
                searchResultAdapter?.setNewData(null)
                binding.resultLayout.visibility = View.GONE
                binding.contentLayout.visibility = View.VISIBLE
            } else {
                binding.searchLayout.ivClear.visibility = View.VISIBLE
                binding.searchLayout.tvSearch.isEnabled = true
                binding.searchLayout.tvSearch.setTextColor(Color.parseColor("#0D84FF"))
                // When false, the text was set by code right before performSearch. A keyword
                // emission would call initNamesResult and hide rvResult, so the request is
                // skipped.
                if (needUpdateKeyWords) {
                    searchViewModel.updateSearchContent(
                        binding.searchLayout.etSearch.text.toString().trim()
                    )
                }
            }
            // Reset after every change, so a false value suppresses exactly one text change.
            needUpdateKeyWords = true
        }
    }


    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentSearchBinding =
        FragmentSearchBinding::inflate


    private lateinit var searchViewModel: SearchViewModel
    private lateinit var shareViewModel: ShareViewModel
    private var searchResultAdapter: SearchResultAdapter? = null // 搜索结果adapter
    private var adapterEmptyView: NoNetworkView? = null
    /**
     * Set to false by the hint, keyword and history click paths just before they call setText.
     */
    private var needUpdateKeyWords: Boolean = true

    override fun initView() {
        // Keyboard height tracking is active only while the root is attached. The listener removes
        // itself on detach, so it unregisters once and does not come back if the same root is
        // attached again.
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                //注册键盘
                KeyboardHeightHelper.getInstance()
                    .registerKeyboardListener(this@SearchFragment, binding.root, true)
            }

            override fun onViewDetachedFromWindow(v: View) {
                //解绑键盘
                KeyboardHeightHelper.getInstance()
                    .registerKeyboardListener(this@SearchFragment, binding.root, false)
                v.removeOnAttachStateChangeListener(this)
            }
        })
        // Every keyboard show and hide call in this class goes through imm, so it must be set
        // before any of those handlers run.
        imm = ServiceUtils.getService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val binding = binding.searchLayout
        binding.etSearch.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                imm.showSoftInput(binding.etSearch, 0)
            }
        }
        binding.etSearch.isFocusable = true
        binding.etSearch.isFocusableInTouchMode = true
        // Requesting focus fires the focus listener above, which opens the soft keyboard.
        binding.etSearch.requestFocus()
        binding.etSearch.setPadding(
            DeviceInfo.dpToPx(16f, context),
            0,
            DeviceInfo.dpToPx(35f, context),
            0
        )
        binding.etSearch.addTextChangedListener(textChangeListener)
        // The IME search action is always consumed. It runs a search only when tvSearch is
        // enabled, by replaying its click.
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (this@SearchFragment.binding.searchLayout.tvSearch.isEnabled) {
                    this@SearchFragment.binding.searchLayout.tvSearch.performClick()
                }
                true
            } else {
                false
            }
        }
        binding.ivBack.visibility = View.VISIBLE
        binding.tvSearch.visibility = View.VISIBLE
        // Steps run in order, and each one can end the click. First, if the keyboard was just
        // hidden and keyboardHeight is above 0, the press only closes the keyboard. Second,
        // visible results are cleared through ivClear. Third, the widget dialog is offered, and if
        // it is not shown the fragment navigates up.
        binding.ivBack.setOnClickListener {
            // hideSoftInputFromWindow returns true only when it actually hid a visible keyboard.
            if (imm.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)) {
                if (keyboardHeight > 0) {
                    return@setOnClickListener
                }
            }

            //是否显示搜索结果
            if (this@SearchFragment.binding.resultLayout.visibility == View.VISIBLE) {
                // 是，点击删除按钮，清空搜索结果
                binding.ivClear.performClick()
                return@setOnClickListener
            }

            // 显示加桌面widget弹框，如果不被显示，则返回
            if (!showAddWidgetDialogIfNeeded()) {
                // 返回上一页面.
                navigateUpFrom(this@SearchFragment)
            }
        }
        binding.tvSearch.setOnClickListener {
            // The empty check does not trim. An empty field with a hint fills in the hint and
            // searches with source "bar_hint", while "  " falls through to "button" with an empty
            // trimmed query.
            if (binding.etSearch.text.isNullOrEmpty() && hint.isNotEmpty()) {
                needUpdateKeyWords = false
                this@SearchFragment.binding.searchLayout.etSearch.setText(hint)
                this@SearchFragment.binding.searchLayout.etSearch.setSelection(hint.length)
                performSearch("bar_hint")
                return@setOnClickListener
            }
            performSearch("button")
        }
        binding.tvSearch.applyPressEffect()
        binding.ivSearch.visibility = View.GONE
        binding.ivClear.setOnClickListener {
            // setText("") also fires the watcher's empty branch, which does the same clearing as
            // the lines below.
            binding.etSearch.setText("")
            searchResultAdapter?.setNewData(null)
            searchKeyWordsAdapter?.updateData(null)
            this@SearchFragment.binding.resultLayout.visibility = View.GONE
            this@SearchFragment.binding.contentLayout.visibility = View.VISIBLE
        }
        // Confirming the dialog passes null to updateHistory; the negative button only dismisses
        // it.
        this@SearchFragment.binding.ivDelete.setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.V))
                .setPositiveButton(getString(R.string.U))
                { _, _ ->
                    searchViewModel.updateHistory(null)
                }
                .setNegativeButton(getString(R.string.T), null)
                .create()
                .show()
        }
        // Tapping the idle content area only hides the keyboard.
        this@SearchFragment.binding.contentLayout.setOnClickListener {
            imm.hideSoftInputFromWindow(
                this@SearchFragment.binding.searchLayout.etSearch.windowToken,
                0
            )
        }
        this@SearchFragment.binding.tvPop.setColorArray(
            intArrayOf(
                Color.parseColor("#FF431D"),
                Color.parseColor("#FFA100")
            )
        )
        this@SearchFragment.binding.tvRec.setColorArray(
            intArrayOf(
                Color.parseColor("#1D6CFF"),
                Color.parseColor("#00BBFF")
            )
        )
    }

    /**
     * Navigation bar colour for this screen, read from a colour resource.
     */
    override fun applyVisualNavigationBarColor(): Int? {
        return ContextCompat.getColor(requireContext(), R.color.w)
    }

    /**
     * Only the bottom padding changes, set to the bottom inset. Together with clipToPadding =
     * false in the init methods, the last rows can scroll clear of the system bar.
     */
    override fun applyVisualInsetsAdaptation(insets: Insets) {
        binding.rvKeyWords.setPadding(
            binding.rvKeyWords.paddingLeft,
            binding.rvKeyWords.paddingTop,
            binding.rvKeyWords.paddingRight,
            insets.bottom,
        )
        binding.rvResult.setPadding(
            binding.rvResult.paddingLeft,
            binding.rvResult.paddingTop,
            binding.rvResult.paddingRight,
            insets.bottom,
        )
        binding.contentLayout.setPadding(
            binding.contentLayout.paddingLeft,
            binding.contentLayout.paddingTop,
            binding.contentLayout.paddingRight,
            insets.bottom,
        )
    }

    /**
     * Order matters. The result list is reset or created first, then searchFrom is set on the view
     * model before searchGame reads it. The adapter gets the same trimmed text the query used.
     */
    private fun performSearch(searchFrom: String) {
        val binding = binding.searchLayout
        imm.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
        initGamesResult()
        searchViewModel.searchFrom = searchFrom
        searchViewModel.searchGame(binding.etSearch.text.toString().trim())
        searchResultAdapter?.searchContent = binding.etSearch.text.toString().trim()
    }

    /**
     * Makes the result list the visible part of resultLayout. If the adapter is already attached
     * to rvResult it is only emptied, so load-more and click wiring are built once per view.
     */
    private fun initGamesResult() {
        binding.resultLayout.visibility = View.VISIBLE
        binding.contentLayout.visibility = View.GONE
        binding.rvResult.visibility = View.VISIBLE
        binding.rvKeyWords.visibility = View.GONE
        binding.tvNoResult.visibility = View.GONE
        if (searchResultAdapter != null && binding.rvResult.adapter === searchResultAdapter) {
            searchResultAdapter?.setNewData(null)
            return
        }
        binding.rvResult.clipChildren = false
        binding.rvResult.clipToPadding = false
        val adapter = SearchResultAdapter(requireContext(), null)
        adapter.bindToRecyclerView(binding.rvResult)
        adapter.disableLoadMoreIfNotFullPage()
        adapter.setPreLoadNumber(1)
        adapter.setEnableLoadMore(true)
        // Load-more repeats searchGame for the current trimmed field text with isLoadMore = true.
        // isBindingValid is checked first because this callback reads the binding.
        adapter.setOnLoadMoreListener(
            {
                //加载更多
                if (isBindingValid()) {
                    searchViewModel.searchGame(
                        binding.searchLayout.etSearch.text.toString().trim(),
                        isLoadMore = true
                    )
                }
            },
            binding.rvResult
        )
        // The empty view's retry listener has an empty body.
        val emptyView = NoNetworkView(requireContext(), NoNetworkView.RetryListener { })
        this@SearchFragment.adapterEmptyView = emptyView
        adapter.emptyView = emptyView.rootView
        // 游戏被点击
        adapter.onGameClickListener = { appIntegrityItem ->
            GameLauncher.launchGame(requireContext(), appIntegrityItem, shareViewModel)
        }
        // 广告埋点
        adapter.onAdsTrackCallback = { clickList ->
            searchViewModel.trackUrl(clickList)
        }
        // Stored only after full setup, so the reuse check above sees a finished adapter.
        searchResultAdapter = adapter
    }

    /**
     * Mirrors initGamesResult for the keyword list: it shows rvKeyWords, hides rvResult, and
     * reuses the adapter by emptying it.
     */
    private fun initNamesResult() {
        binding.resultLayout.visibility = View.VISIBLE
        binding.contentLayout.visibility = View.GONE
        binding.rvKeyWords.visibility = View.VISIBLE
        binding.rvResult.visibility = View.GONE
        binding.tvNoResult.visibility = View.GONE
        if (searchKeyWordsAdapter != null && binding.rvKeyWords.adapter === searchKeyWordsAdapter) {
            searchKeyWordsAdapter?.updateData(null)
            return
        }
        binding.rvKeyWords.clipChildren = false
        binding.rvKeyWords.clipToPadding = false
        val adapter = SearchKeyWordsAdapter()
        binding.rvKeyWords.adapter = adapter
        // A keyword tap fills the field without triggering a keyword request, then searches with
        // source "related".
        adapter.onNameClickListener = { name ->
            needUpdateKeyWords = false
            binding.searchLayout.etSearch.setText(name)
            binding.searchLayout.etSearch.setSelection(name.length)
            performSearch("related")
        }
        searchKeyWordsAdapter = adapter
    }

    /**
     * Only the first non-null, non-empty list builds the section; later emissions return early
     * once popularAdapter is attached. A null or empty list leaves the views untouched.
     */
    private fun initPopularGames(popularGames: List<GameItem>?) {
        if (popularAdapter != null && binding.rvPop.adapter === popularAdapter) return
        if (popularGames.isNullOrEmpty()) return
        binding.tvPop.visibility = View.VISIBLE
        binding.rvPop.visibility = View.VISIBLE
        binding.rvPop.setHasFixedSize(true)
        // A horizontal grid with span count 5 stacks items into 5 rows. For example, 12 games fill
        // 3 columns of 5, 5 and 2.
        val layoutManager = GridLayoutManager(requireContext(), 5, GridLayoutManager.HORIZONTAL, false)
        binding.rvPop.layoutManager = layoutManager
        val adapter = SearchPopularGameAdapter(popularGames)
        adapter.onItemClickListener = { gameItem ->
            GameLauncher.launchGame(requireContext(), gameItem, shareViewModel)
        }
        popularAdapter = adapter
        binding.rvPop.adapter = popularAdapter
    }

    private fun initGuessLikeGames(guessLikeGames: List<GameItem>?) {
        // This guard also keeps the item decoration below from being added twice, since
        // decorations add up on the same RecyclerView.
        if (searchGuessLikeAdapter != null && binding.rvRec.adapter === searchGuessLikeAdapter) return
        if (guessLikeGames.isNullOrEmpty()) return

        binding.tvRec.visibility = View.VISIBLE
        binding.rvRec.visibility = View.VISIBLE
        binding.rvRec.setHasFixedSize(true)
        binding.rvRec.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Each item gets a 12dp offset on its left, right and bottom.
            private val space = DeviceInfo.dpToPx(12f, context)
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left = space
                outRect.right = space
                outRect.bottom = space
            }
        })
        // Span count 4.
        val layoutManager = CustomGridLayoutManager(requireContext(), 4)
        binding.rvRec.layoutManager = layoutManager
        searchGuessLikeAdapter = SearchGuessLikeAdapter(guessLikeGames)
        binding.rvRec.adapter = searchGuessLikeAdapter
        searchGuessLikeAdapter?.onItemClickListener = { gameItem ->
            GameLauncher.launchGame(requireContext(), gameItem, shareViewModel)
        }
    }

    override fun interceptBackPressed() = true

    /**
     * System back replays the ivBack click, so it goes through the same keyboard, results and
     * widget-dialog steps.
     */
    override fun onBackPressed(): Boolean {
        binding.searchLayout.ivBack.performClick()
        return false
    }

    override fun onDestroyView() {
        // Done before super.onDestroyView(), while binding is still read here.
        binding.searchLayout.etSearch.removeTextChangedListener(textChangeListener)
        super.onDestroyView()
    }

    override fun onKeyboardHeightChange(height: Int) {
        this.keyboardHeight = height
    }

    override fun addStatusBarMarginByToolBar() = true

    /**
     * Clears focus and hides the keyboard whenever the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        binding.searchLayout.etSearch.clearFocus()
        imm.hideSoftInputFromWindow(binding.searchLayout.etSearch.windowToken, 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The application-scope ShareViewModel is passed to GameLauncher on every game click.
        // SearchViewModel is scoped to this fragment.
        shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)
        searchViewModel = getFragmentViewModel(SearchViewModel::class.java)
        searchViewModel.searchHistoryLiveData.observe(viewLifecycleOwner) { updateHistory(it) }
        // A null value is ignored. After any non-null list is handled,
        // searchResultLiveData.clear() is called.
        searchViewModel.searchResultLiveData.observe(viewLifecycleOwner) { list ->
            if (list != null) {
                // A list for which isErrorList is true is not added as data. It shows "no
                // result" when nothing has loaded yet; otherwise it shows a toast and marks the
                // load-more attempt as failed.
                if (list.isErrorList()) {
                    if (searchResultAdapter != null && searchResultAdapter?.data?.isEmpty() == true) {
                        binding.tvNoResult.visibility = View.VISIBLE
                        binding.rvResult.visibility = View.GONE
                    } else {
                        ToastUtil.makeText(requireContext(), R.string.F1, 0).show()
                        searchResultAdapter?.loadMoreFail()
                    }
                } else if (list.isEmpty()) {
                    // An empty page ends load-more. The false argument is passed through to the
                    // adapter's loadMoreEnd.
                    searchResultAdapter?.loadMoreEnd(false)
                } else {
                    // A real page is appended to what the adapter already holds, then loading
                    // completes.
                    searchResultAdapter?.addData(list)
                    searchResultAdapter?.loadMoreComplete()
                }
                searchViewModel.searchResultLiveData.clear()
            }
        }
        // Emitting true ends load-more whatever pages are already shown.
        searchViewModel.lastPageLiveData.observe(viewLifecycleOwner) { isLastPage: Boolean ->
            if (isLastPage) {
                searchResultAdapter?.loadMoreEnd(false)
            }
        }
        searchViewModel.miniCardLoadingLiveData.observe(viewLifecycleOwner) { event ->
            val pkgName = event.pkgName
            // States 2 through 5 report a download or install step. State 6 reports "fail" with no
            // event type and passes event.reason as the error code. Other values do nothing.
            when(event.state){
                /// 开始下载
                2->{
                    report(pkgName,"download","start")
                    Logger.log("miniCard", "notifyInstallResultDownloadStart pkgName:$pkgName")
                }
                /// 下载成功
                3->{
                    report(pkgName,"download","success")
                    Logger.log("miniCard", "notifyInstallResultDownloadSuccess pkgName:$pkgName")
                }
                /// 开始安装
                4->{
                    report(pkgName,"install","start")
                    Logger.log("miniCard", "notifyInstallResultInstallStart pkgName:$pkgName")
                }
                /// 安装成功
                5->{
                    report(pkgName,"install","success")
                    // Install success is the only state that also updates the result list, marking
                    // the package STATUS_INSTALLED.
                    searchResultAdapter?.updateApkStatus(pkgName,AppStatus.STATUS_INSTALLED)
                    Logger.log("miniCard", "notifyInstallResultInstallSuccess pkgName:$pkgName")
                }
                6->{
                    val reason = event.reason
                    report(pkgName,null,"fail",reason)
                    Logger.log("miniCard", "InstallResultFail pkgName:$pkgName,reason:$reason")
                }
            }
        }
        searchViewModel.searchPopularLiveData.observe(viewLifecycleOwner) { initPopularGames(it) }
        searchViewModel.guessLikeLiveData.observe(viewLifecycleOwner) { initGuessLikeGames(it) }
        // Every emission switches the view to the keyword list and hides the results, which is why
        // programmatic setText calls clear needUpdateKeyWords first.
        searchViewModel.searchKeyWordsLiveData.observe(viewLifecycleOwner) { list ->
            initNamesResult()
            searchKeyWordsAdapter?.searchContent = binding.searchLayout.etSearch.text.toString()
                .trim()
            searchKeyWordsAdapter?.updateData(list)
        }
        // Called after all observers are registered.
        searchViewModel.initData()
        // A "word" argument becomes the field's single hint item and the stored hint.
        this@SearchFragment.arguments?.getString("word")?.let {
            binding.searchLayout.etSearch.setHintItems(listOf(it))
            hint = it
        }
        // AndroidX requires result launchers to be registered before the fragment reaches STARTED,
        // which onViewCreated satisfies.
        pinWidgetPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // Refresh the shortcut state once the launched screen returns.
            ShortcutUtils.checkAppOpsState()
            // After returning from the launched screen, the search widget is pinned only if
            // isOpDefault is true after checkAppOpsState re-reads the state.
            if (ShortcutUtils.isOpDefault()) {
                AppWidgetUtil.requestPinWidget(AppWidgetUtil.WidgetType.SEARCH)
            }
        }
        FirebaseReportHelper.reportWithParam(
            "imp_game_pageview",
            "tab", "search"
        )
    }


    /**
     * Rebuilds every history chip on each emission. An empty list hides the section, and the
     * spacing is set only when the section goes from hidden to visible.
     */
    private fun updateHistory(searchHistory: List<String>) {
        if (searchHistory.isEmpty()) {
            binding.historyLayout.visibility = View.GONE
        } else {
            if (binding.historyLayout.visibility != View.VISIBLE) {
                binding.historyRecord.setSpacing(
                    DeviceInfo.dpToPx(12f, requireContext()),
                    DeviceInfo.dpToPx(12f, requireContext())
                )
                binding.historyLayout.visibility = View.VISIBLE
            }
            binding.historyRecord.removeAllViews()
            searchHistory.forEach { history ->
                val displayText = if (history.length > 15) {
                    history.substring(0, 12) + "..."
                } else {
                    history
                }
                val tv = TextView(context).apply {
                    gravity = Gravity.CENTER
                    minWidth = DeviceInfo.dpToPx(48f, context)
                    setPadding(
                        DeviceInfo.dpToPx(12f, context),
                        DeviceInfo.dpToPx(6f, context),
                        DeviceInfo.dpToPx(12f, context),
                        DeviceInfo.dpToPx(6f, context)
                    )
                    setBackgroundResource(R.drawable.A)
                    // The tag holds the full, untruncated entry, so a tap searches the full text
                    // rather than the shortened label.
                    tag = history
                    text = displayText
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.H))
                    typeface = ResourcesCompat.getFont(requireContext(), R.font.c)
                }
                binding.historyRecord.addView(tv)
                tv.setOnClickListener {
                    needUpdateKeyWords = false
                    // Uses the tag when present and falls back to the shown text; the selection
                    // goes to the end of whichever was used.
                    binding.searchLayout.etSearch.setText(tv.tag?.toString() ?: tv.text.toString())
                    binding.searchLayout.etSearch.setSelection(tv.tag?.toString()?.length ?: tv.text.toString().length)
                    performSearch("history")
                }
            }
        }
    }

    /**
     * Returns true only when the dialog is shown. Every condition must hold, including not having
     * shown it already on the current calendar day.
     */
    private fun showAddWidgetDialogIfNeeded(): Boolean {
        if (AppWidgetUtil.isPinWidgetSupportedCached() &&
            AppWidgetUtil.isWidgetEnabled(null) &&
            !AppWidgetUtil.isWidgetEnabled(AppWidgetUtil.WidgetType.SEARCH) &&
            !DeviceInfo.isTouchExplorationEnabled() &&
            RemoteConfig.getWidgetSearchPopup() &&
            !DateUtils.isToday(PrefHelper.lastShowAddSearchWidgetDialogTimestamp)) {

            // The timestamp is written before the dialog appears, so it counts as shown even if
            // the user dismisses it at once.
            PrefHelper.lastShowAddSearchWidgetDialogTimestamp = System.currentTimeMillis()

            // Slots 0 to 1 take the first two popular games and slots 2 to 3 the first two
            // guess-like games. Missing entries stay null; for example, one popular game leaves
            // slot 1 null.
            val gameItems = MutableList<GameItem?>(4) { null }

            searchViewModel.searchPopularLiveData.value?.let { popularGames ->
                gameItems[0] = popularGames.getOrNull(0)
                gameItems[1] = popularGames.getOrNull(1)
            }

            searchViewModel.guessLikeLiveData.value?.let { guessLikeGames ->
                gameItems[2] = guessLikeGames.getOrNull(0)
                gameItems[3] = guessLikeGames.getOrNull(1)
            }

            val searchWidgetDialog = SearchWidgetDialog(requireContext(), gameItems, hint)
            searchWidgetDialog.setClickListener {
                ShortcutUtils.checkAppOpsState()
                // When isOpAllowed is true, a toast is shown and the permission intent is launched
                // if getPermissionIntent returns one. Otherwise the search widget pin is requested
                // directly.
                if (ShortcutUtils.isOpAllowed()) {
                    ToastUtil.makeText(requireContext(), R.string.s2, 0).show()
                    AppWidgetUtil.getPermissionIntent(requireContext())?.let { intent ->
                        pinWidgetPermissionLauncher?.launch(intent)
                    }
                } else {
                    AppWidgetUtil.requestPinWidget(AppWidgetUtil.WidgetType.SEARCH)
                }
            }
            searchWidgetDialog.show()
            // Reported right after show() with the source "search_page".
            AppWidgetUtil.reportWidgetEvent("show", "search_page")
            return true
        }
        return false
    }

    /**
     * 上报小卡片的下载/安装事件.
     */
    private fun report(packageName: String?, eventType:String?,state: String,errorCode:Int? = null) {
            // Nothing is reported unless the result adapter has an item with apkInfo for the
            // package. The error code parameter is added only when one is given.
            searchResultAdapter?.getApkItem(packageName)?.apkInfo?.let {
                val params = HashMap<String, String>()
                params["event_type"] = eventType?:""
                params["package_name"] = it.packageName
                params["statue"] = state
                params["type"] = it.cardType.toString()
                errorCode?.let { res->params["errorcode"] = res.toString() }
                FirebaseReportHelper.reportWithParams("minicard", params)
            }
    }

}
