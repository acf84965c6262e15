/*
 * Draws a tab indicator: a filled bar along the bottom of the view whose top corners are rounded
 * with quadratic curves. onDataChanged stores the tab positions. Each onPageScrolled call then
 * computes the bar rectangle from the current and next tab, blending them by the scroll offset,
 * and invalidates the view. onDraw only traces mRectF, so nothing moves until a scroll event
 * arrives. Color and x offset are read at scroll time, and the round radius at draw time.
 */
package com.xiaomi.glgm.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData
import net.lucode.hackware.magicindicator.buildins.UIUtil

/**
 * Pager indicator drawing a line with rounded top corners.
 */
class HalfLinePagerIndicator(context: Context) : View(context), IPagerIndicator {
    /**
     * The tab geometry supplied by onDataChanged. While it is empty, scroll events are ignored.
     */
    private var mItems: List<PositionData> =
        listOf<PositionData>()
    /**
     * Written only by onPageScrolled. Before the first scroll it is all zeros, so onDraw traces an
     * empty shape.
     */
    private var mRectF = RectF()
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Bar thickness in pixels, converted from 3 dp in init.
     */
    private var mLineHeight: Float
    /**
     * Bar width in pixels, converted from 10 dp. Only used in EXACTLY mode.
     */
    private var mLineWidth: Float
    private var mYOffset = 0f
    private var mXOffset = 0f
    /**
     * For a clean shape this should not exceed the bar height. Otherwise the side lines start
     * below the bottom edge.
     */
    private var mRoundRadius = 0f
    private var mStartInterpolator: Interpolator =
        LinearInterpolator()
    private var mEndInterpolator: Interpolator =
        LinearInterpolator()
    private var mColor = 0
    private val mPath: Path? = Path()
    private var mMode = IndicatorWidthMode.MATCH_EDGE

    enum class IndicatorWidthMode {
        MATCH_EDGE, WRAP_CONTENT, EXACTLY
    }

    init {
        paint.setStyle(Paint.Style.FILL)
        mLineHeight = UIUtil.dip2px(context, 3.0).toFloat()
        mLineWidth = UIUtil.dip2px(context, 10.0).toFloat()
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        if (mItems.isEmpty()) {
            return
        }

        // The color is applied here, so a setColor call shows on the next scroll, not at once.
        paint.setColor(mColor)

        val current = FragmentContainerHelper.getImitativePositionData(mItems, position)
        val next = FragmentContainerHelper.getImitativePositionData(mItems, position + 1)

        var leftX: Float
        var rightX: Float
        var nextLeftX: Float
        var nextRightX: Float

        when (mMode) {
            IndicatorWidthMode.MATCH_EDGE -> {
                leftX = current.left.toFloat() + mXOffset
                rightX = current.right.toFloat() - mXOffset
                nextLeftX = next.left.toFloat() + mXOffset
                nextRightX = next.right.toFloat() - mXOffset
            }
            IndicatorWidthMode.WRAP_CONTENT -> {
                leftX = current.contentLeft.toFloat() + mXOffset
                rightX = current.contentRight.toFloat() - mXOffset
                nextLeftX = next.contentLeft.toFloat() + mXOffset
                nextRightX = next.contentRight.toFloat() - mXOffset
            }
            else -> {
                // EXACTLY centers a bar of mLineWidth in the tab. For a tab with left 100, width
                // 60 and line width 10 this gives left 125 and right 135.
                leftX = current.left.toFloat() + (current.width().toFloat() - mLineWidth.toFloat()) / 2.0f
                rightX = current.left.toFloat() + (current.width().toFloat() + mLineWidth.toFloat()) / 2.0f
                nextLeftX = next.left.toFloat() + (next.width().toFloat() - mLineWidth.toFloat()) / 2.0f
                nextRightX = next.left.toFloat() + (next.width().toFloat() + mLineWidth.toFloat()) / 2.0f
            }
        }

        // Separate interpolators let the edges move at different rates. With linear ones, offset
        // 0.5, leftX 125 and nextLeftX 185, the left edge is at 155.
        mRectF.left = leftX + (nextLeftX - leftX) * mStartInterpolator.getInterpolation(positionOffset)
        mRectF.right = rightX + (nextRightX - rightX) * mEndInterpolator.getInterpolation(positionOffset)
        // The bar hugs the bottom edge, lifted by mYOffset. With height 48, line height 3 and
        // offset 0, top is 45 and bottom is 48.
        mRectF.top = height.toFloat() - mLineHeight.toFloat() - mYOffset
        mRectF.bottom = height.toFloat() - mYOffset

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        mPath?.reset()
        mPath?.apply {
            // Traces the path clockwise from the bottom left. It curves at the two top corners
            // using the corner point as the control, then closes flat along the bottom.
            moveTo(mRectF.left, mRectF.bottom)
            lineTo(mRectF.left, mRectF.top+ mRoundRadius)
            quadTo(
                    mRectF.left, mRectF.top, mRectF.left+ mRoundRadius, mRectF.top
            )

            lineTo(mRectF.right- mRoundRadius, mRectF.top)
            quadTo(
                    mRectF.right, mRectF.top, mRectF.right, mRectF.top+ mRoundRadius
            )

            lineTo(mRectF.right, mRectF.bottom)
            lineTo(mRectF.left, mRectF.bottom)
            canvas.drawPath(this, paint)
        }

    }

    fun setColor(color: Int) {
        mColor = color
    }

    fun getColor(): Int {
        return mColor
    }

    fun setRoundRadius(roundRadius: Float) {
        mRoundRadius = roundRadius
    }

    fun getRoundRadius(): Float {
        return mRoundRadius
    }

    fun setXOffset(xOffset: Float) {
        mXOffset = xOffset
    }

    fun getXOffset(): Float {
        return mXOffset
    }

    /**
     * The indicator moves only through onPageScrolled, so selection and state changes need no
     * work.
     */
    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onDataChanged(dataList: List<PositionData>) {
        // Stores the list without redrawing. The bar updates on the next onPageScrolled.
        mItems = dataList
    }

}
