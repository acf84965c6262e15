/*
 * Turns an activity translucent at runtime by invoking the hidden Activity.convertToTranslucent
 * through reflection, reusing the activity's own options and passing no conversion listener; any
 * Throwable is swallowed and nothing is reported to the caller.
 */
package com.fenririx.play.instant;

import android.app.Activity;
import android.app.ActivityOptions;

import java.lang.reflect.Method;

public abstract class ActivityTranslucency {
    public static void makeTranslucent(Activity activity) {
            makeTranslucentReflectively(activity);
    }

    private static void makeTranslucentReflectively(Activity activity) {
        try {
            // Calls the hidden Activity.convertToTranslucent through reflection
            Method getActivityOptionsMethod = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptionsMethod.setAccessible(true);
            Object options = getActivityOptionsMethod.invoke(activity);
            // The listener type is a hidden nested class of Activity, so it is found by matching
            // its simple name; if several match, the last one wins.
            Class[] classes = Activity.class.getDeclaredClasses();
            Class TranslucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    TranslucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucentMethod = Activity.class.getDeclaredMethod("convertToTranslucent",
                TranslucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucentMethod.setAccessible(true);
            // A null listener means no callback arrives when the conversion finishes.
            convertToTranslucentMethod.invoke(activity, null, options);
        } catch (Throwable t) {
            //ignore
        }
    }
}
