/*
 * Asks the user to confirm leaving an unfinished payment, shown over the payment dialog passed in.
 * The cancel button closes only this prompt and leaves the payment dialog open. The exit button
 * shows the float menu again, then dismisses the payment dialog and the prompt.
 */
package com.android.js.online.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.js.online.sdk.floatmenu.FloatMenuManager;
import com.android.js.online.sdk.utils.ResourceUtils;
import com.android.js.online.sdk.utils.UserPrefs;

/**
 * 支付退出dialog
 */
public class PayExitDialog {
    public static void showPayExitDialog(final Activity activity, final Dialog payDialog) {
        final int exitBtnId = ResourceUtils.getViewId(activity, "xlw_pay_exit_dialog_okBtn");
        final int cancelBtnId = ResourceUtils.getViewId(activity, "xlw_pay_exit_dialog_cancelBtn");
        final int exitTvId = ResourceUtils.getViewId(activity, "xlw_pay_exit_dialog_tips");
        final int exitDialogStyleId = ResourceUtils.getStyleId(activity, "dialog");
        final int resourceId = ResourceUtils.getLayoutId(activity, "xlw_pay_exit_dialog");
        final Dialog payExitDialog = new Dialog(activity, exitDialogStyleId);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View exitView = inflater.inflate(resourceId, null);
        Button cancelBtn = (Button) exitView.findViewById(cancelBtnId);
        Button exitBtn = (Button) exitView.findViewById(exitBtnId);
        TextView exitTv = (TextView) exitView.findViewById(exitTvId);
        //首字符由图片替换
        String tips = "交交易未完成,是否确认退出？";
        SpannableString sp = new SpannableString(tips);
        //图片文本
        ImageSpan imageSpan = new ImageSpan(activity, ResourceUtils.getDrawableId(activity, "pay_hint"));
        // The span covers index 0 to 1, so the first character of tips is drawn as the pay_hint
        // image and the rest stays as text.
        sp.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        exitTv.setText(sp);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payExitDialog.dismiss();
            }
        });
        // The float-menu flag is stored before showFloat, the same order used where the payment
        // flow ends elsewhere.
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置悬浮按钮可见, 显示悬浮按钮
                UserPrefs.setShowFloatMenu(activity, true);
                FloatMenuManager.getInstance().showFloat();
                //关闭支付面板
                payDialog.dismiss();
                //退出充值退出面板
                payExitDialog.dismiss();
            }
        });

        payExitDialog.setContentView(exitView);
        // Touches outside do not close the prompt. Cancelable keeps its default, so the back key
        // can still dismiss the prompt and leave the payment dialog showing.
        payExitDialog.setCanceledOnTouchOutside(false);
        payExitDialog.show();
    }
}
