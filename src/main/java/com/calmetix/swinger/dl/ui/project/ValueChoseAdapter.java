/*
 * Binds ValueChoseEntity rows to a list item through BaseQuickAdapter. Each row shows
 * item.getData().getStr(); a chosen row is drawn dark on yellow, and other rows white on the app
 * background. The data field holds the same list passed to the superclass and is used to find the
 * last row.
 */
package com.calmetix.swinger.dl.ui.project;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.module.ValueChoseEntity;

import java.util.List;

public class ValueChoseAdapter extends BaseQuickAdapter<ValueChoseEntity, BaseViewHolder> {

    Context context;
    List<ValueChoseEntity> data;

    public ValueChoseAdapter(Context context, int layoutResId, @Nullable List<ValueChoseEntity> data) {
        super(layoutResId, data);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, ValueChoseEntity item) {
        helper.setText(R.id.tv_item_valueChose, item.getData().getStr());

        if (item.isChosed()) {
            helper.setTextColor(R.id.tv_item_valueChose, context.getResources().getColor(R.color.grey_2c));
            helper.setBackgroundColor(R.id.tv_item_valueChose, context.getResources().getColor(R.color.app_yellow));
        } else {
            helper.setTextColor(R.id.tv_item_valueChose, context.getResources().getColor(R.color.white));
            helper.setBackgroundColor(R.id.tv_item_valueChose, context.getResources().getColor(R.color.app_background));
        }

        // setGone with false hides the divider tv_item_line; with 3 items, position 2 hides it
        // while positions 0 and 1 show it.
        if (helper.getAdapterPosition() == data.size() - 1) {
            helper.setGone(R.id.tv_item_line, false);
        } else {
            helper.setGone(R.id.tv_item_line, true);
        }
    }
}
