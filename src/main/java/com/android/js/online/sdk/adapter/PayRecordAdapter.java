/*
 * Shows payment records in a list, one row per map with "paytime", "money" and "propName" entries.
 * getView inflates the row layout only when no recycled view is given, stores its three text views
 * in a PayRecordHolder set as the view tag, and reads them back on later calls.
 */
package com.android.js.online.sdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.js.online.sdk.utils.LogUtils;
import com.android.js.online.sdk.utils.ResourceUtils;

import java.util.List;
import java.util.Map;

public class PayRecordAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;//创建布局填充器
    /**
     * getCount, getItem and getView all read this list, so its size bounds every position passed
     * to them.
     */
    private List<Map<String,String>> records;

    public PayRecordAdapter(Activity activity, List<Map<String,String>> records) {
        this.activity = activity;
        this.records = records;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the slot rather than the record
        // when records are inserted or removed.
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtils.d("PayRecordAdapter","getView"+records.size());
        PayRecordHolder holder;
        // A null convertView means there is no recycled row, and findViewById runs only in that
        // case. A recycled row's tag gives back the holder it was built with.
        if (convertView == null) {
            int itemId = ResourceUtils.getIdentifier(activity, "xlw_listitem", "layout");
            convertView = inflater.inflate(itemId, null);
            holder = new PayRecordHolder();
            holder.timeView = convertView.findViewById(ResourceUtils.getIdentifier(activity, "xlw_years_time", "id"));
            holder.moneyView = convertView.findViewById(ResourceUtils.getIdentifier(activity, "xlw_money", "id"));
            holder.propView = convertView.findViewById(ResourceUtils.getIdentifier(activity, "xlw_hours_propname", "id"));
            convertView.setTag(holder);
        } else {
            holder = (PayRecordHolder) convertView.getTag();
        }
        Map<String,String> map=records.get(position);
        holder.timeView.setText(map.get("paytime"));
        // The suffix is appended to the raw string, e.g. "6" becomes "6元".
        holder.moneyView.setText(map.get("money")+"元");
        holder.propView.setText(map.get("propName"));
        return convertView;
    }



    private class PayRecordHolder {
        public TextView timeView;
        public TextView moneyView;
        public TextView propView;
    }
}
