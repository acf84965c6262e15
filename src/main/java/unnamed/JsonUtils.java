/*
 * Parses JSON into any Gson type through one shared Gson instance, and the caller casts the
 * returned Object to the type it asked for.
 */
package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Gson reading for the older screens. */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static Object fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
