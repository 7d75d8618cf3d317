/*
 * Builds a full-screen feedback dialog from layout resources looked up by name, hides the floating
 * menu while it is open, and posts the typed text to a feedback endpoint. Submit checks the text
 * first, then runs an HttpTask on the shared single-thread executor, with a loading dialog shown
 * between the callback's onStart and onFinish. Whether the floating menu comes back depends on
 * parentDialog. With no parent, any way of closing restores it. With a parent, the back button
 * closes only this dialog, while return closes both dialogs and restores the menu.
 */
package com.android.js.online.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.js.online.sdk.floatmenu.FloatMenuManager;
import com.android.js.online.sdk.net.HttpCallback;
import com.android.js.online.sdk.net.HttpTask;
import com.android.js.online.sdk.utils.ConfigUtils;
import com.android.js.online.sdk.utils.JsonParser;
import com.android.js.online.sdk.utils.LogUtils;
import com.android.js.online.sdk.utils.ResourceUtils;
import com.android.js.online.sdk.utils.UserPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only a static entry point and keeps no instance state; all state lives in the final locals
 * captured by the listeners.
 */
public class FeedbackDialogBuilder {
    public static void showFeedbackDialog(final Activity activity, final Dialog parentDialog, String title){
        LogUtils.v("FeedbackDialogBuilder", "弹出登录对话框...");

        // The menu is hidden before anything is built, and each close path below sets the
        // show-float preference and calls showFloat again, so the two must stay paired.
        FloatMenuManager.getInstance().hideFloat();
        final Dialog feedbackDialog ;
        // Ids are resolved by resource name at run time, so these names must exist in the host
        // app's resources or the later findViewById casts fail.
        int layoutId = ResourceUtils.getIdentifier(activity, "xlw_feedback_dialog","layout");
        int feedbackId = ResourceUtils.getIdentifier(activity,"xlw_more_feedback","id");
        int backId = ResourceUtils.getIdentifier(activity,"xlw_more_back","id");
        int submitId=ResourceUtils.getIdentifier(activity,"xlw_more_submit","id");
        int styleId = ResourceUtils.getIdentifier(activity,"XLWDialogFull","style");
        int textId = ResourceUtils.getIdentifier(activity,"","");

        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(layoutId,null);
        final EditText etFeedback=(EditText)contentView.findViewById(feedbackId);
        Button btnSubmit=(Button)contentView.findViewById(submitId);
        ImageButton btnBack=(ImageButton) contentView.findViewById(backId);
        ImageButton btnReturn=(ImageButton) contentView.findViewById(ResourceUtils.getViewId(activity, "xlw_more_returnGameBtn"));

        TextView textView=(TextView)contentView.findViewById(textId);
        String gameName= ConfigUtils.getConfigValue(activity,"");

        // The title view is changed only when the config value is non-empty; otherwise it keeps
        // the text from the layout.
        if(!TextUtils.isEmpty(gameName)){
            textView.setText(gameName+"");
        }
        // Touches outside do not close the dialog, but the back key still cancels it, which runs
        // the cancel listener registered below.
        feedbackDialog = new Dialog(activity,styleId);
        feedbackDialog.setCanceledOnTouchOutside(false);
        feedbackDialog.setContentView(contentView);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty is checked before length, and neither check trims, so a text of only
                // spaces is sent. With 512 characters the text is accepted; with 513 it is
                // rejected and no request is made.
                if(etFeedback.getText().toString().equals("")){
                    Toast.makeText(activity,"请填写反馈信息之后再点击提交",Toast.LENGTH_SHORT).show();
                }else if(etFeedback.getText().toString().length()>512){
                    Toast.makeText(activity,"反馈信息超出限制",Toast.LENGTH_SHORT).show();
                }else {

                    // The content is the raw, untrimmed text, and the token is whatever UserPrefs
                    // holds for the current login.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", UserPrefs.getOnlineToken(activity));
                    params.put("title","");
                    params.put("content",etFeedback.getText().toString());

                    HttpTask task = new HttpTask(activity,"https://passport.game-sdk.example/feedback/add", new HttpCallback() {
                        // The loading dialog belongs to this callback instance, so each submit
                        // creates its own dialog and onFinish dismisses only that one.
                        private Dialog loadingDialog;

                        @Override
                        public void onStart() {
                            loadingDialog = new Dialog(activity, ResourceUtils.getStyleId(activity,"XLMDialogWindow"));
                            loadingDialog.setCancelable(false);
                            int layoutId = ResourceUtils.getLayoutId(activity,"xlw_verify_loading");
                            int describeId = ResourceUtils.getViewId(activity,"xlw_tv_describe");
                            LayoutInflater inflater = LayoutInflater.from(activity);
                            View contentView = inflater.inflate(layoutId,null);
                            TextView describe = (TextView)contentView.findViewById(describeId);
                            describe.setText("提交中，请稍候...");
                            loadingDialog.setContentView(contentView);
                            loadingDialog.setCancelable(false);
                            loadingDialog.show();
                        }
                        @Override
                        public void onSuccess(String data, String msg) {
                            LogUtils.d("FeedbackDialogBuilder", "data:" + data);
                            // A null body counts as a network error; the toast uses the overload
                            // that takes a string resource id.
                            if (data != null) {
                                try {
                                    JSONObject obj = JsonParser.parseObject(data);
                                    // Only errno 0 closes the dialog. Any other code, or a
                                    // JSONException, leaves the dialog open so the user can edit
                                    // and submit again.
                                    int typeCode = obj.getInt("errno");
                                    if (typeCode == 0) {
                                        Toast.makeText(activity,"感谢您的反馈",Toast.LENGTH_SHORT).show();
                                        // With a parent dialog the floating menu stays hidden
                                        // here; only a standalone feedback dialog brings it back
                                        // on success.
                                        if(parentDialog ==null){
                                            UserPrefs.setShowFloatMenu(activity,true);
                                            FloatMenuManager.getInstance().showFloat();
                                        }
                                        feedbackDialog.dismiss();
                                    } else {
                                        Toast.makeText(activity,"",Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                Toast.makeText(activity,ResourceUtils.getStringId(activity,"xlw_net_erro"),Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onFailure(String msg) {
                            // A transport failure only shows the message; the feedback dialog and
                            // its text stay as they were.
                            Toast.makeText(activity,msg ,Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            if (loadingDialog!=null){
                                loadingDialog.dismiss();
                            }
                        }
                    });
                    // The request is queued on HttpTask.SINGLE_THREAD_EXECUTOR, the same executor
                    // the login request uses, so it waits behind any task already running there.
                    task.executeOnExecutor(HttpTask.SINGLE_THREAD_EXECUTOR, params);
                }
            }
        });
        // Canceling restores the menu whether or not a parent dialog exists, unlike the back
        // button.
        feedbackDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                UserPrefs.setShowFloatMenu(activity, true);
                FloatMenuManager.getInstance().showFloat();
            }
        });

        // With a parent, only this dialog closes and the menu stays hidden; the parent is not
        // shown again here.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(feedbackDialog!=null){
                    if(parentDialog !=null){
                        feedbackDialog.dismiss();
                    }else {
                        feedbackDialog.dismiss();
                        UserPrefs.setShowFloatMenu(activity, true);
                        FloatMenuManager.getInstance().showFloat();
                    }

                }

            }
        });

        // Return always leaves the menu visible, and it also dismisses the parent dialog when
        // there is one.
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(feedbackDialog!=null){
                    if(parentDialog !=null){
                        feedbackDialog.dismiss();
                        parentDialog.dismiss();
                        UserPrefs.setShowFloatMenu(activity, true);
                        FloatMenuManager.getInstance().showFloat();
                    }else {
                        feedbackDialog.dismiss();
                        UserPrefs.setShowFloatMenu(activity, true);
                        FloatMenuManager.getInstance().showFloat();
                    }
                }
            }
        });

        feedbackDialog.show();

    }

}
