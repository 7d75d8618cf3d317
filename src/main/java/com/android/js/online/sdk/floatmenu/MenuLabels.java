/*
 * Holds the fixed label texts for the floating menu as one shared constant array.
 */
package com.android.js.online.sdk.floatmenu;

public interface MenuLabels {
    String[] MENU_LABELS = new String[] {
            "用户中心", "用户反馈",
            "用户反馈","消息", "关闭"
    };
}
