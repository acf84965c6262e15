/*
 * Reads a static String field from a class looked up by name. It returns null and logs at info
 * level if the lookup, the read or the String cast throws.
 */
package soltezo;

import android.util.Log;

import app.reflect2.StaticFieldReader;

public abstract class ReflectUtils {
    public static String readStaticString(String className, String fieldName) {
        String result = null;

        try {
            Class<?> cls = Class.forName(className);
            result = (String) StaticFieldReader.readStaticField(cls, fieldName);
        } catch (Exception e) {
            Log.i("SolteZoReflectUtils", e.toString());
        }
        return result;
    }
}
