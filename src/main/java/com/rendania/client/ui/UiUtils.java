package com.rendania.client.ui;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;

public final class UiUtils {
    private UiUtils() {
    }

    /**
     * Returns the context, or the first context it wraps, that implements the given type; null when
     * none does. Hosts reached through a wrapping context (a themed or injected one) still count.
     */
    @Nullable
    public static <T> T findImplementation(Class<T> type, @Nullable Context context) {
        while (context != null) {
            if (type.isInstance(context)) {
                return type.cast(context);
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }
}
