/*
 * Turns resource names into ids by searching the app's own package, so the SDK's views, layouts,
 * styles and strings are found by name at runtime.
 */
package com.android.js.online.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name and type in the app's package, so the SDK needs no R class of its own.
 */
public class ResourceUtils {

    public static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when no resource of that name and type exists. Callers pass this id straight
        // to the framework.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static String getString(Context context, String name) {
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getString(getStringId(context, name));
    }
}
