/*
 * Runs a search screen with an input box, a recommend and suggestion area, and a two-page
 * ViewPager of game and post results. onCreate reads the intent, then builds the presenters, tabs,
 * fragments and listeners in that order, and onResume turns the input and soft keyboard back on.
 * Typing sends text to suggestPresenter, and the keyboard's search action calls search, which
 * stores currentQuery, records a tracking event, clears both fragments and asks resultPresenter
 * for results. currentQuery and isGameSearch are shared state: page switches, retry and network
 * recovery read them to reload the selected page.
 */
package com.xiaomi.glgm.search.ui

import unnamed.InputMethodUtils

import unnamed.CountFormatter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import net.lucode.hackware.magicindicator.MagicIndicator

import com.xiaomi.glgm.R
import com.xiaomi.glgm.base.http.beans.RefBase
import com.xiaomi.glgm.base.swipeback.BaseSwipeBackActivity


import unnamed.ConnectivityEvent
import unnamed.TrackParams
import unnamed.RefEventTracker
import unnamed.HistoryPresenter
import unnamed.IndicatorHelper
import com.fenririx.Logger
import unnamed.NetworkUtils
import unnamed.PostDataListener
import unnamed.SearchGamesFragment
import unnamed.SearchPostsFragment
import unnamed.SearchQuery
import unnamed.SearchResultPresenter
import unnamed.SearchSuggestPresenter
import unnamed.TabPagerAdapter
import unnamed.ViewUtils

class SearchActivity : BaseSwipeBackActivity(), PostDataListener {

    private var gamesFragment: SearchGamesFragment? = null
    private var postsFragment: SearchPostsFragment? = null
    private var resultPresenter: SearchResultPresenter? = null
    private var suggestPresenter: SearchSuggestPresenter? = null

    /**
     * True selects page 0 (games) and false selects page 1 (posts); it is set first from the
     * intent and later from whichever page is selected.
     */
    private var isGameSearch = true
    /**
     * Starts with empty text, so the first non-blank search always differs and runs, while
     * showResultPage returns early on empty text, so a retry before any search does nothing.
     */
    private var currentQuery = SearchQuery("")

    override fun shouldMonitorNetwork() = true

    override fun initViews() {
        setContentView(R.layout.activity_search)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
    }

    override fun onResume() {
        super.onResume()
        RefEventTracker.trackPage(refBase)
        configureSearchInput()
    }

    fun initialize() {
        parseIntent()
        initPresenters()
        initContent()
        setupListeners()
    }

    fun initPresenters() {
        resultPresenter = SearchResultPresenter(this)
        HistoryPresenter(this)
        suggestPresenter = SearchSuggestPresenter(this)
    }

    fun initContent() {
        setupTabs()
        setupFragments()

        // 无网络时显示错误页
        if (NetworkUtils.isDisconnected(appContext)) {
            ViewUtils.hide(loadingView)
            ViewUtils.show(errorView)
        }
    }

    fun setupListeners() {
        backButton.setOnClickListener { finish() }

        // A tap on the error view only shows a toast; reloading happens through onRetry or
        // onNetworkEvent.
        ViewUtils.setOnClickListener({ showToast(R.string.common_net_error) }, errorView)

        // Clearing the text fires afterTextChanged with length 0, which switches the screen back
        // to the recommend state.
        ViewUtils.setOnClickListener({
            RefEventTracker.trackClick(getRefBase(), "search_clear")
            showSoftInput()
            searchInputView.text.clear()
        }, clearInput)

        // Only IME_ACTION_SEARCH is consumed by returning true; any other action returns false so
        // the default editor handling still runs.
        searchInputView.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val query = searchInputView.text.toString()
                search(SearchQuery(query))
                true
            } else {
                false
            }
        }

        searchInputView.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                searchInputView.setCursorVisible(hasFocus);
            }
        }

        searchInputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Empty text hides the clear button, drops suggestions and shows recommendations; any
            // other text shows the button and asks for suggestions.
            override fun afterTextChanged(s: Editable) {
                if (s.length == 0) {
                    ViewUtils.hide(clearInput)
                    suggestPresenter?.clear()
                    showRecommendState()
                } else {
                    ViewUtils.show(clearInput)
                    updateSuggestions(s.toString())
                }
            }
        })
    }

    fun configureSearchInput() {
        searchInputView.isClickable = true
        searchInputView.isCursorVisible = true
        searchInputView.isFocusable = true
        searchInputView.isFocusableInTouchMode = true
        showSoftInput()
        // Each resume sets a new click listener, which replaces the one set before.
        searchInputView.setOnClickListener { RefEventTracker.trackClick(getRefBase(), "search_input") }
    }

    private fun showSoftInput() {
        InputMethodUtils.showSoftInput(this, searchInputView)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    fun parseIntent() {
        // The entrance extra is required; "type_game" selects games, and any other value,
        // including a null one passed to start, selects posts.
        if (intent.extras == null || !intent.hasExtra("extra_search_entrance")) {
            Logger.info("SearchActivity", "finishSearch for invalid param")
            finish()
            return
        }
        isGameSearch = intent.getStringExtra("extra_search_entrance") == "type_game"
    }

    fun setupTabs() {
        val titles = listOf(*getStringArray(R.array.search_tabs))
        val cursorWidth = getDimensionPixelSize(R.dimen.search_indicator_width)

        val commonNavigator = IndicatorHelper.createNavigator(titles, searchResultViewPager, cursorWidth)
        IndicatorHelper.bind(this, indicator, commonNavigator, searchResultViewPager)
        // The tracked tab is read from currentItem when the click is handled, not from the clicked
        // index.
        commonNavigator.setOnTabClickListener {
            when (searchResultViewPager.currentItem) {
                0 -> RefEventTracker.trackClick(refBase, "tab_search_games")
                1 -> RefEventTracker.trackClick(refBase, "tab_search_posts")
            }
        }
    }

    fun clearResults() {
        gamesFragment?.clearResults()
        postsFragment?.clearResults()
    }

    fun setupFragments() {
        // Fragments already held by the fragment manager, such as after recreation, are reused,
        // and new ones are created only for the slots still null.
        supportFragmentManager.fragments.forEach {
            when (it) {
                is SearchGamesFragment -> gamesFragment = it
                is SearchPostsFragment -> postsFragment = it
            }
        }
        gamesFragment = gamesFragment ?: SearchGamesFragment()
        // Each fragment gets its own RefBase with a separate page name, sharing the activity's
        // refs and posChain.
        val gameRefBase = RefBase("games_search_game", refBase.refs)
        gameRefBase.posChain = refBase.posChain
        gamesFragment?.refBase = gameRefBase
        postsFragment = postsFragment ?: SearchPostsFragment()
        val postRefBase = RefBase("games_search_post", refBase.refs)
        postRefBase.posChain = refBase.posChain
        postsFragment?.refBase = postRefBase

        postsFragment?.setParentPager(searchResultViewPager)
        searchResultViewPager.adapter = TabPagerAdapter(
                supportFragmentManager,
                listOf(gamesFragment, postsFragment))
        searchResultViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Pushes currentQuery into the page that became visible, makes that fragment the
            // refProvider and syncs isGameSearch, so the next search's tracking type and target
            // page follow the tab.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        gamesFragment?.setQuery(currentQuery)
                        refProvider = gamesFragment
                    }
                    1 -> {
                        postsFragment?.setQuery(currentQuery)
                        refProvider = postsFragment
                    }
                }
                isGameSearch = position == 0
                RefEventTracker.trackPage(refBase)
            }
        })
    }

    private fun showRecommendState() {
        ViewUtils.hide(loadingView)
        ViewUtils.hide(errorView)
        ViewUtils.hide(emptyView)
        resultPresenter?.hideResults()
        ViewUtils.show(recommendContainer)
        ViewUtils.hide(resultContainer)
    }

    fun showResultState() {
        ViewUtils.hide(loadingView)
        ViewUtils.hide(errorView)
        ViewUtils.hide(emptyView)
        resultPresenter?.reset()
        ViewUtils.hide(recommendContainer)
        suggestPresenter?.clear()
        ViewUtils.show(resultContainer)
        // Always points refProvider at the games fragment, whichever page is showing.
        refProvider = gamesFragment
        RefEventTracker.trackPage(refBase)
    }

    fun hideStatusViews() {
        ViewUtils.hide(loadingView)
        ViewUtils.hide(errorView)
        ViewUtils.hide(emptyView)
        resultPresenter?.hideResults()
    }

    private fun updateSuggestions(query: String) {
        // Skips suggestions when the text equals currentQuery and that query did not come from the
        // bar. For example, after search writes a non-bar query "abc" into the input,
        // afterTextChanged first sees "" (recommend state) and then "abc", which is skipped here;
        // showResultState then runs last in search.
        if (currentQuery.from != "search_from_bar" && currentQuery.query == query) {
            return
        }
        suggestPresenter?.suggest(query)
    }

    fun search(query: SearchQuery) {
        // A blank query and a missing network each end with a toast before any state changes.
        if (CountFormatter.isBlank(query.query)) {
            showToast(R.string.empty_query_tip)
            return
        }
        if (NetworkUtils.isDisconnected(appContext)) {
            showToast(R.string.common_net_error)
            return
        }

        // 当搜索词不同时才搜索
        if (currentQuery.query != query.query) {
            // Repeating the same text skips tracking, clearing and reloading, but the input sync,
            // showResultState and keyboard hiding below still run.
            currentQuery = query

            suggestPresenter?.setQuery(currentQuery.query)

            val params = TrackParams.create().apply {
                put("pos", "search_query")
                put("search_type", if (isGameSearch) "type_game" else "type_post")
                put("search_word", currentQuery.query)
                put("search_from", query.from)
            }
            RefEventTracker.track("COUNT_ONLY_CLICK", refBase, params)
            clearResults()
            showResultPage(query)
            // The presenter gets trimmed text, while currentQuery keeps the text as typed, so "abc
            // " and "abc" count as different queries.
            resultPresenter?.search(query.query.trim())
        }

        // The input is rewritten only for queries from elsewhere, so text the user typed in the
        // bar is left as is.
        if (query.from != "search_from_bar") {
            searchInputView.text.clear()
            searchInputView.text.append(query.query)
        }
        showResultState()
        InputMethodUtils.hideSoftInput(this)
    }

    /**
     * Setting currentItem to a different page also fires onPageSelected, which sets the same query
     * on that fragment again.
     */
    fun showResultPage(query: SearchQuery) {
        if (query.query == "") {
            return
        }
        if (isGameSearch) {
            gamesFragment?.setQuery(query)
            searchResultViewPager.currentItem = 0
        } else {
            postsFragment?.setQuery(query)
            searchResultViewPager.currentItem = 1
        }
    }

    /**
     * Shows the error view and resets the results presenter; the query is kept, so retry can
     * reload it.
     */
    fun showError(throwable: Throwable) {
        Logger.error("SearchActivity", throwable)
        ViewUtils.hide(loadingView)
        ViewUtils.show(errorView)
        ViewUtils.hide(emptyView)
        resultPresenter?.reset()
    }

    /**
     * Reloads the current page only while connected; otherwise nothing changes.
     */
    override fun onRetry() {
        if (NetworkUtils.isConnected(appContext)) {
            showResultPage(currentQuery)
        }
    }

    /**
     * When the connection returns, the error view is hidden and the page for currentQuery loads
     * again; disconnect events are ignored here.
     */
    override fun onNetworkEvent(status: ConnectivityEvent.Event) {
        if (status.isConnected) {
            ViewUtils.hide(errorView)
            showResultPage(currentQuery)
        }
    }

    /**
     * Each getter calls findViewById on every access, and the !! throws if the layout lacks that
     * id.
     */
    private val backButton: View get() = findViewById<View>(R.id.backButton)!!
    private val searchInputView: EditText get() = findViewById<EditText>(R.id.searchInputView)!!
    private val clearInput: View get() = findViewById<View>(R.id.clearInput)!!
    private val indicator: MagicIndicator get() = findViewById<MagicIndicator>(R.id.indicator)!!
    private val searchResultViewPager: ViewPager get() = findViewById<ViewPager>(R.id.searchResultViewPager)!!
    private val recommendContainer: View get() = findViewById<View>(R.id.recommendContainer)!!
    private val resultContainer: View get() = findViewById<View>(R.id.resultContainer)!!
    private val loadingView: View get() = findViewById<View>(R.id.loadingView)!!
    private val errorView: View get() = findViewById<View>(R.id.errorView)!!
    private val emptyView: View get() = findViewById<View>(R.id.emptyView)!!

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts, which Android requires when
         * starting an activity from outside an activity task.
         */
        fun start(context: Context, type: String?, refBase: RefBase) {
            val intent = Intent(context, SearchActivity::class.java).apply {
                putExtra("extra_search_entrance", type)
                putExtra("refBase", refBase)
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }
}
