/*
 * Shows a modal exit-confirmation dialog over the given activity and hides the floating menu while
 * the dialog is up. Cancel closes the dialog, records that the floating menu should show, and
 * shows it again. OK only calls the listener and leaves closing the dialog to it.
 */
package com.android.js.online.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.android.js.online.sdk.floatmenu.FloatMenuManager;
import com.android.js.online.sdk.listener.GameExitListener;
import com.android.js.online.sdk.utils.ResourceUtils;
import com.android.js.online.sdk.utils.UserPrefs;

public class GameExitDialog {
    /**
     * 显示退出游戏对话框
     */
    public static void showGameExitDialog(final Activity activity, final GameExitListener listener) {
        // Hidden before the dialog is built, so the floating menu stays off the screen until
        // Cancel brings it back.
        FloatMenuManager.getInstance().hideFloat();
        final Dialog dialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "dialog"));
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(ResourceUtils.getLayoutId(activity, "xlw_game_exit_dialog"), null);
        Button cancelButton = (Button) view.findViewById(ResourceUtils.getViewId(activity, "xlw_game_exit_dialog_cancelBtn"));
        Button okButton = (Button) view.findViewById(ResourceUtils.getViewId(activity, "xlw_game_exit_dialog_okBtn"));
        //取消按钮
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                UserPrefs.setShowFloatMenu(activity, true);
                FloatMenuManager.getInstance().showFloat();
            }
        });
        //确定按钮
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, OK does nothing; the dialog stays open because it cannot
                // be cancelled.
                if (listener != null) {
                    listener.onGameExit();
                }
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Together with the outside-touch setting, neither a tap outside nor the back key closes
        // the dialog, so the two buttons are the only way out.
        dialog.setCancelable(false);
        dialog.show();
    }
}
