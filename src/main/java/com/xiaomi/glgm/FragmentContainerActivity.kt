/*
 * Hosts one fragment whose class, arguments and RefBase arrive as intent extras. Both start
 * methods write the same extra keys that initViews reads back, so a key renamed in one place must
 * be renamed in both. initViews sets the layout, shows the toolbar only for a non-empty title,
 * reveals the search icon when asked, then builds the fragment by reflection and hands it to
 * showFragment. onResume reports the page to RefEventTracker each time the activity returns to the
 * foreground.
 */
package com.xiaomi.glgm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.xiaomi.glgm.base.fragment.BaseFragment
import com.xiaomi.glgm.base.http.beans.RefBase
import com.xiaomi.glgm.base.swipeback.BaseSwipeBackActivity
import com.xiaomi.glgm.search.ui.SearchActivity
import unnamed.RefEventTracker
import unnamed.ForumCallback

class FragmentContainerActivity : BaseSwipeBackActivity() {

    companion object {

        @JvmStatic
        fun start(
            context: Context?,
            refBase: RefBase?,
            holderName: String?,
            id: Int?,
            key_color: String?,
            clazz: Class<*>?,
            temperature: Bundle?,
        ) {
            val intent = Intent(context, FragmentContainerActivity::class.java)
            intent.putExtra("refBase", refBase)
            intent.putExtra("key_title", holderName)
            intent.putExtra("key_theme", id)
            intent.putExtra("color", key_color)
            intent.putExtra("key_fragment", clazz)
            intent.putExtra("key_arguments_fragment", temperature)
            // With a null context nothing is started and the intent is discarded.
            context?.startActivity(intent)
        }

        @JvmStatic
        fun startWithSearch(
            context: Context?,
            refBase: RefBase?,
            holderName: String?,
            id: Int?,
            key_color: String?,
            clazz: Class<*>?,
            temperature: Bundle?,
            needSearch: Boolean
        ) {
            val intent = Intent(context, FragmentContainerActivity::class.java)
            intent.putExtra("refBase", refBase)
            intent.putExtra("key_title", holderName)
            intent.putExtra("key_theme", id)
            intent.putExtra("color", key_color)
            intent.putExtra("key_fragment", clazz)
            intent.putExtra("key_arguments_fragment", temperature)
            // This extra is the only difference from start; initViews reads it with a default of
            // false.
            intent.putExtra("key_need_search", needSearch)
            context?.startActivity(intent)
        }
    }

    fun setupToolbar(name: String) {
        // With an empty title no click handlers are attached and the toolbar keeps its layout
        // visibility.
        if (name.isNotEmpty()) {
            findViewById<FrameLayout>(R.id.toolbar)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.title_toolbar)!!.text = name
            findViewById<ImageView>(R.id.back_toolbar)!!.setOnClickListener {
                finish()
            }
            // This listener is set whenever a title exists, but the icon becomes visible only
            // through the key_need_search flag in initViews. A click logs against this page's ref,
            // then opens search with a fixed games RefBase.
            findViewById<ImageView>(R.id.search_toolbar)!!.setOnClickListener {
                RefEventTracker.trackClick(getRefBase(), "search_toolbar_title")
                SearchActivity.start(this, "type_game", RefBase("games_search", null))

            }
        }
    }

    override fun onResume() {
        super.onResume()
        RefEventTracker.trackPage(getRefBase())
    }

    override fun initViews() {
        // The layout must be set first because setupToolbar and the search-icon step below look up
        // views in it.
        setContentView(R.layout.gamecenter_activity_fragment_container)

        intent?.let { intentWrapper ->
            intentWrapper.getStringExtra("key_title")?.let { title ->
                setupToolbar(title)
            }

            if (intentWrapper.getBooleanExtra("key_need_search", false)){
                findViewById<ImageView>(R.id.search_toolbar)!!.visibility = View.VISIBLE
            }

            intentWrapper.getSerializableExtra("key_fragment")?.let {
                // The class comes back as a Serializable and is loaded again by name; it needs a
                // no-argument constructor, or the call throws. An instance that is not a
                // BaseFragment is created but never shown.
                val newInstance = Class.forName((it as Class<*>).name).newInstance()
                if (newInstance is BaseFragment) {
                   val refBase = intentWrapper.getParcelableExtra<RefBase>("refBase")
                    // Without a RefBase extra the fragment keeps whatever ref it already had.
                    if (refBase != null) newInstance.setRefBase(refBase)
                    setRefProvider(newInstance)
                    // Arguments are attached before showFragment adds the fragment, because a
                    // fragment that is already added and has saved its state rejects new
                    // arguments.
                    intentWrapper.getBundleExtra("key_arguments_fragment")?.let {
                        newInstance.arguments = it
                    }
                    showFragment(newInstance)
                }
            }
        }
    }

    fun showFragment(fragment: BaseFragment) {
        // replace removes any fragment already in the container; commit only queues the
        // transaction.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        // A ForumCallback is marked selected right after the commit is queued, so this can happen
        // before the fragment's views exist.
        if (fragment is ForumCallback){
            fragment.setPageSelected(true)
        }
    }
}
