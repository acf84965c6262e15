/*
 * Reads a static field declared directly on the given class, even a private one; inherited fields
 * are not found.
 */
package app.reflect2;

import java.lang.reflect.Field;

/**
 * 反射取类静态Field的值
 */
public abstract class StaticFieldReader {

    public static Object readStaticField(Class clazz, String fieldName)
            throws IllegalAccessException, NoSuchFieldException {

        Field declaredField = clazz.getDeclaredField(fieldName);
        declaredField.setAccessible(true);
        return declaredField.get(null);
    }
}
