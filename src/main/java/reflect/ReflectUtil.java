/*
 * Static helpers that look up classes, methods and fields by name and make the found members
 * accessible before returning them, so hidden members can be read or called.
 */
package reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reflection on hidden members: each lookup makes the member accessible. */
public abstract class ReflectUtil {
    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        // getDeclaredMethod finds only methods declared on this exact class, not inherited ones,
        // and throws NoSuchMethodException otherwise.
        Method method = clazz.getDeclaredMethod(name, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    public static Object invoke(Method method, Object target, Object... args) throws Exception {
        return method.invoke(target, args);
    }

    /** Calls the named method declared on the target's class; null types mean no parameters. */
    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) throws Exception {
        // The lookup uses the runtime class of the target, so a method declared only on a
        // superclass is not found; null types means a method with no parameters.
        return invoke(getMethod(target.getClass(), name, types == null ? new Class<?>[0] : types), target, args);
    }

    public static Field getField(Class<?> clazz, String name) throws NoSuchFieldException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static Field getFieldByClassName(String className, String name) throws Exception {
        return getField(loadClass(className), name);
    }

    public static Object getFieldValue(Class<?> clazz, String name, Object target) throws Exception {
        // For a static field the target may be null, because Field.get ignores it.
        return getField(clazz, name).get(target);
    }
}
