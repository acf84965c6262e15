/*
 * Holds one text string with its font size, unit, family, weight, line height and colour, plus a
 * length derived from the text.
 */
package text

import com.yandex.div2.DivFontWeight
import com.yandex.div2.DivSizeUnit

data class TextData(
        // 原始内容
        val text: String,
        // 字号
        val fontSize: Int,
        val fontSizeValue: Int,
        val fontSizeUnit: DivSizeUnit,
        // 字体族
        val fontFamily: String?,
        // 字体权重
        val fontWeight: DivFontWeight?,
        val fontWeightValue: Int?,
        // 行高
        val lineHeight: Int?,
        // 文本颜色
        val textColor: Int,
) {
  /**
   * Recomputed on every read, so it always equals the text's UTF-16 char count.
   */
  val textLength: Int
    get() = text.length
}
