/*
 * Caches a row's root view and its child views so adapters look up each id only once. obtain
 * either inflates a new row and tags it with its holder, or takes the holder back from a recycled
 * row's tag and updates its position. findView then serves children from the cache.
 */
package com.android.js.online.sdk.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用来缓存控件的
 */
public class ViewHolder {
    private SparseArray<View> views;//用来存储view 以控件id做key值
    private View rootView;//每个子项的根节点
    private int position; // 当前条目的位置

    public ViewHolder(Context context, ViewGroup parent, int itemViewId, int position) {
        // Inflating with parent but attach set to false gives the root layout params from the list
        // without adding it, leaving that to the list itself.
        this.position = position;
        //初始化
        views = new SparseArray<>();
        //初始化根节点
        rootView = LayoutInflater.from(context).inflate(itemViewId, parent, false);
        //把ViewHolder绑定在根view上 复用旧的根节点时可以直接取回
        rootView.setTag(this);
    }

    /**
     * convertView must have been built by this class, since its tag is cast to ViewHolder. A view
     * tagged with anything else throws ClassCastException.
     */
    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int itemViewId, int position) {
        ViewHolder vh;
        if(convertView==null){
            vh= new ViewHolder(context, parent, itemViewId, position);
        }else{
            vh= (ViewHolder) convertView.getTag();
            vh.position=position;
        }
        return vh;
    }
    public View getRootView(){
        return rootView;
    }

    /**
     * 通过控件的id获取控件
     */
    public <T extends View> T findView(int viewId){
        View view = views.get(viewId);
        if(view == null){
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return  (T) view;
    }

}
