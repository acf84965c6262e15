/*
 * Draws a horizontal divider below each list row and reserves the matching space under it. The
 * Builder collects the context, the drawable resource and two optional providers, and the
 * constructor loads the drawable once. getItemOffsets and onDraw both ask shown, so the same rows
 * get space and a divider. Both use the same height rule, so the line fills exactly the gap it
 * made.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider drawn under each row of a vertical list. SizeProvider gives the insets of the divider
 * at the start and end of a row; VisibilityProvider hides the divider of some rows.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    public interface SizeProvider {
        int startSize(int position, RecyclerView parent);

        int endSize(int position, RecyclerView parent);
    }

    public interface VisibilityProvider {
        boolean shouldHide(int position, RecyclerView parent);
    }

    public final Drawable drawable;
    public final SizeProvider sizes;
    public final VisibilityProvider hidden;

    public ListDividerDecoration(Builder b) {
        drawable = ContextCompat.getDrawable(b.context, b.drawableRes);
        sizes = b.sizes;
        hidden = b.hidden;
    }

    public boolean shown(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        // Views with no adapter position, such as rows being removed, get no divider. Without a
        // visibility provider, every other row gets one.
        return position != RecyclerView.NO_POSITION && (hidden == null || !hidden.shouldHide(position, parent));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset. A drawable with no intrinsic height, which Android reports as
        // -1 or 0, still takes 1 pixel, matching the height drawn in onDraw.
        outRect.set(0, 0, 0, drawable != null && shown(view, parent) ? Math.max(1, drawable.getIntrinsicHeight()) : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (drawable == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!shown(child, parent)) continue;
            int position = parent.getChildAdapterPosition(child);
            // Example: with no padding, a width of 1080, startSize 48 and endSize 0, the divider
            // spans x 48 to 1080.
            int left = parent.getPaddingLeft() + (sizes == null ? 0 : sizes.startSize(position, parent));
            int right = parent.getWidth() - parent.getPaddingRight() - (sizes == null ? 0 : sizes.endSize(position, parent));
            // The divider starts at the row's bottom edge, inside the space getItemOffsets added
            // below the row.
            int top = child.getBottom();
            drawable.setBounds(left, top, right, top + Math.max(1, drawable.getIntrinsicHeight()));
            drawable.draw(c);
        }
    }

    public static class Builder {
        public final Context context;
        public int drawableRes;
        public SizeProvider sizes;
        public VisibilityProvider hidden;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder drawable(int res) {
            drawableRes = res;
            return this;
        }

        public Builder sizeProvider(SizeProvider sizes) {
            this.sizes = sizes;
            return this;
        }

        public Builder visibilityProvider(VisibilityProvider hidden) {
            this.hidden = hidden;
            return this;
        }

        public ListDividerDecoration build() {
            return new ListDividerDecoration(this);
        }
    }
}
