package unnamed;

import android.text.style.AbsoluteSizeSpan;

/** Text size in dp. */
public class TextSizeSpan extends AbsoluteSizeSpan {
    public TextSizeSpan(int dp) {
        super(dp, true);
    }
}
