package unnamed

import android.widget.TextView

/** Not null and not only blanks. */
fun String?.hasText(): Boolean = !this.isNullOrBlank()

/** Shows a name marked as a game's (bold). */
fun TextView.setMark(text: CharSequence?) {
    this.text = text
    paint.isFakeBoldText = true
}

/** Shows when something happened, as TimeFormatter words it. */
fun TextView.setTextWithFormatTime(timeMs: Long) {
    text = TimeFormatter.format(context, timeMs)
}
