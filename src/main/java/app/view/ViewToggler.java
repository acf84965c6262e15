/*
 * Remembers a View's visibility and alpha at construction and lets callers switch each between a
 * given value and that remembered original.
 */
package app.view;

import android.view.View;

public class ViewToggler {
    private int visibility;
    private float alpha;
    private final View view;
    private boolean alphaEnabled;
    private boolean visible;

    public ViewToggler(View v) {
        this.view = v;
        visibility = v.getVisibility();
        alpha = v.getAlpha();
    }

    /**
     * For a view built at alpha 1.0, applyAlpha(true, 0.5f) makes it half-transparent and
     * applyAlpha(false, 0.5f) returns it to 1.0.
     */
    public void applyAlpha(boolean alphaEnabled, float alpha) {
        this.alphaEnabled = alphaEnabled;
        if (alphaEnabled) {
            view.setAlpha(alpha);
        } else {
            view.setAlpha(this.alpha);
        }

    }

    public void applyVisibility(boolean visible, int visibility) {
        this.visible = visible;
        if (visible) {
            view.setVisibility(visibility);
        } else {
            view.setVisibility(this.visibility);
        }
    }
}
