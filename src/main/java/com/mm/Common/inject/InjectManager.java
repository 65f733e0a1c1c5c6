/*
 * Binds annotated members of an object by reflection. Fields get the views found by id under the
 * given root view, and methods become click handlers for their views. Only members declared by the
 * object's own class are scanned, not inherited ones.
 */
package com.mm.common.inject;

import android.app.Activity;
import android.view.View;

import com.mm.common.R;
import com.mm.common.utility.FlurryUtility;
import com.mm.android.direct.gdmsspad.utility.UIUtility;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InjectManager {

    /**
     * 注入.
     */
    public static void inject(final Object object, View rootView) {
        if (object instanceof Activity) {
        }
        Field [] fields = object.getClass().getDeclaredFields();
        for (Field field : fields) {
            // 注入View
            if (field.isAnnotationPresent(InjectView.class)){
                InjectView injectView = field.getAnnotation(InjectView.class);
                int id = injectView.value();
                // Only positive ids are bound, so a field left at the default of -1 is skipped.
                if (id > 0) {
                    field.setAccessible(true);
                    // Any exception is printed and the loop moves on, so one failing field does
                    // not stop the others.
                    try {
                        View view = rootView.findViewById(id);
                        field.set(object, view);
                        int tag = injectView.tag();
                        if (tag != -1) {
                            view.setTag(tag);
                        }
                        String flurryId = injectView.flurryId();
                        if (!"".equals(flurryId)) {
                            // The analytics name goes under the R.id.flurryId tag key, where the
                            // click listener reads it at click time.
                            view.setTag(R.id.flurryId, flurryId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        Method[] methods = object.getClass().getDeclaredMethods();
        for (final Method method : methods) {
            // 注入点击事件
            if (method.isAnnotationPresent(InjectClickListener.class)){
                InjectClickListener ice = method.getAnnotation(InjectClickListener.class);
                // All five id slots are tried. A slot whose id finds no view under the root gets
                // no listener, and one method may serve several views.
                int[] ids = new int[]{ice.value(), ice.id2(), ice.id3(), ice.id4(), ice.id5()};
                for (int id : ids) {
                    View view = rootView.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clicks that UIUtility.isFastDoubleClick flags are dropped before
                                // logging or invoking.
                                if (UIUtility.isFastDoubleClick()) {
                                    return;
                                }
                                Object flurryId = v.getTag(R.id.flurryId);
                                if (flurryId != null) {
                                    FlurryUtility.logEvent(v.getContext(), String.valueOf(flurryId));
                                }
                                try {
                                    // The method is invoked with the clicked view as its only
                                    // argument. Exceptions from reflection or the method are
                                    // printed, not rethrown.
                                    method.setAccessible(true);
                                    method.invoke(object, v);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        }

    }
}
