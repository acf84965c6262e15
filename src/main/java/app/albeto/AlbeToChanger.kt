/*
 * Applies a DivData.State to a Div2View through its DivBinder. For each filtered state path,
 * DivPathUtils yields a state layout and a new state, and each distinct layout is rebound once
 * with that state. The root child view is rebound with the default state only when no layout was
 * rebound.
 */
package app.albeto

import com.yandex.div.core.state.DivPathUtils
import com.yandex.div.core.state.DivStatePath
import com.yandex.div.core.view2.DivBinder
import com.yandex.div.core.view2.Div2View
import com.yandex.div.core.view2.divs.widgets.DivStateLayout
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div2.DivData

class AlbeToChanger(
    private val divView: Div2View,
    private val divBinder: DivBinder
) : AlbeToPathResolver {

    override fun applyState(state: DivData.State, paths: List<DivStatePath>, resolver: ExpressionResolver) {
        val rootView = divView.getChildAt(0)
        val defaultState = state.a

        val relativePaths = DivPathUtils.a(paths).filter { path -> !path.m() }
        val changedControllers = mutableSetOf<DivStateLayout>()
        for (itemPath in relativePaths) {
            val targetPath = itemPath
            // A null result for any path returns at once. Layouts already rebound stay rebound,
            // while the root fallback and the closing binder call are skipped.
            val stateInfo = DivPathUtils.j(rootView, state, targetPath, resolver) ?: return
            val controller = stateInfo.first
            val newState = stateInfo.second

            if (controller != null && !changedControllers.contains(controller)) {
                // The layout's own path and binding context come first; the loop path and the
                // view's binding context are only fallbacks.
                val actualPath = controller.getPath() ?: targetPath
                val bindingContext = controller.getBindingContext() ?: divView.getBindingContext()
                divBinder.b(bindingContext, controller, newState, actualPath.n())
                changedControllers.add(controller)
            }
        }

        // No state layout was rebound: rebind the whole root with the new state
        if (changedControllers.isEmpty()) {
            divBinder.b(
                divView.getBindingContext(),
                rootView,
                defaultState,
                DivStatePath.f.j(state)
            )
        }

        divBinder.a()
    }
}
