/*
 * Runs the recharge flow for one Order inside a full-screen, non-cancelable dialog. showPayDialog
 * hides the float menu and calls loadPayWay, which asks the server which pay way to use. One group
 * of answers goes to PayWebHelper; the others load a choice page into the WebView set up by
 * setupPayWebView. When that page finishes loading, the order's name, count, money and pay way are
 * passed to its goodsData function. A tap on a choice is caught as a URL, turned into a feeway and
 * sent to requestOtherOrder, whose token_id is handed to payH5 or payByHeepay according to the pay
 * way.
 */
package com.android.js.online.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.js.online.sdk.bean.Order;
import com.android.js.online.sdk.floatmenu.FloatMenuManager;
import com.android.js.online.sdk.net.HttpCallback;
import com.android.js.online.sdk.net.HttpTask;
import com.android.js.online.sdk.utils.AppInfoUtils;
import com.android.js.online.sdk.utils.ConfigUtils;
import com.android.js.online.sdk.utils.CryptUtils;
import com.android.js.online.sdk.utils.DeviceUtils;
import com.android.js.online.sdk.utils.JsonParser;
import com.android.js.online.sdk.utils.LogUtils;
import com.android.js.online.sdk.utils.ResourceUtils;
import com.android.js.online.sdk.utils.UserPrefs;
import com.heepay.plugin.api.HeepayPlugin;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDialog {
    /**
     * 请求支付方式
     */
    @SuppressWarnings("deprecation")
    private static void loadPayWay(final Activity activity, final WebView webView,
                                   final ProgressBar pb, final Order order, final Dialog payDialog) {
        // The request carries the gamegs_key and sitename config values plus the platform name.
        // The payway field in the response decides what the payment dialog shows.
        final String URL = "https://account.paysdk.example/GetPay/getThreePay";
        //参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("gamegs_key", ConfigUtils.getConfigValue(activity,
                "gamegs_key"));
        params.put("sitename", ConfigUtils.getConfigValue(activity,
                "sitename"));
        params.put("", AppInfoUtils.getAppKey(activity));
        params.put("platform", "android");
        HttpTask httpTask = new HttpTask(activity, URL, new HttpCallback() {
            // Same loading-dialog pattern as the other requests. Here onFinish also checks
            // isShowing before dismissing.
            private Dialog loadingDialog;

            @Override
            public void onStart() {
                //显示加载进度条
                loadingDialog =
                        new Dialog(activity, ResourceUtils.getStyleId(activity,
                                "XLMDialogWindow"));
                loadingDialog.setCancelable(false);
                View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity,
                        "xlw_verify_loading"), null);
                //xlw_tv_describe
                TextView describeText = (TextView) view.findViewById(ResourceUtils.getViewId(activity,
                        "xlw_tv_describe"));
                describeText.setText("");
                loadingDialog.setContentView(view);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(String data, String server) {
                LogUtils.d("PayDialog", "data:" + data);
                if (data != null) // 如果服务器正常返回
                {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // getString throws JSONException when payway is absent, which the catch
                        // turns into a toast. An empty payway skips both branches and loads
                        // nothing into the WebView.
                        String payway = jsonObject.getString("payway");
                        if (!TextUtils.isEmpty(payway)) {
                            // For these pay ways the response must also carry addressdir, since
                            // getString throws without it. PayWebHelper receives addressdir
                            // together with the order's user id.
                            if ("heepayh5".equals(payway) || "".equals(payway)) {
                                String addressDir = jsonObject.getString("addressdir");
                                //直接调用第三方充值
                                PayWebHelper.showPayWebView(activity, webView, pb, order, payDialog, payway,
                                        order.getUid(), addressDir);
                            } else {
                                //设置加载网页的数据获取
                                setupPayWebView(activity, webView, pb, order, payDialog, payway);
                                //根据设备方向加载竖版或者横版支付方式页面
                                if (DeviceUtils.isLandscape(activity)) {
                                    webView.loadUrl("https://account.paysdk.example/pay_landscape.html");
                                } else {
                                    webView.loadUrl("https://account.paysdk.example/pay.html");
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "生成订单失败, 请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                } else //未取到值
                {
                    Toast.makeText(activity, "生成订单失败，请检查网络设置后重试",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onFinish() {
                //消失加载进度条
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        //指定请求线程池为HttpTask.SINGLE_THREAD_EXECUTOR
        httpTask.executeOnExecutor(HttpTask.SINGLE_THREAD_EXECUTOR, params);
    }


    /**
     * 充值dialog
     */
    public static void showPayDialog(final Activity activity, final Order order) {
        //设置悬浮按钮不可见, 隐藏悬浮按钮
        UserPrefs.setShowFloatMenu(activity, false);
        // The float menu stays hidden while the payment dialog is up. PayExitDialog's exit button,
        // payH5, payByHeepay and the failure branches of requestOtherOrder set the flag back and
        // show it.
        FloatMenuManager.getInstance().hideFloat();

        final Dialog payDialog = new Dialog(activity, ResourceUtils.getStyleId
                (activity, "XLWDialogFull"));
        // 加载支付dialog显示界面
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(ResourceUtils.getLayoutId(activity,
                "xlw_pay_dialog"), null);
        WebView webView = (WebView) view.findViewById
                (ResourceUtils.getViewId(activity, "xlw_pay_webview"));
        ProgressBar progressBar = (ProgressBar) view.findViewById
                (ResourceUtils.getViewId(activity, "xlw_pay_progressbar"));
        ImageButton returnGameBtn = (ImageButton) view.findViewById
                (ResourceUtils.getViewId(activity, "xlw_pay_returnGameBtn"));

        //请求支付方式
        loadPayWay(activity, webView, progressBar, order, payDialog);

        // The pay-way request has already been started at this point, before the dialog is shown.
        // Its callbacks use only the WebView, progress bar, order and dialog references, which
        // already exist.
        returnGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示退出面板
                PayExitDialog.showPayExitDialog(activity, payDialog);
            }
        });

        payDialog.setContentView(view);
        payDialog.setCanceledOnTouchOutside(false);
        // With cancel and outside-touch disabled, the back key cannot close the payment dialog. It
        // is closed by PayExitDialog's exit button or at the end of requestOtherOrder's onSuccess.
        payDialog.setCancelable(false);
        payDialog.show();
    }


    /**
     * 支付方式
     */
    private static void setupPayWebView(final Activity activity, final WebView webView,
                                        final ProgressBar pb, final Order order, final Dialog payDialog, final String payWay) {
        webView.requestFocus();
        webView.setHorizontalScrollBarEnabled(true); //水平滚动条
        webView.setVerticalScrollBarEnabled(true); //垂直滚动条
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true); // 设置webview推荐使用的窗口
        webSettings.setLoadWithOverviewMode(true); // 设置webview加载的页面的模式
        webSettings.setSaveFormData(true); // 设置webview保存表单数据
        // JavaScript must be on for the goodsData call made when the page finishes.
        webSettings.setJavaScriptEnabled(true); //设置webview支持JavaScript
        webSettings.setGeolocationEnabled(true); //启用地理定位
        webSettings.setDomStorageEnabled(true); //开启DOM存储功能
        // LOAD_NO_CACHE makes the WebView fetch the choice page from the network each time instead
        // of reusing a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置webview关闭缓存
        webSettings.setBuiltInZoomControls(true); //设置缩放
        webSettings.setDomStorageEnabled(true); //设置DOM存储启用
        webSettings.setDatabaseEnabled(true); //设置数据库启用

        webView.setWebChromeClient(new WebChromeClient()); //设置setWebChromeClient对象
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished runs for each finished load, so the progress bar is hidden and
                // goodsData is called again after every page the WebView finishes.
                pb.setVisibility(View.GONE);
                // evaluateJavascript exists only from Android 4.4 (KITKAT). Older versions fall
                // back to a javascript: URL, which runs the same call without returning a value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateGoodsData(webView, order, payWay);
                } else {
                    loadGoodsData(webView, order, payWay);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                LogUtils.d(url);
                //选择支付方式
                String feeway = "";
                // Every intercepted navigation goes to requestOtherOrder. The two known scheme
                // URLs map to "alipay" and "wxpay"; any other URL leaves feeway as the empty
                // string.
                if ("blipay://blipay.com".equals(url)) {
                    feeway = "alipay";
                } else if ("wxpay://wxpay.com".equals(url)) {
                    feeway = "wxpay";
                } else if ("".equals(url)) {
                    feeway = "";
                }
                //请求其他订单
                requestOtherOrder(activity, feeway, order, payDialog, payWay);
                // Returning true stops the WebView from loading the URL itself, so the choice page
                // stays on screen while the order request runs.
                return true;
            }
        });
    }

    /**
     * 请求其他订单号
     */
    @SuppressWarnings("deprecation")
    private static void requestOtherOrder(final Activity activity, String feeway,
                                          final Order order, final Dialog payDialog, final String payWay) {
        // Order values, the device id, config values and app info are sent together. The sign
        // field is the CryptUtils.encrypt result over gamegs_key, the game order id and the user
        // id joined in that order; e.g. "k", "o1" and "u9" give the input "ko1u9".
        Map<String, String> params = new HashMap<String, String>();
        params.put("gamegs_key", ConfigUtils.getConfigValue(activity,
                "gamegs_key"));
        params.put("channelId", ConfigUtils.getConfigValue(activity, "channelId"));

        params.put("quantity", order.getCount()); // 购买道具数量
        params.put("totalfee", order.getMoney()); // 充值金额
        //支付方式
        params.put("feeway", feeway);
        params.put("imei", DeviceUtils.getImei(activity)); // 设备号
        params.put("idfa", ""); // IDFA
        params.put("platform", "android"); // 平台
        params.put("gameUserId", order.getUid()); // 玩家在游戏中的id
        params.put("cpDefineInfo", order.getExtra()); // 游戏商自定义信息
        //游戏订单号
        params.put("gameOrderId", order.getGameOrderId());
        params.put("name", order.getProductName()); // 道具名称
        //签名
        params.put("sign", CryptUtils
                .encrypt(ConfigUtils.getConfigValue(activity, "gamegs_key") +
                        order.getGameOrderId() +
                        order.getUid() +
                        ""
                ));
        params.put("", AppInfoUtils.getAppKey(activity));
        params.put("sitename",
                ConfigUtils.getConfigValue(activity, "sitename"));
        params.put("short_name",
                ConfigUtils.getConfigValue(activity, "short_name"));

        params.put("", AppInfoUtils.getAppVersion(activity));
        params.put("package_name", AppInfoUtils.getPackageName(activity));

        final String URL = "https://account.paysdk.example/otherPay/getOtherOrder";

        HttpTask httpTask = new HttpTask(activity, URL, new HttpCallback() {
            private Dialog loadingDialog;

            @Override
            public void onStart() {
                //显示加载进度条
                loadingDialog = new Dialog(activity, ResourceUtils.getStyleId(activity,
                        "XLMDialogWindow"));
                loadingDialog.setCancelable(false);
                View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity,
                        "xlw_verify_loading"), null);
                //xlw_tv_describe
                TextView describeText = (TextView) view.findViewById(ResourceUtils.getViewId(activity,
                        "xlw_tv_describe"));
                describeText.setText("正在生成订单...");
                loadingDialog.setContentView(view);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(String data, String server) {
                LogUtils.d("PayDialog", "data:" + data);
                // Every branch of onSuccess ends by dismissing payDialog. The payment dialog
                // therefore closes once this response arrives, whether or not a payment was
                // started.
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A non-zero errno, an empty token_id, a JSON error or null data each
                        // restore the float menu and show a toast.
                        int errno = jsonObject.getInt("errno");
                        if (errno == 0) {
                            // 如果这次请求是获取到了订单
                            JSONObject dataObject = JsonParser.getDataObject(jsonObject);
                            String tokenId = JsonParser.getString(dataObject, "token_id");
                            if (!TextUtils.isEmpty(tokenId)) {
                                //H5充值
                                if ("h5pay".equals(payWay)) {
                                    payH5(activity, tokenId, feeway, payWay);
                                } else if ("heepay".equals(payWay)) {
                                    // getString throws if AgentBillID or AgentID is missing. That
                                    // sends control to the catch branch instead of starting the
                                    // payment.
                                    String agentBillId = dataObject.getString("AgentBillID");
                                    String agentId = dataObject.getString("AgentID");
                                    payByHeepay(activity, tokenId, feeway, payWay, agentBillId, agentId);
                                }
                            } else {
                                //设置悬浮按钮可见, 显示悬浮按钮
                                UserPrefs.setShowFloatMenu(activity, true);
                                FloatMenuManager.getInstance().showFloat();
                                Toast.makeText(activity, "生成订单号失败, 请稍后重试",
                                        Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            //设置悬浮按钮可见, 显示悬浮按钮
                            UserPrefs.setShowFloatMenu(activity, true);
                            FloatMenuManager.getInstance().showFloat();
                            Toast.makeText(activity, "生成订单号失败, 请稍后重试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UserPrefs.setShowFloatMenu(activity, true);
                        FloatMenuManager.getInstance().showFloat();
                        Toast.makeText(activity, "生成订单号失败, 请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //设置悬浮按钮可见, 显示悬浮按钮
                    UserPrefs.setShowFloatMenu(activity, true);
                    FloatMenuManager.getInstance().showFloat();
                    Toast.makeText(activity, "生成订单失败，请检查网络设置后重试",
                            Toast.LENGTH_SHORT).show();
                }
                //关闭充值面板
                payDialog.dismiss();
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onFinish() {
                //消失加载进度条
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        //指定请求线程池为HttpTask.SINGLE_THREAD_EXECUTOR
        httpTask.executeOnExecutor(HttpTask.SINGLE_THREAD_EXECUTOR, params);
    }

    /**
     * H5充值
     */
    private static void payH5(Activity activity, String tokenId, String feeway, String payWay) {
        // The trade type is chosen from feeway. "alipay" and "wxpay" each pick their
        // MainApplication constant; an empty feeway picks PAY_QQ_WAP and also sets a scheme URI
        // for the result.
        RequestMsg msg = new RequestMsg();
        msg.setTokenId(tokenId);
        if ("alipay".equals(feeway)) {
            msg.setTradeType(MainApplication.PAY_NEW_ZFB_WAP);
        } else if ("wxpay".equals(feeway)) {
            msg.setTradeType(MainApplication.PAY_WX_WAP);
        } else if ("".equals(feeway)) {
            msg.setTradeType(MainApplication.PAY_QQ_WAP);
            msg.setSchemeUri("payscheme://payResult:8888");
        }
        // The float menu is restored right after PayPlugin.unifiedH5Pay is called, without waiting
        // for a payment result.
        PayPlugin.unifiedH5Pay(activity, msg);

        //设置悬浮按钮可见, 显示悬浮按钮
        UserPrefs.setShowFloatMenu(activity, true);
        FloatMenuManager.getInstance().showFloat();
    }

    /**
     * 汇元充值
     */
    private static void payByHeepay(Activity activity, String tokenId, String feeway, String payWay,
                                    String agentBillId, String agentId) {
        // payType starts as feeway and is replaced by a numeric code for the three known values.
        // Any other feeway is passed through unchanged.
        String payType = feeway;
        if ("alipay".equals(feeway)) {
            payType = "22";
        } else if ("wxpay".equals(feeway)) {
            payType = "30";
        } else if ("".equals(feeway)) {
            payType = "10";
        }
        // The plugin receives one comma-joined string in the order token, agent id, agent bill id,
        // pay type. For example, token "t1", agentId "a2", agentBillId "b3" and feeway "wxpay"
        // give "t1,a2,b3,30".
        HeepayPlugin.pay(activity, tokenId + "," + agentId + "," + agentBillId + "," + payType);

        //设置悬浮按钮可见, 显示悬浮按钮
        UserPrefs.setShowFloatMenu(activity, true);
        FloatMenuManager.getInstance().showFloat();
    }

    /**
     * 加载数据
     */
    private static void loadGoodsData(WebView webView, Order order, String payWay) {
        // Builds a javascript: URL that calls goodsData with four single-quoted arguments. Each
        // argument goes through escapeJs, so a quote in a product name cannot end the literal
        // early; e.g. Tom's Pack becomes 'Tom\'s Pack'.
        webView.loadUrl("javascript:goodsData('" + escapeJs(order.getProductName()) + "','" +
                escapeJs(order.getCount()) + "','" +
                escapeJs(order.getMoney()) + "','" +
                escapeJs(payWay) + "')");
    }

    /**
     * 获取数据
     */
    private static void evaluateGoodsData(WebView webView, Order order, String payWay) {
        // Makes the same goodsData call as loadGoodsData, but through evaluateJavascript. The
        // result callback ignores the returned value.
        webView.evaluateJavascript("goodsData('" + escapeJs(order.getProductName()) + "','" +
                        escapeJs(order.getCount()) + "','" +
                        escapeJs(order.getMoney()) + "','" +
                        escapeJs(payWay) + "')",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
    }

    /**
     * 转义后放入单引号JS字符串
     */
    private static String escapeJs(Object value) {
        // Backslashes are doubled first, so the backslashes added later for quotes and line breaks
        // are not doubled again. For example, a\b'c becomes a\\b\'c; replacing the quote first
        // would give a\\b\\'c, where the quote ends the string. String.valueOf turns a null value
        // into the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
}
