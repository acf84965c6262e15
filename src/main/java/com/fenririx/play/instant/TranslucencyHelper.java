/*
 * Makes an activity translucent at runtime by calling Activity's non-public convertToTranslucent
 * through reflection, passing the activity's own options and a null listener. makeTranslucent is
 * the public entry point, and any Throwable from the lookups or the call is caught and discarded.
 */
package com.fenririx.play.instant;

import android.app.Activity;
import android.app.ActivityOptions;

import java.lang.reflect.Method;

public abstract class TranslucencyHelper {

    public static void makeTranslucent(Activity activity) {
        convertToTranslucentReflect(activity);
    }

    private static void convertToTranslucentReflect(Activity activity){
        try {
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            // The listener type is found by name among Activity's nested classes because it is not
            // public. If several classes match, the last one is used.
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable t) {
        }
    }
}
