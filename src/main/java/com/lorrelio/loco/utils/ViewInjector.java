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
        Field[] fields = clazz.getDeclaredFields();
        Field[] fieldArray = fields;
        int fieldCount = fields.length;

        for(int i = 0; i < fieldCount; ++i) {
            Field field = fieldArray[i];
            FieldIndex fieldIndexAnnotation = (FieldIndex)field.getAnnotation(FieldIndex.class);
            if(fieldIndexAnnotation != null) {
                int index = fieldIndexAnnotation.index();
                if(-1 != index) {
                    try {
                        Method findViewByIdMethod = clazz.getMethod("findViewById", new Class[]{Integer.TYPE});
                        Object viewObj = findViewByIdMethod.invoke(activity, new Object[]{Integer.valueOf(index)});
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
