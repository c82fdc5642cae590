package com.calmetix.swinger.dl.ui.main;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.utils.BitmapToBase64;
import com.calmetix.swinger.dl.utils.DateUtils;

import java.util.List;
import java.util.Map;

/**
 * One stored project per row: its thumbnail, name, creation date and type.
 */
public class ProjectListQuickAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {
    Context mContext;

    public ProjectListQuickAdapter(Context mContext, int layoutResId, @Nullable List<Map<String, String>> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, String> item) {
        // A project without "screenShot" gives a null bitmap, which clears a reused row's picture.
        helper.setImageBitmap(R.id.iv_item_project_screenShot, BitmapToBase64.base64ToBitmap(item.get("screenShot")));
        helper.setText(R.id.tv_item_project_name, item.get("name"));
        // "time" is the creation time in ms, shown as yyyy-MM-dd HH:mm.
        helper.setText(R.id.tv_item_project_time, DateUtils.getCurrentTime(Long.parseLong(item.get("time"))));
        // "type" is "0" photo, "1" table or "2" sketch, as the editors store it.
        switch (Integer.parseInt(item.get("type"))) {
            case 0:
                helper.setText(R.id.tv_item_project_type, mContext.getString(R.string.Photo));
                break;
            case 1:
                helper.setText(R.id.tv_item_project_type, mContext.getString(R.string.Table));
                break;
            case 2:
                helper.setText(R.id.tv_item_project_type, mContext.getString(R.string.Sketch));
                break;
        }
    }
}
