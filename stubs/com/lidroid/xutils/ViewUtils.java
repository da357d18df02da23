// Stand-in for xUtils 2's ViewUtils: binds @ContentView, @ViewInject and @OnClick by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(Activity activity) {
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        inject(activity, activity.getWindow().getDecorView());
    }

    /** Fills the handler's @ViewInject fields from root and wires its @OnClick methods. */
    public static void inject(Object handler, View root) {
        Class<?> type = handler.getClass();
        try {
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) continue;
                // Like xUtils, a failed injection (the view is not of the field's type) leaves the field as it is.
                View view = root.findViewById(inject.value());
                if (view != null && !field.getType().isInstance(view)) continue;
                field.setAccessible(true);
                field.set(handler, view);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        for (Method method : type.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) continue;
            method.setAccessible(true);
            View.OnClickListener listener = v -> {
                try {
                    method.invoke(handler, v);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException re ? re : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            };
            for (int id : onClick.value()) {
                View view = root.findViewById(id);
                if (view != null) view.setOnClickListener(listener);
            }
        }
    }
}
