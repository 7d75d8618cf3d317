/*
 * Lists saved accounts in a popup and lets the user delete one through a confirmation dialog.
 * getView binds each row through ViewHolder.obtain and shows the decrypted "uname" of the map at
 * that position. Deleting an account does several things in turn. It removes the stored record
 * from HistoryAccountStore and LoginRecordDb and drops the map from the list. It then refreshes
 * the rows, clears the login inputs when they hold the deleted account, and closes the popup once
 * no accounts remain.
 */
package com.android.js.online.sdk.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.js.online.sdk.db.HistoryAccountStore;
import com.android.js.online.sdk.db.LoginRecordDb;
import com.android.js.online.sdk.utils.CryptUtils;
import com.android.js.online.sdk.utils.ResourceUtils;

import java.util.List;
import java.util.Map;

/**
 * T is bound to Map<String, String> so each row can read its encrypted "uname" entry by key.
 */
public class HistoryAccountAdapter<T extends Map<String, String>> extends BaseListAdapter {
    private PopupWindow popupWindow;// 用来点击删除按钮之后 如果用户列表为空 则关闭该列表
    private List<T> accounts;//选填数据
    private EditText accountInput;//填写账号输入框
    private EditText passwordInput;//填写密码输入框

    public HistoryAccountAdapter(Context context, List<T> list, EditText accountInput,EditText passwordInput, PopupWindow popupWindow) {
        super(context, list);
        // getView reads rows from this list and the delete handler removes from it, so both act on
        // the same list object the caller passed in.
        this.accounts = list;
        this.accountInput = accountInput;
        this.popupWindow = popupWindow;
        this.passwordInput=passwordInput;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vh = ViewHolder.obtain(context, convertView, parent,
                ResourceUtils.getLayoutId(context, "xlw_history_user_item"), position);
        TextView tvName = vh.findView(ResourceUtils.getViewId(context, "xlw_tv_accountname"));
        ImageView ivDelete = vh.findView(ResourceUtils.getViewId(context, "xlw_iv_delect"));
        // The map is captured when the row is bound, so the delete handler acts on the item this
        // row last showed. A new click listener is set on every bind, which keeps recycled rows
        // pointing at their current item.
        final Map<String, String> map = accounts.get(position);
        final String accountName = CryptUtils.decrypt(map.get("uname"), "");
        tvName.setText(accountName);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 弹出对话框
                final Dialog dialog = new Dialog(context, ResourceUtils.getStyleId(context, "XLMDialogWindow"));
                // Together with the second setCancelable(false) below, this stops the back key
                // from closing the dialog, so only Cancel or Delete can close it.
                dialog.setCancelable(false);//不能取消
                View root = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "xlw_history_user_delete_dialog"),null);
                TextView tvAccountName = root.findViewById(ResourceUtils.getViewId(context, "tv_history_account"));
                tvAccountName.setText(accountName);
                Button btnCancel = root.findViewById(ResourceUtils.getViewId(context, "xlw_btn_cancel"));
                Button btnDelete = root.findViewById(ResourceUtils.getViewId(context, "xlw_btn_delete"));
                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();

                    }
                });
                btnDelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        //删除本地保存的账号记录
                        HistoryAccountStore.removeAccount(context, map.get("uname"));
                        // Like the HistoryAccountStore call above, this is keyed by the
                        // still-encrypted "uname" value, not by the decrypted name shown in the
                        // row.
                        LoginRecordDb.clearRecords(context, map.get("uname"));

                        //删除与之关联的list数据
                        accounts.remove(map);
                        //通知刷新
                        notifyDataSetChanged();
                        //获取输入的账号
                        String inputAccountStr = accountInput.getText().toString().trim();
                        //如果与当前账号相同
                        String currentAccountStr = CryptUtils.decrypt(map.get("uname"), "");
                        // The input is trimmed before comparing, so "abc " typed in the field
                        // still matches a deleted "abc". A match empties both the account and
                        // password fields.
                        if (currentAccountStr != null && currentAccountStr.equals(inputAccountStr)) {
                            //账号信息
                            accountInput.setText("");
                            //密码信息
                            passwordInput.setText("");

                        }
                        // Checked after the removal, so deleting the only remaining account leaves
                        // size 0 and the popup closes.
                        if (accounts.size() == 0) {
                            popupWindow.dismiss();
                        }

                        dialog.dismiss();
                    }
                });
                dialog.setContentView(root);
                dialog.setCancelable(false);
                dialog.show();

            }
        });
        return vh.getRootView();
    }

}
