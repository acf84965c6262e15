/*
 * Computes how far a shadow of a given elevation reaches past a rounded rect: elevation, or 1.5
 * times elevation, plus (1 - cos 45°) times the radius when padding is true.
 */
package miuix.cardview;

import android.graphics.drawable.Drawable;

/*package*/ abstract class ShadowHelper extends Drawable {

    private static final double COS_45 = Math.cos(Math.toRadians(45));

    static float getShadowInset(float elevation, float cornerRadius, boolean padding) {
        return padding ? (float) (elevation +
                (1 - COS_45) * cornerRadius) : elevation;
    }

    static float getShadowOffset(float elevation, float cornerRadius, boolean padding) {
        return padding ? (float) (1.5f * elevation + (1 - COS_45) * cornerRadius)
                : 1.5f * elevation;
    }
}
