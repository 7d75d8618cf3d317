package com.android.js.online.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name and type in the app's package, so the SDK needs no R class of its own.
 */
public class ResourceUtils {

    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResId(Context context, String name, String type) { return getIdentifier(context, name, type); }

    public static int getViewId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getId(Context context, String name) { return getViewId(context, name); }

    public static int getIdRes(Context context, String name) { return getViewId(context, name); }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getLayoutRes(Context context, String name) { return getLayoutId(context, name); }

    public static int getLayout(Context context, String name) { return getLayoutId(context, name); }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getStyleRes(Context context, String name) { return getStyleId(context, name); }

    public static int getStyle(Context context, String name) { return getStyleId(context, name); }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getDrawableRes(Context context, String name) { return getDrawableId(context, name); }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static String getString(Context context, String name) {
        return context.getString(getStringId(context, name));
    }
}
