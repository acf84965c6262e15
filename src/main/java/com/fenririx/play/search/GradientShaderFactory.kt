/*
 * Gives a ShapeDrawable a linear gradient that is rebuilt at each resize, running from the top
 * edge to the bottom when vertical is true and from the left edge to the right otherwise.
 */
package com.fenririx.play.search

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable

class GradientShaderFactory(
    private val vertical: Boolean, //是否垂直排列
    private val colors: IntArray,
    private val positions: FloatArray
) : ShapeDrawable.ShaderFactory() {

    /**
     * 调整渐变色
     */
    override fun resize(width: Int, height: Int) : Shader {
        // The gradient spans the whole width or height, so the REPEAT tile mode rarely shows.
        return LinearGradient(
            0.0f,
            0.0f,
            if (vertical) 0.0f else width.toFloat(), //如果垂直排列，那么X坐标为0.0f
            if (vertical) height.toFloat() else 0.0f, //如果垂直排列，那么Y坐标为height
            colors,
            positions, Shader.TileMode.REPEAT
        )
    }

}
