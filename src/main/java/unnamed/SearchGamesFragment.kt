/*
 * The game tab of the search results. SearchResultPage asks for an adapter, observers and each
 * page request, and this class supplies a row binder and calls into SearchGameViewModel. The view
 * model's result, end, empty and error streams feed the base's onPage, onEnd, onEmpty and onError,
 * so paging and the empty and error states stay in the base.
 */
package unnamed

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xiaomi.glgm.R
import com.xiaomi.glgm.gamedetail.ui.GameDetailActivity
import com.xiaomi.glgm.search.viewmodel.SearchGameViewModel

/** The games found for the search term: icon, name and category of each; a tap opens the game. */
class SearchGamesFragment : SearchResultPage<GameInfo>() {
    val model by lazy { ViewModelProvider(this)[SearchGameViewModel::class.java] }

    override fun createAdapter() = object : BaseQuickAdapter<GameInfo, BaseViewHolder>(R.layout.item_search_result_game, ArrayList()) {
        override fun convert(holder: BaseViewHolder, game: GameInfo) {
            holder.getView<TextView>(R.id.game_name).text = game.displayName
            holder.getView<TextView>(R.id.game_category).text = game.categoryName
            ImageLoader.loadIcon(holder.getView<ImageView>(R.id.game_icon), game.urlPrefix, game.icon, 0)
            // The label counts rows after any header and is fixed at bind time for the click
            // listener. For example, layoutPosition 3 with one header gives item_search_game_2.
            val pos = "item_search_game_${holder.layoutPosition - headerLayoutCount}"
            holder.itemView.setOnClickListener {
                RefEventTracker.trackClick(getRefBase(), pos, game)
                GameDetailActivity.start(it.context, game.gameId, RefEventTracker.createRef(getRefBase(), pos, "games_details"))
            }
        }
    }

    override fun observe() {
        // The ref base is handed to the view model before any request is made.
        model.setRefBase(getRefBase())
        model.searchGame.observe(viewLifecycleOwner) { onPage(it) }
        model.searchGameEnd.observe(viewLifecycleOwner) { onEnd() }
        model.searchResultEmpty.observe(viewLifecycleOwner) { onEmpty() }
        model.searchGameError.observe(viewLifecycleOwner) { onError() }
    }

    override fun request(query: SearchQuery) = model.searchGames(query)

    override fun retry() = model.reload()
}
