package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Drawable helpers of the older screens. */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /** Draws the drawable into a width x height bitmap; null stays null. */
    public static Drawable scaleDrawable(Context context, Drawable drawable, int width, int height) {
        if (drawable == null || width <= 0 || height <= 0) {
            return drawable;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
