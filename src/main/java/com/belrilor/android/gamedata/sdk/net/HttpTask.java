/*
 * Runs one form POST off the main thread through XLWHttpUtils.post and hands the outcome back on
 * the main thread. doInBackground turns the HttpResult into a map under the keys "msg" and "data".
 * onPostExecute passes that map to deliverResult, which unpacks the same two keys and calls the
 * ResultCallback given to the constructor. An instance carries a single context, url and callback,
 * so each request needs its own task.
 */
package com.belrilor.android.gamedata.sdk.net;

import android.content.Context;
import android.os.AsyncTask;

import com.belrilor.android.gamedata.sdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类描述：利用异步任务线程模拟实现http请求
 * <p>
 * AsyncTask<Params, Progress, Result>
 * Params:用于发送任务执行的参数
 * Progress:用于processUpdate()返回的参数
 * Result:是postExecute()接收值的类型
 */

public class HttpTask extends AsyncTask<Map<String, String>, Void, Map<String, String>> {

    private Context context;
    private String url;
    private ResultCallback callback;
    // 单线程的线程池
    public static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    // 一个有限数量的线程池
    public static ExecutorService fixedThreadExecutor = Executors.newFixedThreadPool(7);
    // 一个不限线程量（但是实际受机器限制）的线程池
    public static ExecutorService cachedThreadExecutor = Executors.newCachedThreadPool();

    public HttpTask(Context context, String url, ResultCallback callback) {
        super();
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    /**
     * 请求服务器返回数据
     *
     * @return map key = data or msg（error），其value为String
     */
    @Override
    protected Map<String, String> doInBackground(Map<String, String>... params) {
        // Only the first map is used, and execute must be given at least one, or this indexing
        // throws before any request is sent.
        Map<String, String> requestParams = params[0];
        XLWHttpUtils.HttpResult httpResult = XLWHttpUtils.post(context, url, requestParams);
        String msg = httpResult.getMessage();
        String data = httpResult.getData();
        // The keys written here must match the ones read back in deliverResult, and data may be
        // null when post caught an exception.
        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("msg", msg);
        resultMap.put("data", data);
        LogUtils.d("HttpTask", "data:" + resultMap.get("data"));

        return resultMap;
    }

    @Override
    protected void onPostExecute(Map<String, String> result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * 在主线程中执行
     * 将返回的结果回调给listener,提供给调用者
     *
     * @param result 结果
     */
    protected void deliverResult(Map<String, String> result) {
        super.onPostExecute(result);
        String data = result.get("data");
        String msg = result.get("msg");
        // A null callback is allowed, and the result is then dropped.
        if (null != callback) {
            callback.onResult(data, msg);
        }
    }
}
