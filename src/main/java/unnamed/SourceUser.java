package unnamed;

import androidx.annotation.Keep;

/** The author of a post, or the user a reply answers. */
@Keep
public class SourceUser {
    public long userId;
    public String name;
    public String icon;

    public String getName() {
        return name;
    }
}
