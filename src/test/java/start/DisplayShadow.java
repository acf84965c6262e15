package start;

import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedChoreographer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command's display (the host's part, named in start/robolectric.properties; HomeFragmentTest
 * loads it too). A phone's display draws the windows each frame, and that draw tells a view its
 * animation started and ended ({@code View.onAnimationStart}, {@code onAnimationEnd}: where
 * pull-to-refresh's spinner calls its listener). The host's windows have no surface and are not
 * drawn: Robolectric steps a view's animation each frame without those calls, so after each frame
 * they are made here.
 */
@Implements(Choreographer.class)
public class DisplayShadow extends ShadowPausedChoreographer {
    /** The views whose animation has started, with that animation. */
    private static final Map<View, Animation> animating = new IdentityHashMap<>();

    @Implementation(minSdk = 31)
    @Override
    @SuppressWarnings("unchecked")
    protected void doFrame(long frameTimeNanos, int frame, @ClassName("android.view.DisplayEventReceiver$VsyncEventData") Object vsyncEventData) {
        super.doFrame(frameTimeNanos, frame, vsyncEventData);
        Object windows = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        for (View window : new ArrayList<>((List<View>) windows)) started(window);
        for (Map.Entry<View, Animation> e : new ArrayList<>(animating.entrySet())) {
            if (!e.getValue().hasEnded() && e.getKey().getAnimation() == e.getValue()) continue;
            animating.remove(e.getKey());
            if (e.getValue().hasEnded()) ReflectionHelpers.callInstanceMethod(e.getKey(), "onAnimationEnd");
        }
    }

    private static void started(View v) {
        Animation a = v.getAnimation();
        if (a != null && a.isInitialized() && !a.hasEnded() && animating.get(v) != a) {
            animating.put(v, a);
            ReflectionHelpers.callInstanceMethod(v, "onAnimationStart");
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) started(((ViewGroup) v).getChildAt(i));
    }
}
