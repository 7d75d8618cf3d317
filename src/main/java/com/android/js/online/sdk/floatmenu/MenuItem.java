/*
 * Holds one floating-menu entry: an id, a title, a color value and the click listener to run, all
 * set once through the constructor and read through getters.
 */
package com.android.js.online.sdk.floatmenu;

import android.view.View;

public class MenuItem {

    private int id;
    private String title;
    /**
     * The constructor always replaces this default with its color argument.
     */
    private int color = android.R.color.white;

    private int size = 50;
    private View.OnClickListener clickListener;

    public MenuItem(int id, String title, int color, View.OnClickListener clickListener) {
        this.id = id;
        this.title = title;
        this.color = color;
        this.clickListener = clickListener;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
