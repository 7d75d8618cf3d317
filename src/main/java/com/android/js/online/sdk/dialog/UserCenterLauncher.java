/*
 * Shows the full-screen user center with the player's nickname and five actions. The float menu is
 * hidden while the center is open. A single click listener dispatches on view id to order history,
 * phone binding, feedback, logout, or returning to the game. Only that last branch brings the
 * float menu back.
 */
package com.android.js.online.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.js.online.sdk.engine.LogoutHelper;
import com.android.js.online.sdk.floatmenu.FloatMenuManager;
import com.android.js.online.sdk.listener.LogoutListener;
import com.android.js.online.sdk.utils.ResourceUtils;
import com.android.js.online.sdk.utils.UserPrefs;

/**
 * 用户中心：订单记录、绑定手机、用户反馈、注销和返回游戏
 */
public class UserCenterLauncher {

    /**
     * Hides the float menu first so it does not sit over the full-screen dialog.
     */
    public static void showUserCenter(final Activity activity, final String uid, final LogoutListener listener) {
        FloatMenuManager.getInstance().hideFloat();
        final Dialog dialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "XLWDialogFull"));
        final View root = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "xlw_user_center"), null);
        // The nickname is read once. It is used for the header and also handed to the order
        // history and feedback screens.
        final String userName = UserPrefs.getOnlineNickName(activity);
        ((TextView) root.findViewById(ResourceUtils.getViewId(activity, "xlw_uc_username"))).setText(userName);

        // Ids are resolved by name again on every click. Each sub-screen receives this dialog so
        // it can come back to it.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == ResourceUtils.getViewId(activity, "xlw_uc_order_history")) {
                    OrderHistoryDialog.showOrderHistoryDialog(activity, uid, userName, dialog);
                } else if (id == ResourceUtils.getViewId(activity, "xlw_uc_bind_phone")) {
                    // The second argument is null here. This dialog is passed as both targets the
                    // bind-phone screen may return to.
                    BindPhoneDialogBuilder.showPhoneBindDialog(activity, uid, null, dialog, dialog);
                } else if (id == ResourceUtils.getViewId(activity, "xlw_uc_feedback")) {
                    FeedbackDialogBuilder.showFeedbackDialog(activity, dialog, userName);
                } else if (id == ResourceUtils.getViewId(activity, "xlw_uc_logout")) {
                    // The center is dismissed before logging out, and the float menu is not shown
                    // again on this path.
                    dialog.dismiss();
                    LogoutHelper.logout(activity, listener);
                } else {
                    // 返回游戏
                    dialog.dismiss();
                    // Records that the float menu should be shown, then shows it. Any click not
                    // matched above lands here, which in practice is only xlw_uc_return_game.
                    UserPrefs.setShowFloatMenu(activity, true);
                    FloatMenuManager.getInstance().showFloat();
                }
            }
        };
        // Exactly these five views get the listener. Because the names are looked up at runtime, a
        // missing id in the layout would fail here.
        for (String name : new String[]{"xlw_uc_order_history", "xlw_uc_bind_phone", "xlw_uc_feedback",
                "xlw_uc_logout", "xlw_uc_return_game"}) {
            root.findViewById(ResourceUtils.getViewId(activity, name)).setOnClickListener(onClick);
        }

        dialog.setContentView(root);
        // Touching outside does not close the center, so the menu comes back only through
        // return-to-game.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
