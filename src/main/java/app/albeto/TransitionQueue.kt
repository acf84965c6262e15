/*
 * Holds transitions added for a Div2View and empties the list just before the view next draws,
 * using a one-shot pre-draw listener that runs ClearTransitionsRunnable.
 */
package app.albeto

import android.view.View
import androidx.core.view.OneShotPreDrawListener
import androidx.transition.Transition
import com.yandex.div.core.view2.Div2View

open class TransitionQueue(
    private val div2View: Div2View
) {
    private val transitions: ArrayList<Transition> = ArrayList()
    private var scheduled = false

    private fun scheduleClear() {
        // The flag keeps repeated additions before that draw from registering more than one
        // listener.
        if (!scheduled) {
            OneShotPreDrawListener.add(div2View, ClearTransitionsRunnable(div2View, this))
            scheduled = true
        }
    }

    fun addTransition(transition: Transition) {
        transitions.add(transition)
        scheduleClear()
    }

    fun clearTransitions() {
        transitions.clear()
    }

    class ClearTransitionsRunnable(
        private val view: View,
        private val queue: TransitionQueue
    ) : Runnable {
        override fun run() {
            queue.clearTransitions()
        }
    }
}
