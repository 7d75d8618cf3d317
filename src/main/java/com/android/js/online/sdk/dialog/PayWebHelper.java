/*
 * Runs an in-app payment page inside a WebView and dialog supplied by the caller. showPayWebView
 * sets up the WebView and installs a client. The client hands weixin: links to an external app and
 * closes the dialog when the close page loads. It then loads one of two pages: for heepayh5, the
 * caller's URL with a query string built by buildPayParams and buildQueryString; otherwise, the
 * SDK pay page that matches the screen orientation. After each page finishes loading, the order's
 * product data is passed into the page through its goodsData script function. Every path that
 * closes the dialog also sets the show flag and shows the floating menu again.
 */
package com.android.js.online.sdk.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.js.online.sdk.bean.Order;
import com.android.js.online.sdk.floatmenu.FloatMenuManager;
import com.android.js.online.sdk.utils.AppInfoUtils;
import com.android.js.online.sdk.utils.ConfigUtils;
import com.android.js.online.sdk.utils.CryptUtils;
import com.android.js.online.sdk.utils.DeviceUtils;
import com.android.js.online.sdk.utils.UserPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用内支付工具类
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class PayWebHelper {

    /**
     * 将Map中的内容拼接成请求串
     */
    public static String buildQueryString(Map<String, String> data) {
        // Example: entries a=1 and b=x y give "a=1&b=x+y&", then the trailing '&' is cut, leaving
        // "a=1&b=x+y". Only values are URL-encoded, not keys. Pair order follows the map's
        // iteration order.
        StringBuffer stringBuffer = new StringBuffer();
        if (null != data && data.size() > 0) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                try {
                    stringBuffer.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "utf-8") + "&");
                } catch (UnsupportedEncodingException e) {
                    // An entry whose value cannot be encoded is left out, and the loop goes on
                    // with the rest.
                    e.printStackTrace();
                }
            }
            // Drops the '&' that was appended after the last pair. A null or empty map skips this
            // step and returns "".
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        return stringBuffer.toString();
    }

    // Collects the payment request fields from config values, device and app info, and the order.
    private static Map<String, String> buildPayParams(Activity activity, String feeway, Order order, String orderInfo) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("gamegs_key", ConfigUtils.getConfigValue(activity, "gamegs_key"));
        map.put("channelId", ConfigUtils.getConfigValue(activity, "channelId"));
        map.put("quantity", order.getCount());
        map.put("totalfee", order.getMoney());
        map.put("feeway", feeway);
        map.put("imei", DeviceUtils.getImei(activity));
        map.put("idfa", "");
        map.put("platform", "android");
        map.put("gameUserId", order.getUid());
        map.put("cpDefineInfo", order.getExtra());
        map.put("gameOrderId", order.getGameOrderId());
        map.put("name", order.getProductName());
        // The signature is the encrypted concatenation of the configured key, the game order id
        // and the user id, in that order.
        map.put("sign", CryptUtils.encrypt(ConfigUtils.getConfigValue(activity, "gamegs_key") + order.getGameOrderId() + order.getUid() + ""));

        map.put("", AppInfoUtils.getImType(activity));
        map.put("sitename", ConfigUtils.getConfigValue(activity, "sitename"));
        map.put("short_name", ConfigUtils.getConfigValue(activity, "short_name"));
        map.put("", AppInfoUtils.getApkType(activity));
        map.put("package_name", AppInfoUtils.getPackageName(activity));
        return map;
    }


    public static void showPayWebView(final Activity activity, final WebView webView, final ProgressBar progressBar, final Order order, final Dialog dialog, final String feeWay, final String cpInfo, String cpUrl) {
        // 设置可以获取焦点
        webView.requestFocus();
        // 设置滚动条
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        WebSettings webSettings = webView.getSettings();
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 不允许JS自动打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        // 设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 禁止页面缩放
        webSettings.setSupportZoom(false);
        // 设置WebView的缩放浓度
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // 禁用内置缩放机制
        webSettings.setBuiltInZoomControls(false);
        // 启用wide viewport
        webSettings.setUseWideViewPort(true);
        // 不支持多窗口
        webSettings.setSupportMultipleWindows(false);
        // 设置WebView使用扩大视图模式
        webSettings.setLoadWithOverviewMode(true);
        // 开启DOM存储API功能
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        // Skipping the cache means the payment page is fetched fresh on every load.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.setWebChromeClient(new WebChromeClient() {
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("PayWebHelper", "onPageFinished,url:" + url);
                super.onPageFinished(view, url);
                // A prefix match, so the close page also counts when it has a query string or
                // fragment.
                if (url.startsWith("http://account.sdkhost.example/close.html")) {
                    dialog.dismiss();
                    UserPrefs.setShowFloatMenu(activity, true);
                    FloatMenuManager.getInstance().showFloat();
                }
                // Hidden after every page finish; it is shown again in shouldOverrideUrlLoading
                // when a new navigation starts.
                progressBar.setVisibility(View.GONE);
                // evaluateJavascript exists only from KitKat on; older versions run the same call
                // as a javascript: URL instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateGoodsData(webView, order, feeWay);
                } else {
                    loadGoodsData(webView, order, feeWay);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String webUrl) {
                // Returning true for weixin: links stops the WebView from trying to load a scheme
                // it cannot handle.
                boolean ret = true;
                if (webUrl.startsWith("weixin:")) {
                    try {
                        Log.d("PayWebHelper", "启动微信客户端");
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
                        dialog.dismiss();
                        UserPrefs.setShowFloatMenu(activity, true);
                        FloatMenuManager.getInstance().showFloat();
                    } catch (ActivityNotFoundException e) {
                        // When no app can open the link, a toast is shown, and the dialog is still
                        // closed and the floating menu restored.
                        Toast.makeText(activity, "",
                                Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        UserPrefs.setShowFloatMenu(activity, true);
                        FloatMenuManager.getInstance().showFloat();
                    }
                } else {
                    Log.d("PayWebHelper", "-------");
                    progressBar.setVisibility(View.VISIBLE);
                    // Other URLs go to the default handling, which lets the WebView load them
                    // itself.
                    ret = super.shouldOverrideUrlLoading(webView, webUrl);
                }
                return ret;
            } // end of shouldOverrideUrlLoading
        });

        if ("heepayh5".equals(feeWay)) {
            Map<String, String> payParams = buildPayParams(activity, "", order, cpInfo);
            String queryString = buildQueryString(payParams);
            // cpUrl has "?" appended directly, so it must not already contain a query string.
            webView.loadUrl(cpUrl + "?" + queryString);
        } else {
            // 根据屏幕方向加载对应的支付页面
            if (DeviceUtils.isLandscape(activity)) {
                webView.loadUrl("http://account.sdkhost.example/pay_landscape.html");
            } else {
                webView.loadUrl("http://account.sdkhost.example/pay.html");
            }
        }
    }

    /**
     * 转义单引号和反斜杠，使其可安全放入js字符串
     */
    private static String escapeJs(String value) {
        // A null value is returned as null, and string concatenation then puts the text "null"
        // into the script call.
        if (value == null) {
            return null;
        }
        // Backslashes must be escaped first; otherwise the backslashes added in front of quotes
        // would be doubled again. Example: it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * 在页面加载完毕后，调用js方法,将商品信息传递给网页
     */
    private static void loadGoodsData(WebView webView, Order order, String feeWay) {
        // Loading a javascript: URL runs the call in the page that is already loaded, without
        // navigating away.
        String jsMethodCall = "javascript:goodsData('" + escapeJs(order.getProductName()) + "','" + escapeJs(order.getCount()) + "','" + escapeJs(order.getMoney()) + "','" + escapeJs(feeWay) + "')";
        webView.loadUrl(jsMethodCall);
    }

    /**
     * 在页面加载完毕后，调用js方法,将商品信息传递给网页
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void evaluateGoodsData(WebView webView, Order order, String feeWay) {
        // The same goodsData call as loadGoodsData, but without the javascript: prefix, because
        // evaluateJavascript takes plain script text.
        String jsMethodCall = "goodsData('" + escapeJs(order.getProductName()) + "','" + escapeJs(order.getCount()) + "','" + escapeJs(order.getMoney()) + "','" + escapeJs(feeWay) + "')";
        // The script's return value is ignored, since the callback is empty.
        webView.evaluateJavascript(jsMethodCall, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }

}
