/*
 * Draws a floating logo in its own window through WindowManager; clicking the logo shows or hides
 * a row of menu items beside it. The Builder collects the position, logo, background and items,
 * and build creates the views once. show and hide add and remove the window and check first
 * whether it is attached, so calling either twice does nothing extra. menuItems and the children
 * of menuBar stay in the same order, which is what lets removeMenuItem take one index for both.
 */
package com.android.js.online.sdk.floatmenu;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮菜单：应用窗口中的一个logo，点击时展开或收起一排菜单项
 */
public class FloatMenu {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams windowParams;
    private final LinearLayout rootView;
    private final LinearLayout menuBar;
    private final List<MenuItem> menuItems;

    private FloatMenu(Builder builder) {
        Context context = builder.context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Android O and later use the application overlay window type, earlier versions the phone
        // type. FLAG_NOT_FOCUSABLE leaves key input to the game.
        windowParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // 位置为负时靠左，否则靠右
        windowParams.gravity = (builder.position < 0 ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL;

        rootView = new LinearLayout(context);
        ImageView logo = new ImageView(context);
        logo.setImageResource(builder.logo);
        // 48 dp is converted to pixels for this screen's density, so the logo has the same size on
        // every screen.
        int logoSize = FloatMenuUtils.dpToPx(48, context);
        rootView.addView(logo, FloatMenuUtils.createLayoutParams(logoSize, logoSize));

        menuBar = new LinearLayout(context);
        menuBar.setBackgroundResource(builder.menuBackground);
        // The bar starts hidden, so only the logo shows until the first click.
        menuBar.setVisibility(View.GONE);
        // This is the Builder's own list. Item views are added in its order, so index i in
        // menuItems is child i of menuBar.
        menuItems = builder.menuItems;
        for (MenuItem item : menuItems) {
            MenuItemView itemView = new MenuItemView(context, item);
            itemView.setOnClickListener(item.getClickListener());
            menuBar.addView(itemView);
        }
        rootView.addView(menuBar);

        // Opening plays the show animation. Closing just hides the bar without one.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuBar.getVisibility() == View.VISIBLE) {
                    menuBar.setVisibility(View.GONE);
                } else {
                    menuBar.setVisibility(View.VISIBLE);
                    menuBar.startAnimation(FloatMenuUtils.createShowAnimation(null));
                }
            }
        });
    }

    /**
     * Returns the live list. A caller that removes items from it directly also has to remove the
     * matching view, which removeMenuItem does for both.
     */
    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    /**
     * The index must be valid in both. An out-of-range index throws from the list before any view
     * is touched.
     */
    public void removeMenuItem(int index) {
        menuItems.remove(index);
        menuBar.removeViewAt(index);
    }

    public void show() {
        // A parent means the root is already in the window; adding it again would throw.
        if (rootView.getParent() == null) {
            windowManager.addView(rootView, windowParams);
        }
    }

    /**
     * 从窗口移除，菜单同时收起
     */
    public void hide() {
        if (rootView.getParent() != null) {
            // The bar is collapsed before removal, so the next show starts with only the logo.
            menuBar.setVisibility(View.GONE);
            windowManager.removeViewImmediate(rootView);
        }
    }

    public void destroy() {
        // Destroying is the same as hiding; the views are kept.
        hide();
    }

    /**
     * position, logo and menuBackground default to 0 when not set. Items are kept in the order
     * they are added.
     */
    public static class Builder {
        private final Context context;
        private final List<MenuItem> menuItems = new ArrayList<MenuItem>();
        private int position;
        private int logo;
        private int menuBackground;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        /**
         * Each call appends one item. Its order here is its order in the bar and its index for
         * removeMenuItem.
         */
        public Builder addMenuItem(int icon, String title, int color, View.OnClickListener listener) {
            menuItems.add(new MenuItem(icon, title, color, listener));
            return this;
        }

        public Builder setMenuBackground(int menuBackground) {
            this.menuBackground = menuBackground;
            return this;
        }

        public FloatMenu build() {
            return new FloatMenu(this);
        }
    }
}
