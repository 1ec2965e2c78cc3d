/*
 * Fills an activity's view fields by reflection. Each field tagged with FieldIndex receives the
 * view that findViewById returns for the annotation's index. It must run after setContentView,
 * because before that the lookups return null.
 */
package com.lorrelio.loco.utils;

import android.app.Activity;

import com.lorrelio.loco.config.FieldIndex;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewInjector {
    public ViewInjector() {
    }

    public static void inject(Activity activity) {
        injectViews(activity);
    }

    // Assigns each field annotated with FieldIndex the view found by its id.
    private static void injectViews(Activity activity) {
        Class clazz = activity.getClass();
        // getDeclaredFields covers only the concrete class, so annotated fields declared in a
        // superclass are not filled.
        Field[] fields = clazz.getDeclaredFields();

        for(int i = 0; i < fields.length; ++i) {
            Field field = fields[i];
            FieldIndex fieldIndexAnnotation = field.getAnnotation(FieldIndex.class);
            if(fieldIndexAnnotation != null) {
                int index = fieldIndexAnnotation.index();
                // An index of -1 marks a field to skip.
                if(-1 != index) {
                    try {
                        // getMethod finds the public findViewById inherited from Activity; it is
                        // looked up again for every field.
                        Method findViewByIdMethod = clazz.getMethod("findViewById", Integer.TYPE);
                        Object viewObj = findViewByIdMethod.invoke(activity, index);
                        field.setAccessible(true);
                        field.set(activity, viewObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

}
