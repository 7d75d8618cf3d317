/*
 * Runs the account-login flow: a login dialog prefilled from the history store, a dropdown of past
 * accounts, buttons that hand off to registration and password-recovery dialogs, and a delayed
 * login request. performLogin waits three seconds on a Timer while a loading dialog offers a
 * switch button, then sends the request from the UI thread. On success it stores the password
 * record in LoginRecordDb, re-saves the name in HistoryAccountStore and writes uid, name and token
 * to UserPrefs. The static loadingDialog is shared by showLoadingDialog and the request's
 * onFinish. fillSavedPassword reverses the padding that performLogin adds before it decrypts.
 */
package com.android.js.online.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.js.online.sdk.adapter.HistoryAccountAdapter;
import com.android.js.online.sdk.db.HistoryAccountStore;
import com.android.js.online.sdk.db.LoginRecordDb;
import com.android.js.online.sdk.listener.LoginListener;
import com.android.js.online.sdk.net.HttpCallback;
import com.android.js.online.sdk.net.HttpTask;
import com.android.js.online.sdk.utils.ConfigUtils;
import com.android.js.online.sdk.utils.CryptUtils;
import com.android.js.online.sdk.utils.DeviceUtils;
import com.android.js.online.sdk.utils.InputValidator;
import com.android.js.online.sdk.utils.JsonParser;
import com.android.js.online.sdk.utils.LogUtils;
import com.android.js.online.sdk.utils.RandomPadder;
import com.android.js.online.sdk.utils.ResourceUtils;
import com.android.js.online.sdk.utils.UserPrefs;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialogBuilder {
    private static String logTag = LoginDialogBuilder.class.getSimpleName();

    /**
     * This holds only the most recent loading dialog; each showLoadingDialog call replaces it, and
     * the login request's onFinish dismisses whatever it holds at that time.
     */
    private static Dialog loadingDialog ;
    /**
     * 登录加载对话窗口。
     * @param activity 传入的上下文Activity
     */
    public static void showLoadingDialog(Activity activity,final Dialog dialog,String title,final Timer timer){
        loadingDialog = new Dialog(activity, ResourceUtils.getStyleId(activity,"XLMDialogWindow"));
        loadingDialog.setCancelable(false);
        int layoutId = ResourceUtils.getLayoutId(activity,"xlw_login_loading");
        int tvId = ResourceUtils.getViewId(activity,"xlw_tv_loading_title");
        int showNetId = ResourceUtils.getViewId(activity,"xlw_tv_show_net");
        int describeId = ResourceUtils.getViewId(activity,"xlw_tv_describe");
        int switchButtonId = ResourceUtils.getViewId(activity,"xlw_btn_login_switch");
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(layoutId,null);
        TextView tv = (TextView) contentView.findViewById(tvId);
        // performLogin passes the username here, so the loading screen names the account being
        // logged in.
        tv.setText(title);
        TextView showNet = (TextView)contentView.findViewById(showNetId);
        showNet.setText("");
        TextView describe = (TextView)contentView.findViewById(describeId);
        describe.setText("");
        Button switchButton = (Button)contentView.findViewById(switchButtonId);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer.cancel();
                loadingDialog.dismiss();
                dialog.show();
            }
        });
        loadingDialog.setContentView(contentView);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * With an empty list, only a toast is shown. Otherwise a dropdown is anchored under the
     * account row, as wide as that row and shifted up one pixel so it overlaps the row's bottom
     * edge.
     */
    public static void showHistoryAccounts(final Activity activity, final EditText userText,
                                             final EditText pswText , LinearLayout linearLayout, final List<Map<String,String>> records ){

        final PopupWindow popupWindow;
        if(records.size() == 0){
            Toast.makeText(activity,activity.getResources().getString(
                    ResourceUtils.getStringId(activity,"no_history_login_user")),Toast.LENGTH_SHORT).show();
        }else {

            ListView listView = new ListView(activity.getApplicationContext());                                  //弹出对话窗ListView的总控件
            listView.setBackgroundResource(ResourceUtils.getDrawableId(activity, "xlw_img_edittext_normal_bg"));//ListView的背景图片
            listView.setCacheColorHint(0);                                                                       //lsitView的cache颜色提示设置为0
            listView.setDivider(null);                                                                           //将listView的分割线设置为空
            listView.setVerticalScrollBarEnabled(false);                                                         //listView的隐藏垂直滚动线
            popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setWidth(linearLayout.getWidth());                                                          //设置popupWindow的宽度
            listView.setAdapter(new HistoryAccountAdapter(activity, records ,
                    userText , pswText , popupWindow));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
                // Setting the account text fires the account field's TextWatcher, which calls
                // fillSavedPassword for the chosen name, so the password field follows the
                // selection.
                userText.setText(CryptUtils.decrypt(records.get(position).get("uname"),""));
                popupWindow.dismiss();
            }
            });
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);

            popupWindow.showAsDropDown(linearLayout, 0 , -1);

        }
    }

    /**
     * The online user is cleared first, so UserPrefs holds no uid until a later login succeeds.
     */
    public static void showLoginDialog(final Activity activity,final LoginListener listener){
        UserPrefs.setOnlineUsr(activity,"");
        final Dialog dialog = new Dialog(activity, ResourceUtils.getStyleId(activity,"dialog"));
        int layoutId = ResourceUtils.getLayoutId(activity,"xlw_dialog_login_start");
        int fastReg = ResourceUtils.getViewId(activity,"xlw_tv_fast_regist");
        int findPsw = ResourceUtils.getViewId(activity,"xlw_tv_find_psw");
        int account = ResourceUtils.getViewId(activity, "xlw_et_login_account");
        int psw = ResourceUtils.getViewId(activity, "xlw_et_login_password");
        int btnLogin = ResourceUtils.getViewId(activity,"xlw_btn_entergame");
        int btnPhoneRegist = ResourceUtils.getViewId(activity,"xlw_bt_phone_regist");
        int btnUserRegister=ResourceUtils.getViewId(activity,"xlw_btn_user_paw_regist");
        int selectAccountLayoutId = ResourceUtils.getViewId(activity,"xlw_layout_select_account");
        int linearLayoutId = ResourceUtils.getViewId(activity,"xlw_layout_login_account");
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(layoutId,null);
        final EditText accountText = (EditText) contentView.findViewById(account);
        final EditText pswText = (EditText) contentView.findViewById(psw);
        Button confirmButton = (Button) contentView.findViewById(btnLogin);
        Button fastRegButton = (Button) contentView.findViewById(fastReg);
        TextView findPswTextView = (TextView) contentView.findViewById(findPsw);
        Button btPhoneRegist = (Button) contentView.findViewById(btnPhoneRegist);
        Button btUserRegister = (Button) contentView.findViewById(btnUserRegister);
        LinearLayout selectAccountLayout = (LinearLayout) contentView.findViewById(selectAccountLayoutId);//选择用户的布局
        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(linearLayoutId); //获取框框的linearLayout布局
        // The list is reversed in place, so the store must return a mutable list. Entry 0 after
        // the reverse supplies the prefilled name.
        final List<Map<String,String>> historyAccountList = HistoryAccountStore.getAccounts(activity);//获取登录过的信息列表
        Collections.reverse(historyAccountList);
        boolean isAutomatic = false;                                   //免登陆标记
        String userName = null;
        if(historyAccountList.size()!=0){
            LogUtils.i(logTag,"历史登录过的用户列表："+historyAccountList.toString());
            userName = CryptUtils.decrypt(historyAccountList.get(0).get("uname"),"");
        }else {
            LogUtils.i(logTag,"没有历史登录过的用户");
        }


        if(userName!=null){
            LogUtils.i(logTag,"上次登录的用户："+userName);
            accountText.setText(userName);
            // The name is set before the TextWatcher is attached further down, so the saved
            // password has to be filled explicitly here. The returned autoLogin flag decides
            // whether the dialog logs in on its own.
            isAutomatic = fillSavedPassword(activity,userName,pswText);
        }

        findPswTextView.setText(Html.fromHtml(""));

        // Both branches give the fast-register button the same listener; the SIM state only
        // chooses which of the two register buttons is visible.
        if(DeviceUtils.isSimReady(activity)){
            btPhoneRegist.setVisibility(View.VISIBLE);//显示手机号码注册框
            btUserRegister.setVisibility(View.GONE);//不显示用户名注册框
            fastRegButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    QuickRegisterHandler.quickRegister(activity,accountText,pswText,dialog,listener);
                }
            });
        }else {
            btPhoneRegist.setVisibility(View.GONE);//不显示手机号码注册框
            btUserRegister.setVisibility(View.VISIBLE);//显示用户名注册框

            fastRegButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    QuickRegisterHandler.quickRegister(activity,accountText,pswText,dialog,listener);
                }
            });
        }

        //设置框框的TextWatch()方法
        accountText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit looks up the trimmed name. The autoLogin result is ignored, so typing
                // a name never starts a login.
                fillSavedPassword(activity,accountText.getText().toString().trim(),pswText);
            }
        });

        findPswTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FindPswDialogBuilder.showFindPswDialog(activity,dialog,accountText,pswText);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed before checking and sending. The dialog is dismissed
                // first, and performLogin shows it again on failure or when switch is pressed.
                if(InputValidator.validateCredentials(activity,accountText.getText().toString().trim(),pswText.getText().toString().trim())){
                    dialog.dismiss();
                    performLogin(activity,accountText.getText().toString().trim(),pswText.getText().toString().trim(),listener,dialog);
                }
            }
        });

        selectAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHistoryAccounts(activity,accountText,pswText,linearLayout,historyAccountList);
            }
        });

        btPhoneRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PhoneRegistDialogBuilder.showPhoneRegistDialog(activity,dialog,accountText,pswText,listener);
            }
        });

        btUserRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UsernameRegisterDialog.showUsernameRegisterDialog(activity,dialog,accountText, pswText,listener,null);
            }
        });

        // The dialog is shown before the automatic click, so the click handler dismisses a dialog
        // that is already on screen.
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // performClick goes through the same validation as a manual tap, so a saved record that
        // fails validation does not log in.
        if(isAutomatic){
            LogUtils.v(logTag, "该用户配置为自动登录,进行登录");
            confirmButton.performClick();
        }else{
            LogUtils.v(logTag, "该用户没有配置为自动登录");

        }

    }

    /**
     * 执行登录
     * @param activity 传入的上下文文Activity
     * @param username 输入的用户名
     * @param pwd 输入的密码
     * @param listener 登录监听器
     */
    public static void performLogin(final Activity activity,
                                    final String username,
                                    final String pwd,
                                    final LoginListener listener, final Dialog loginDialog){
        // The request is sent after 3000 ms, giving the user time to press switch on the loading
        // dialog. The task runs on the Timer's own thread, cancels that one-shot timer, and posts
        // the network work to the UI thread.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("gamegs_key", ConfigUtils.getConfigValue(activity, "gamegs_key"));
                        params.put("username", username);
                        // The password is sent as the result of the one-argument
                        // CryptUtils.encrypt, not as the typed text.
                        params.put("password", CryptUtils.encrypt("" + pwd + ""));
                        params.put("platform", ConfigUtils.getConfigValue(activity,"platform"));
                        params.put("device_key", DeviceUtils.getImei(activity));
                        // The password is masked here, and device_key is logged as its name rather
                        // than its value.
                        LogUtils.d(logTag,"userName:"+username+", password:***"+
                                ",SDK_KEY:"+ ConfigUtils.getConfigValue(activity, "gamegs_key")+
                                ",KEY_PLATFORM:"+ConfigUtils.getConfigValue(activity,"platform")+
                                ",DEVICE_KEY:"+"device_key"+
                                ", url:" + "https://passport.game-sdk.example/reguser/login");

                        HttpTask task = new HttpTask(activity, "https://passport.game-sdk.example/reguser/login", new HttpCallback() {
                            @Override
                            public void onStart() { }

                            @Override
                            public void onSuccess(String data, String msg) {
                                LogUtils.d(logTag, "data:" + data);
                                if (data != null) {
                                    try {
                                        JSONObject obj = JsonParser.parseObject(data);

                                        int typeCode = obj.getInt("errno");

                                        // On errno 0, uid, username and gamegs_token are read from
                                        // the data object. The record keys below use the username
                                        // the server returned, while the password is the one
                                        // typed.
                                        if (typeCode == 0) {
                                            JSONObject dataObj = JsonParser.getDataObject(obj);
                                            String uid = JsonParser.getString(dataObj, "uid");
                                            String userName = JsonParser.getString(dataObj, "username");
                                            String token = JsonParser.getString(dataObj, "gamegs_token");

                                            //保存用户名和密码

                                            if(LoginRecordDb.getRecords(activity,CryptUtils.encrypt(userName,"")).size() == 0){
                                                LogUtils.v(logTag,"需要记住该登录用户的密码");
                                                // Math.random()*10 truncated gives 0 to 9 for each
                                                // pad count. The counts are saved with the record
                                                // because fillSavedPassword cuts that many
                                                // characters from the front and back. A new record
                                                // starts with autoLogin true.
                                                int prefix = (int) (Math.random()*10);
                                                int suffix = (int) (Math.random()*10);
                                                LoginRecordDb.saveRecord(activity,CryptUtils.encrypt(userName,""),
                                                        RandomPadder.padRandom(CryptUtils.encrypt(pwd,""),prefix,suffix)
                                                        ,prefix,suffix,true);
                                            }else {
                                                // For a name that already has a record, its
                                                // autoLogin flag is read first, the old rows are
                                                // cleared, and a new row with fresh padding keeps
                                                // that flag.
                                                boolean autoLogin = Boolean.parseBoolean(LoginRecordDb.getRecords(activity,
                                                        CryptUtils.encrypt(userName,""))
                                                        .get(0).get("autoLogin"));
                                                LoginRecordDb.clearRecords(activity, CryptUtils.encrypt(userName, ""));
                                                LogUtils.v(logTag,"需要记住该登录用户的密码");
                                                int prefix = (int) (Math.random()*10);
                                                int suffix = (int) (Math.random()*10);
                                                LoginRecordDb.saveRecord(activity,CryptUtils.encrypt(userName,""),
                                                        RandomPadder.padRandom(CryptUtils.encrypt(pwd,""),prefix,suffix)
                                                        ,prefix,suffix,autoLogin);
                                            }

                                            //检查是否存在历史登录记录中
                                            if(HistoryAccountStore.getAccountsByName(activity,CryptUtils.encrypt(userName,"")).size() == 0){
                                                LogUtils.v(logTag,"需要添加到历史登录表中");
                                                HistoryAccountStore.saveAccount(activity,CryptUtils.encrypt(userName,""));
                                            }else {
                                                HistoryAccountStore.removeAccount(activity,CryptUtils.encrypt(userName,""));
                                                HistoryAccountStore.saveAccount(activity,CryptUtils.encrypt(userName,""));
                                            }

                                            //保存token
                                            UserPrefs.setOnlineUsr(activity, uid);
                                            UserPrefs.setOnlineNickName(activity, userName);
                                            UserPrefs.setOnlineToken(activity, token);
                                            if (listener != null) {
                                                listener.onLoginSuccess(uid, token);
                                            }
                                            loginDialog.dismiss();
                                        } else {

                                            // 13004 and 13003 get their own toasts. Every failure
                                            // code calls onLoginFail and shows the login dialog
                                            // again for another try.
                                            if (typeCode == 13004) {
                                                LogUtils.v(logTag,"");
                                                Toast.makeText(activity, ResourceUtils.getStringId(activity,"xlw_login_pass_erro"), Toast.LENGTH_SHORT).show();
                                                if (listener != null) {
                                                    listener.onLoginFail();
                                                }
                                            }else if(typeCode==13003){
                                                LogUtils.v(logTag,"");
                                                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                                                if (listener != null) {
                                                    listener.onLoginFail();
                                                }
                                            } else {
                                                Toast.makeText(activity, ResourceUtils.getStringId(activity,"xlw_login_fail"), Toast.LENGTH_SHORT).show();
                                                if (listener != null) {
                                                    listener.onLoginFail();
                                                }
                                            }
                                            loginDialog.show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        onFailure(ResourceUtils.getString(activity, "xlw_login_fail"));
                                    }
                                } else {
                                    onFailure(ResourceUtils.getString(activity, "xlw_net_erro"));
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                if (listener != null) {
                                    listener.onLoginFail();
                                }
                                loginDialog.show();
                            }

                            // The loading dialog stays up for the whole request and closes here,
                            // whether the login succeeded or failed.
                            @Override
                            public void onFinish() {
                                //耗时Loading取消
                                if(loadingDialog != null){
                                    loadingDialog.dismiss();
                                }

                            }
                        });
                        task.executeOnExecutor(HttpTask.SINGLE_THREAD_EXECUTOR, params);
                    }
                });
            }
        };

        // The timer is scheduled before the loading dialog is built, and the switch button needs
        // that timer reference to cancel it.
        timer.schedule(task , 3000);

        //显示Loading加载提示
        showLoadingDialog(activity,loginDialog,username,timer);
    }

    /**
     * 填充保存的密码
     * @param activity 传入的上下文Activity
     * @param userName 传入的userName
     * @param pwdText 传入的Password
     */
    public static boolean fillSavedPassword(Activity activity,String userName, EditText pwdText){
        // With no saved record, the field is cleared only if its text equals the tag left by an
        // earlier autofill. A password the user typed stays, but one filled in for another account
        // is removed. If no tag was set, equals(null) is false and nothing changes.
        List<Map<String,String>> accounts = LoginRecordDb.getRecords(activity, CryptUtils.encrypt(userName, ""));
        boolean isAuto = false;
        if(accounts.size() == 0){
            LogUtils.d(logTag,""+userName+"没有记住密码");
            // a password filled in for another account is not kept for this one
            if (pwdText.getText().toString().equals(pwdText.getTag())) {
                pwdText.setText("");
            }
        }else{
            //加密的密码
            LogUtils.v(logTag,""+userName+"有记住密码，保存的信息："+ accounts.get(0));
            Map<String,String> record = accounts.get(0);
            int prefix = Integer.parseInt(record.get("prefix"));
            int suffix = Integer.parseInt(record.get("suffix"));
            String encryptedPwd = record.get("pwd");
            isAuto = Boolean.parseBoolean(record.get("autoLogin"));
            //解密后的密码
            String decryptedPwd = CryptUtils.decrypt(encryptedPwd.substring(prefix,(encryptedPwd.length() - suffix)),
                    "");
            // An empty result clears the field but leaves the old tag as it was.
            if (!TextUtils.isEmpty(decryptedPwd)) {
                pwdText.setText(decryptedPwd);
                pwdText.setTag(decryptedPwd);
            }else {
                pwdText.setText("");
            }
        }
        // The value is true only when a record exists and its autoLogin field parses as true; with
        // no record the result is false.
        return isAuto;
    }
}
