/*
 * Shows a full-screen dialog listing a user's past payment records and loads them from the server
 * page by page. showOrderHistoryDialog inflates the layout, wires the buttons and makes the first
 * loadOrderRecords call. The load-more footer button and the empty-tips text call it again. Every
 * call shares one orderList, which the PayRecordAdapter displays: each response appends its
 * records, the whole list is re-sorted by id, and the id of the last entry is sent as lastID on
 * the next request. After each successful response the code shows either the list or the tips
 * text.
 */
package com.android.js.online.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.js.online.sdk.adapter.PayRecordAdapter;
import com.android.js.online.sdk.floatmenu.FloatMenuManager;
import com.android.js.online.sdk.net.HttpCallback;
import com.android.js.online.sdk.net.HttpTask;
import com.android.js.online.sdk.utils.ConfigUtils;
import com.android.js.online.sdk.utils.JsonParser;
import com.android.js.online.sdk.utils.ListSorter;
import com.android.js.online.sdk.utils.LogUtils;
import com.android.js.online.sdk.utils.MapUtils;
import com.android.js.online.sdk.utils.ResourceUtils;
import com.android.js.online.sdk.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单历史dialog
 */
public class OrderHistoryDialog {
    /**
     * 显示订单历史记录对话框
     */
    public static void showOrderHistoryDialog(final Activity activity, final String uid, final String userName,
                                              final Dialog dialog) {
        // Resource ids are looked up by name at run time through ResourceUtils, so the layouts,
        // ids and style must exist under these exact names in the app's resources.
        int resourceId = ResourceUtils.getIdentifier(activity, "xlw_order_history", "layout");
        int backBtnId = ResourceUtils.getIdentifier(activity, "xlw_order_history_back", "id");
        int enterGameBtnId = ResourceUtils.getIdentifier(activity, "xlw_enter_game", "id");
        int listViewId = ResourceUtils.getIdentifier(activity, "xlw_listview", "id");
        int userNameId = ResourceUtils.getViewId(activity, "xlw_order_history_userid");
        int recordTipsId = ResourceUtils.getViewId(activity, "xlw_order_history_tipsView");
        int styleId = ResourceUtils.getIdentifier(activity, "XLWDialogFull", "style");
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(resourceId, null);
        Button backBtn = (Button) view.findViewById(backBtnId); //返回按钮
        Button enterGameBtn = (Button) view.findViewById(enterGameBtnId); //进入游戏按钮
        ListView recordListView = (ListView) view.findViewById(listViewId); //记录呈现列表
        TextView userNameTv = (TextView) view.findViewById(userNameId); //用户名称文本
        TextView recTipsTv = (TextView) view.findViewById(recordTipsId); //记录为空时提示文本
        //记录加载页脚
        int footViewId = ResourceUtils.getIdentifier(activity, "xlw_footview", "layout");
        int loadMoreBtnId = ResourceUtils.getIdentifier(activity, "xlw_footview_getmore", "id");
        View footView = LayoutInflater.from(activity).inflate(footViewId, null);
        // The footer is added before setAdapter is called, because on Android versions before 4.4
        // a ListView accepts footer views only before its adapter is set.
        recordListView.addFooterView(footView);
        Button loadMoreBtn = (Button) footView.findViewById(loadMoreBtnId);
        loadMoreBtn.setFocusable(true);
        userNameTv.setText(userName);
        // orderList is the one list shared by the adapter and every later load. Records are
        // appended to it in place, which is why notifyDataSetChanged is enough to refresh the
        // rows.
        List<Map<String, String>> orderList = new ArrayList<>();
        final PayRecordAdapter payRecordAdapter = new PayRecordAdapter(activity, orderList);
        recordListView.setAdapter(payRecordAdapter);
        loadMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the next page. loadOrderRecords derives lastID from the current last
                // entry, so repeated taps continue from where the list ends.
                loadOrderRecords(activity, uid, orderList, payRecordAdapter, recTipsTv, recordListView);
            }
        });
        // The dialog object is created before the back and enter-game listeners are set, so both
        // handlers can capture it.
        final Dialog orderHistoryDialog = new Dialog(activity, styleId);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderHistoryDialog.dismiss(); //退出订单记录面板
            }
        });
        // Closes both this dialog and the dialog passed in by the caller. It then stores the
        // float-menu flag as shown before showing the float menu.
        enterGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出历史记录面板
                orderHistoryDialog.dismiss();
                //退出登录面板
                dialog.dismiss();
                //设置悬浮按钮可见, 显示悬浮按钮
                UserPrefs.setShowFloatMenu(activity, true);
                FloatMenuManager.getInstance().showFloat();
            }
        });
        // The tips text also works as a retry control. While the list is empty, the tips text is
        // shown in place of the ListView, which also hides the footer button, so tapping this text
        // is how the user requests records again.
        recTipsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrderRecords(activity, uid, orderList, payRecordAdapter, recTipsTv, recordListView);
            }
        });

        orderHistoryDialog.setContentView(view);
        orderHistoryDialog.show();
        //请求加载历史账单记录
        loadOrderRecords(activity, uid, orderList, payRecordAdapter, recTipsTv, recordListView);
    }

    /**
     * 加载历史账单记录
     */
    private static void loadOrderRecords(final Activity activity, final String uid, final List<Map<String, String>> orderList,
                                         final PayRecordAdapter payRecordAdapter, final TextView recordTipsView, final ListView recListView) {
        //取本地最后一条订单的ID, 无订单时为-1
        String lastId = orderList.size() == 0 ? "-1" : orderList.get(orderList.size() - 1).get("id");
        final String URL = "https://account.paysdk.example/union/record";
        //参数
        Map<String, String> params = new HashMap<String, String>();
        // lastID is the paging cursor. For an empty list it is "-1"; otherwise it is the id of the
        // last record, e.g. "42" if the sorted list ends with the record whose id is 42.
        params.put("gamegs_key", ConfigUtils.getConfigValue(activity, "gamegs_key"));
        params.put("gameUserId", uid);
        params.put("lastID", lastId);
        LogUtils.d("OrderHistoryDialog", "uid:" + uid);
        HttpTask httpTask = new HttpTask(activity, URL, new HttpCallback() {
            // Each request gets its own callback and its own loading dialog, created in onStart
            // and closed in onFinish. The null check there covers an onFinish that arrives without
            // onStart having run.
            private Dialog loadingDialog;

            @Override
            public void onStart() {
                //显示加载进度条
                loadingDialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "XLMDialogWindow"));
                loadingDialog.setCancelable(false);
                View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "xlw_verify_loading"), null);
                //xlw_tv_describe
                TextView describeText = (TextView) view.findViewById(ResourceUtils.getViewId(activity, "xlw_tv_describe"));
                describeText.setText("处理中，请稍候...");
                loadingDialog.setContentView(view);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }

            @Override
            public void onSuccess(String data, String server) {
                LogUtils.d("OrderHistoryDialog", "data:" + data);
                if (data != null) // 如果服务器正常返回
                {
                    try {
                        JSONObject jsonObject = JsonParser.parseObject(data);
                        // getInt throws JSONException if errno is missing or not numeric. That
                        // goes to the catch, which only prints the trace, and the visibility check
                        // after the if/else still runs.
                        int errno = jsonObject.getInt("errno");
                        if (errno == 0) {
                            // 如果这次请求是获取到了订单
                            JSONArray array = JsonParser.getDataArray(jsonObject);
                            // The same keys array is passed to getStrings and to MapUtils.toMap,
                            // so each record map is built from these six field names.
                            String[] keys = {"userid", "gamename", "money", "paytime", "id", "propName"};
                            for (int i = 0; i < array.length(); ++i) {
                                String[] values = JsonParser.getStrings(array, keys, i);
                                Map<String, String> recordMap = MapUtils.toMap(keys, values); //封装记录
                                orderList.add(recordMap);
                            }
                            //排序记录
                            ListSorter.sortByIntKey(orderList, "id", true);
                            // The whole list, old and new records together, is re-sorted by its
                            // integer id after each page. The last entry used for the next lastID
                            // therefore depends on the order ListSorter produces with the true
                            // flag.
                            payRecordAdapter.notifyDataSetChanged();
                        } else {
                            String errInfo = "";
                            Toast.makeText(activity, errInfo, Toast.LENGTH_SHORT).show();
                        }
                        // This check and the one in the else branch set the empty state. The check
                        // after the if/else repeats the decision for every path through onSuccess,
                        // so that check sets the final visibility.
                        if (orderList.size() == 0) {
                            //文本提示为空
                            recordTipsView.setVisibility(View.VISIBLE);
                            recListView.setVisibility(View.INVISIBLE);
                            recordTipsView.setText("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else //未取到值
                {
                    Toast.makeText(activity, "网络不给力，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    if (orderList.size() == 0) {
                        //文本提示为空
                        recordTipsView.setVisibility(View.VISIBLE);
                        recListView.setVisibility(View.INVISIBLE);
                        recordTipsView.setText("");
                    }
                }
                // Runs on every onSuccess call, including null data and JSON errors. If there are
                // any records, the tips text is hidden and the list is shown; an empty list does
                // the reverse.
                if (orderList.size() > 0) {
                    recordTipsView.setVisibility(View.INVISIBLE);
                    recListView.setVisibility(View.VISIBLE);
                } else {
                    recordTipsView.setVisibility(View.VISIBLE);
                    recListView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed request only shows the message. The list, the tips text and orderList
                // keep their current state, so a retry continues from the same lastID.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                //消失加载进度条
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
        //指定请求线程池为HttpTask.SINGLE_THREAD_EXECUTOR
        httpTask.executeOnExecutor(HttpTask.SINGLE_THREAD_EXECUTOR, params);
    }
}
