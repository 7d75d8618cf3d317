/*
 * Runs one POST request off the main thread as an AsyncTask and reports to an HttpCallback on the
 * main thread. onPreExecute fires onStart, doInBackground hands the first parameter map to
 * HttpUtils.sendPost, and onPostExecute passes the result to handleResult, which fires onFinish
 * and then onSuccess or onFailure by result code. A cancelled task reports only onFinish. The
 * callback may be null, and every callback call is guarded for that.
 */
package com.android.js.online.sdk.net;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpTask extends AsyncTask {
    private HttpCallback callback;
    private String url;
    private Context context;
    /**
     * 单线程线程池，一次只能够执行一个线程 
     */
    public static ExecutorService SINGLE_THREAD_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * 同时执行7个线程线程池
     */
    public static ExecutorService FIXED_THREAD_POOL = Executors.newFixedThreadPool(7);

    /**
     * 不固定数量的线程池
     * 这种方式可灵活的往线程池中添加线程。
     */
    public static ExecutorService CACHED_THREAD_POOL = Executors.newCachedThreadPool();

    public HttpTask(Context context, String url, HttpCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    /**
     * 请求接口
     * 
     * @param params
     *            要传的参数集
     * 
     * @see HttpUtils.HttpResult
     */
    protected HttpUtils.HttpResult request(Map<String, String>... params) {
        // Only the first map is sent; further maps are ignored, and a call with no maps throws
        // ArrayIndexOutOfBoundsException.
        Map<String, String> param = params[0];
        return HttpUtils.sendPost(context, param, url);
    }

    /**
     * 处理接口的返回值
     */
    protected void handleResult(HttpUtils.HttpResult result) {
        super.onPostExecute(result);
        if (callback != null)
            callback.onFinish();

        // sendPost produces only HTTP_OK or HTTP_ERROR, so one of these branches runs; any other
        // code would deliver only onFinish.
        if (result.getCode() == ResultCode.HTTP_OK) {
            if (callback != null)
                callback.onSuccess(result.getBody(), result.getMessage());
        } else if (result.getCode() == ResultCode.HTTP_ERROR) {
            if (callback != null)
                callback.onFailure(result.getMessage());
        }
    }

    @Override
    protected HttpUtils.HttpResult doInBackground(Object... params) {
        // execute must be called with a Map<String, String> as its first argument; anything else
        // fails this cast with ClassCastException on the worker thread.
        return request((Map<String, String>) params[0]);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (callback != null)
            callback.onFinish();
    }

    @Override
    protected void onPostExecute(Object result) {
        HttpUtils.HttpResult httpResult = (HttpUtils.HttpResult) result;
        handleResult(httpResult);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null)
            callback.onStart();
    }
}
