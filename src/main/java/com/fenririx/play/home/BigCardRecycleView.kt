/*
 * A RecyclerView that shares horizontal drags with an enclosing ViewPager2. On attach it finds the
 * pager in its Activity by the id l1, and it drops the reference on detach. During a touch gesture
 * it turns the pager's user input off or on from the drag direction, and it hands every event on
 * to the normal RecyclerView dispatch.
 */
package com.fenririx.play.home

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.xiaomi.glgm.R
import kotlin.math.abs

class BigCardRecycleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RecyclerView(context, attrs, defStyleAttr) {
    private var startX = 0f
    private var startY = 0f
    private var viewPager2: ViewPager2? = null

    // Keeps the host ViewPager2 from paging while this list is dragged horizontally.
    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = e.getX()
                startY = e.getY()
                // Paging is blocked from the first touch, so the pager cannot start a swipe before
                // the drag direction is known.
                viewPager2?.setUserInputEnabled(false)
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // The pager is re-enabled when the gesture ends or is cancelled, so it is never
                // left locked.
                viewPager2?.setUserInputEnabled(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val disX = abs(e.getX() - startX)
                val disY = abs(e.getY() - startY)
                // The pager gets the drag back if the move is mostly vertical or is under 20 px
                // across. For example, dx 30 and dy 10 keeps it blocked, while dx 15 and dy 5
                // frees it.
                if (disX <= disY || disX < 20) {
                    viewPager2?.setUserInputEnabled(true)
                } else {
                    viewPager2?.setUserInputEnabled(false)
                }
                return super.dispatchTouchEvent(e)
            }
        }
        return super.dispatchTouchEvent(e)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This stays null if the context is not an Activity or no view has this id. The safe calls
        // above then do nothing.
        viewPager2 = (context as? Activity)?.findViewById(R.id.l1)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewPager2 = null
    }
}
