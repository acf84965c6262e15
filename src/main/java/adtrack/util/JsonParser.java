/*
 * Wraps one shared Gson instance that turns objects into JSON and JSON text into a Map. A custom
 * deserializer registered for Map drops entries that are null, empty strings or negative numbers.
 * toJson and fromJson log any error and return null, while toJsonMap lets Gson exceptions
 * propagate.
 */
package adtrack.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.fenririx.Logger;

public class JsonParser {
  private static final JsonParser INSTANCE = new JsonParser();

  private final Gson gson;

  private JsonParser() {
    GsonBuilder gsonBuilder = new GsonBuilder();
    // Binding the adapter to Map.class makes top-level fromJson calls go through MapDeserializer.
    gsonBuilder.registerTypeAdapter(Map.class, new MapDeserializer());
    this.gson = gsonBuilder.create();
  }

  public static JsonParser getInstance() {
    return INSTANCE;
  }

  public String toJson(Object object) {
    try {
      return this.gson.toJson(object);
    } catch (Exception e) {
      Logger.getInstance().error("JSONParser", e.getMessage(), e);
      return null;
    } 
  }

  public Map fromJson(String json) {
    // Null or empty input returns null without calling Gson.
    if (TextUtils.isEmpty(json))
      return null;
    try {
      return (Map)this.gson.fromJson(json, Map.class);
    } catch (Exception e) {
      Logger.getInstance().error("JSONParser", e.getMessage(), e);
      return null;
    } 
  }

  public String toJsonMap(Map map) { return this.gson.toJson(map); }

  // Skips null, empty and negative numeric values; numbers become double or long.
  public static class MapDeserializer implements JsonDeserializer {
    public Map deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
      Map object = new HashMap();
      // getAsJsonObject throws IllegalStateException for a non-object, such as a top-level array;
      // fromJson catches it and returns null.
      for (Map.Entry entry : jsonElement.getAsJsonObject().entrySet()) {
        JsonElement entryJsonElement = (JsonElement) entry.getValue();
        // Example: {"a":null,"b":"","c":-2,"d":3,"e":1.5,"f":"x"} yields {d=3L, e=1.5, f="x"}.
        if (!entryJsonElement.isJsonNull() && !(entryJsonElement.isJsonPrimitive() && entryJsonElement.getAsString().isEmpty()))
          if (entryJsonElement.isJsonPrimitive() && entryJsonElement.getAsJsonPrimitive().isNumber()) {
            if (entryJsonElement.getAsJsonPrimitive().isNumber()) {
              JsonPrimitive element = entryJsonElement.getAsJsonPrimitive();
              if (element.getAsNumber().doubleValue() < 0.0D)
                continue;
              // The type is chosen by the presence of a decimal point in the number's text, so 2.0
              // stays a Double and 2 becomes a Long.
              if (element.getAsString().contains("."))
                object.put((String) entry.getKey(), element.getAsDouble());
              else
                object.put((String) entry.getKey(), element.getAsLong());
            } else {
              continue;
            }
          } else {
            // Strings, booleans, arrays and nested objects get Gson's default handling for Object.
            object.put((String) entry.getKey(), context.deserialize(entryJsonElement, Object.class));
          }
      }
      return object;
    }
  }
}
