package unnamed;

import com.xiaomi.glgm.home.model.Recommend;

/** Words the home feed hands its inline player. */
public final class FeedFormatter {
    /** The line the player shows with a card's video: the card's title. */
    public static String buildPlayExtra(Recommend model) {
        return model.getReferTitle();
    }
}
