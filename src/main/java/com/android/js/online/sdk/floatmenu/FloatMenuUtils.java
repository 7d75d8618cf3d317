/*
 * Static helpers for the floating menu: converting dp to pixels through the display metrics,
 * building the pop-in animation set, and creating frame layout params. Each method stands alone
 * and keeps no state.
 */
package com.android.js.online.sdk.floatmenu;

import android.content.Context;
import android.util.TypedValue;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

public class FloatMenuUtils {

    /**
     * Calculates the pixels equivalent of dp
     *
     * @param dp      the dp value
     * @param context
     * @return pixels equivalent of dp
     */
    public static int dpToPx(float dp, Context context) {
        // applyDimension multiplies dp by the display density and the cast truncates toward zero;
        // for example 10 dp at density 1.5 gives 15 px, and 10.5 dp at density 1.5 gives 15.75,
        // truncated to 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 显示控件动画
     */
    public static AnimationSet createShowAnimation(Animation.AnimationListener animationListener) {

        // Grows from half to full size with the pivot at the left edge and bottom of the view (0
        // and 1.0 relative to self), so the view seems to rise from its lower-left corner.
        ScaleAnimation sa = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 1.0f);
        sa.setInterpolator(new LinearInterpolator());
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setInterpolator(new LinearInterpolator());

        // Passing true makes the children share the set's interpolator, so the accelerate
        // interpolator set below replaces the linear ones given to each child; the 200 ms duration
        // likewise applies to both.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(sa);
        set.addAnimation(aa);
        set.setDuration(200);
        set.setInterpolator(new AccelerateInterpolator());
        // With fillAfter false the view returns to its own state when the animation ends.
        set.setFillAfter(false);

        set.setAnimationListener(animationListener);
        return set;
    }

    public static final FrameLayout.LayoutParams createLayoutParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }
}
