/*
 * A footer view that inflates its layout into itself, sets the bg_color background and underlines
 * the click_to_more text, which is the only part that receives click listeners.
 */
package com.xiaomi.glgm.base.view;

import android.content.Context;
import android.graphics.Paint;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.glgm.R;

public class MoreGameFooter extends FrameLayout {

    public TextView moreText;

    public MoreGameFooter(Context context) {
        super(context);
        init(context);
    }

    public MoreGameFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        inflate(context, R.layout.view_game_list_more, this);
        setBackgroundColor(ContextCompat.getColor(context, R.color.bg_color));
        moreText = (TextView) findViewById(R.id.click_to_more);
        // ORs in the underline flag so any paint flags already set on the text are kept.
        moreText.setPaintFlags(moreText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * The listener goes on the text view, not the whole footer, so taps elsewhere in the footer do
     * nothing.
     */
    public void setOnMoreClickListener(View.OnClickListener listener) {
        moreText.setOnClickListener(listener);
    }
}
