package unnamed;

import java.util.LinkedHashMap;

/** The parameters of one tracked event, in the order they were put. */
public class TrackParams extends LinkedHashMap<String, String> {
    public static TrackParams create() {
        return new TrackParams();
    }

    public TrackParams put(String key, int value) {
        super.put(key, String.valueOf(value));
        return this;
    }

    public TrackParams add(String key, Object value) {
        super.put(key, String.valueOf(value));
        return this;
    }
}
