package unnamed;

import android.util.SparseArray;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Frees the images a list loaded into its views (their loads are cleared). */
public final class ViewRecycler {
    private ViewRecycler() {
    }

    public static void release(SparseArray<ImageView> views) {
        for (int i = 0; i < views.size(); i++) {
            ImageView view = views.valueAt(i);
            Glide.with(view.getContext().getApplicationContext()).clear(view);
        }
    }
}
