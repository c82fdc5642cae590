/*
 * Offers a fixed set of decimal-precision choices, highlights the current one and broadcasts each
 * new pick over EventBus. onCreate binds the views, reads the incoming precision into curDecimal
 * and calls init(). init() labels and tags each child of llDecimalSetting with its index, then
 * calls refresh() to paint the starting selection. A tap copies the tag into curDecimal, repaints
 * through refresh() and posts DecimalChange, so a child's index, its label and the posted value
 * line up.
 */
package com.calmetix.swinger.dl.ui.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.base.BaseActivity;
import com.calmetix.swinger.dl.message.DecimalChange;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lets the user pick how many decimals lengths show. Highlights the current choice and posts a
 * DecimalChange event on every tap.
 */
public class DecimalSettingActivity extends BaseActivity {

    /**
     * The current number of decimals travels as the "decimal" extra.
     */
    public static void start(Context c, int curDecimal) {
        Intent starter = new Intent(c, DecimalSettingActivity.class);
        starter.putExtra("decimal", curDecimal);
        c.startActivity(starter);
    }

    @BindView(R.id.iv_header_back)
    ImageView ivHeaderBack;
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @BindView(R.id.ll_decimalSetting)
    LinearLayout llDecimalSetting;

    /**
     * Child i shows i decimals. The layout holds three TextViews.
     */
    List<String> list = Arrays.asList("0", "0.0", "0.00");
    /**
     * Index of the highlighted child. A value outside the child range selects nothing, and
     * refresh() then paints every choice gray.
     */
    int curDecimal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decimal_setting);
        ButterKnife.bind(this);
        tvHeaderTitle.setText(getString(R.string.DecimalSettings));

        // Defaults to 0, so a launch without the extra highlights the "0" choice.
        curDecimal = getIntent().getIntExtra("decimal", 0);

        init();
    }

    private void init() {
        // Every child must be a TextView for the cast below. The layout may not hold more children
        // than list has entries, or list.get(i) throws IndexOutOfBoundsException.
        for (int i = 0; i < llDecimalSetting.getChildCount(); i++) {
            TextView tv = (TextView) llDecimalSetting.getChildAt(i);
            tv.setText(list.get(i));
            // Stored as a boxed Integer; the click handler casts it back with (int), so the tag
            // must stay an Integer.
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    curDecimal = (int) view.getTag();
                    refresh();

                    // Posted on every tap, including a tap on the choice that is already selected.
                    EventBus.getDefault().post(new DecimalChange(curDecimal));
                }
            });
        }

        refresh();
    }

    private void refresh() {
        for (int i = 0; i < llDecimalSetting.getChildCount(); i++) {
            TextView tView = (TextView) llDecimalSetting.getChildAt(i);
            // Example: with curDecimal 2 the third child ("0.00") gets the yellow shape and
            // text_color, and the other two get gray with white text. Each branch sets both
            // background and text colour, so a child that loses the selection is fully reset.
            if (curDecimal == i) {
                tView.setBackgroundResource(R.drawable.shape_corner4_yellow);
                tView.setTextColor(getResources().getColor(R.color.text_color));
            } else {
                tView.setTextColor(getResources().getColor(R.color.white));
                tView.setBackgroundResource(R.drawable.shape_corner4_gray);
            }
        }
    }

    @OnClick(R.id.iv_header_back)
    public void onViewClicked() {
        killMyself();
    }
}
