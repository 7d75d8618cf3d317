/*
 * Draws one float-menu entry as a vertical stack, with the item's icon above its text label and
 * both centered. The MenuItem passed in supplies the icon resource, the title and a color
 * resource. It stays attached so click handlers can read it back through getMenuItem. After the
 * first layout pass, the view turns off child clipping in itself and in its parent, so a label
 * wider than the item stays visible.
 */
package com.android.js.online.sdk.floatmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuItemView extends LinearLayout {

    private static final String TAG = MenuItemView.class.getSimpleName();

    private ImageView icon;

    private TextView label;

    /**
     * Sizes are in dp and sp and are converted for the device when the views are built; because
     * they are static, a change affects only items created afterwards.
     */
    private static int horizontalMargin = 4;
    private static int textSize = 12;

    private MenuItem menuItem;

    public MenuItemView(Context context, MenuItem menuItem) {
        super(context);
        this.menuItem = menuItem;
        initViews(context);
    }

    private void initViews(Context context) {
        Resources r = getResources();

        // The icon used in this menu item comes from the menu item
        this.icon = new ImageView(context);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        iconLayoutParams.gravity = Gravity.CENTER;
        // The margins go through dpToPx, so the 4 dp side gap scales with screen density; the 1 dp
        // bottom margin sets the label slightly apart from the icon.
        iconLayoutParams.leftMargin = FloatMenuUtils.dpToPx(horizontalMargin, context);
        iconLayoutParams.rightMargin = FloatMenuUtils.dpToPx(horizontalMargin, context);
        iconLayoutParams.bottomMargin = FloatMenuUtils.dpToPx(1.0f, context);
        icon.setLayoutParams(iconLayoutParams);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A transparent oval, so no visible circle is drawn behind the icon.
        ShapeDrawable background = new ShapeDrawable(new OvalShape());
        background.getPaint().setColor(r.getColor(android.R.color.transparent));
        icon.setBackgroundDrawable(background);
        icon.setImageResource(menuItem.getId());
        // The icon is not clickable, so a tap on it does not stop at the icon and reaches the item
        // view's click listener instead.
        icon.setClickable(false);
        addView(icon);


        label = new TextView(context);
        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelLayoutParams.gravity = Gravity.CENTER;
        label.setLayoutParams(labelLayoutParams);
        label.setText(menuItem.getTitle());
        // The item's color is a resource id, resolved here to the actual color value.
        label.setTextColor(r.getColor(menuItem.getColor()));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        addView(label);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        // Don't clip the overflowing labels.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the clipping change runs once, after the
                // first layout; by then the view must have a ViewGroup parent, or the cast and
                // call below fail.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup parentView = (ViewGroup) getParent();
                parentView.setClipChildren(false);
                parentView.setClipToPadding(false);
                MenuItemView.this.setClipChildren(false);
                MenuItemView.this.setClipToPadding(false);
            }
        });
    }

    public MenuItem getMenuItem() {
        return this.menuItem;
    }

    public void setImageView(int iconResourceId) {
        icon.setImageResource(iconResourceId);
    }

    /**
     * Only the stored item changes: the icon and label already built keep their old content, while
     * getMenuItem, and so the click handler, sees the new item.
     */
    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }
}
