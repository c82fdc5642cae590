/*
 * Fills each row of a scanned BLE device list from a BleScanEntity: the name and MAC text, a
 * connect label styled by connection state, a signal icon chosen from the device's RSSI, and which
 * action views show, depending on availability. The list library calls convert once per bound row.
 * Clicks on the connect and click views are registered as child clicks, so the hosting screen
 * handles them.
 */
package com.calmetix.swinger.dl.ui.bleScan;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.module.BleScanEntity;

import java.util.List;

public class BleAdapter extends BaseQuickAdapter<BleScanEntity, BaseViewHolder> {
    /**
     * Used only to look up string and colour resources in convert.
     */
    Context mContext;
    public BleAdapter(int layoutResId, @Nullable List<BleScanEntity> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, BleScanEntity ble) {
        // Rows whose entity has no device are left untouched, so a recycled view keeps whatever
        // the previous row set on it.
        if (ble.getDevice()==null){
            return;
        }
        holder.setText(R.id.tv_item_bleScan_name,ble.getDevice().getName());
        holder.setText(R.id.tv_item_bleScan_mac,"Mac:" + ble.getDevice().getAddress());

        if (!ble.isConnect()){
            holder.setText(R.id.tv_item_bleScan_connect,mContext.getString(R.string.Connect));
            holder.setBackgroundRes(R.id.tv_item_bleScan_connect,R.drawable.shape_yellow_stroke_black_solid);
            holder.setTextColor(R.id.tv_item_bleScan_connect,mContext.getResources().getColor(R.color.yellow_default));
        }else{
            holder.setText(R.id.tv_item_bleScan_connect,mContext.getString(R.string.Connected));
            holder.setBackgroundRes(R.id.tv_item_bleScan_connect,R.drawable.shape_16corner_yellow);
            holder.setTextColor(R.id.tv_item_bleScan_connect,mContext.getResources().getColor(R.color.app_background));
        }

        // The thresholds are in dBm. For example, -45 gives signal, -70 gives signal2, -100 gives
        // signal3 and -130 gives signal4.
        int rssi = ble.getDevice().getRssi();
        if (rssi >= -50) {
            holder.setImageResource(R.id.iv_item_bleScan_wifi, R.drawable.signal);
        } else if (rssi < -50 && rssi >= -80) {
            holder.setImageResource(R.id.iv_item_bleScan_wifi,R.drawable.signal2);
        } else if (rssi < -80 && rssi >= -120) {
            holder.setImageResource(R.id.iv_item_bleScan_wifi,R.drawable.signal3);
        } else if (rssi <= -120||!ble.isAvaliable()) {
            holder.setImageResource(R.id.iv_item_bleScan_wifi,R.drawable.signal4);
        }


        // For unavailable entries, the icon chosen above is replaced with signal4. Both action
        // views are hidden with setGone(false), which takes them out of the layout, and the
        // unavailable label is shown.
        if (!ble.isAvaliable()){
            holder.setGone(R.id.tv_item_bleScan_connect,false);
            holder.setGone(R.id.tv_item_bleScan_click,false);
            holder.setVisible(R.id.tv_item_bleScan_Unavailable,true);
            holder.setImageResource(R.id.iv_item_bleScan_wifi,R.drawable.signal4);
        }else {
            holder.setVisible(R.id.tv_item_bleScan_connect,true);
            holder.setVisible(R.id.tv_item_bleScan_click,true);
            holder.setGone(R.id.tv_item_bleScan_Unavailable,false);
        }
        // Registering both child clicks on every bind lets the adapter's item-child-click listener
        // receive taps on either view.
        holder.addOnClickListener(R.id.tv_item_bleScan_connect);
        holder.addOnClickListener(R.id.tv_item_bleScan_click);
    }

}
