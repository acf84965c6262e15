/*
 * Fades a guide's views in and out over 300 ms each, skipping any null view, and can detach the
 * guide from its parent.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/** A guide card (arrow, title, button) that fades in and out over the page. */
public final class GuideViewHelper {
    private GuideViewHelper() {
    }

    public static void showGuide(View guide, View arrow, View title, View button, int style) {
        for (View v : new View[]{guide, arrow, title, button}) {
            if (v == null) continue;
            // Alpha is set to 0 before the view becomes visible, so it fades in from transparent
            // instead of flashing in at full opacity.
            v.setAlpha(0f);
            v.setVisibility(View.VISIBLE);
            v.animate().alpha(1f).setDuration(300).start();
        }
    }

    public static void hideGuide(View guide, View arrow, View title, View button) {
        for (View v : new View[]{guide, arrow, title, button}) {
            // Visibility becomes GONE only when the fade ends, so the view keeps its space until
            // it has faded out.
            if (v != null) v.animate().alpha(0f).setDuration(300).withEndAction(() -> v.setVisibility(View.GONE)).start();
        }
    }

    public static void removeGuide(View guide) {
        if (guide != null && guide.getParent() instanceof ViewGroup) ((ViewGroup) guide.getParent()).removeView(guide);
    }
}
