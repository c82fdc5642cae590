/*
 * Shows a list of length-unit choices, highlights the current one, and broadcasts a new choice
 * over EventBus. start passes the current unit as the "unit" extra, and onCreate reads it,
 * defaulting to 0. init then labels each child of llUnitSetting and attaches click handlers. Unit
 * indexes run opposite to row order: curUnit = list.size() - 1 - row, both when a row is clicked
 * and when refresh picks the row to highlight.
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
import com.calmetix.swinger.dl.message.UnitChange;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UnitSettingActivity extends BaseActivity {

    public static void start(Context c, int curUnit) {
        Intent starter = new Intent(c, UnitSettingActivity.class);
        starter.putExtra("unit", curUnit);
        c.startActivity(starter);
    }

    @BindView(R.id.iv_header_back)
    ImageView ivHeaderBack;
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @BindView(R.id.ll_unitSetting)
    LinearLayout llUnitSetting;

    /**
     * Labels in row order; init reads it by child position, so llUnitSetting must have at most
     * five children, or list.get throws.
     */
    List<String> list = Arrays.asList("0’00” 0/00", "0” 0/00", "ft", "in" ,"m");
    int curUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_setting);
        ButterKnife.bind(this);
        tvHeaderTitle.setText(getString(R.string.UnitSettings));

        curUnit = getIntent().getIntExtra("unit", 0);

        init();
    }

    private void init() {
        for (int i = 0 ; i < llUnitSetting.getChildCount(); i++) {
            TextView tv = (TextView)llUnitSetting.getChildAt(i);
            tv.setText(list.get(i));
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: tapping row 0, labelled "0’00” 0/00", gives curUnit 5 - 1 - 0 = 4;
                    // tapping row 4, "m", gives 0, which is also the default when no extra is
                    // passed.
                    int position = (int)view.getTag();
                    curUnit = list.size() - 1 - position;
                    refresh();

                    // Posted after refresh, so the screen already shows the new choice; the
                    // activity stays open.
                    EventBus.getDefault().post(new UnitChange(curUnit));
                }
            });
        }

        refresh();
    }


    private void refresh() {
        for (int i = 0; i < llUnitSetting.getChildCount(); i++) {
            TextView tView = (TextView)llUnitSetting.getChildAt(i);

            if (curUnit == list.size() -1 -i) {
                tView.setBackgroundResource(R.drawable.shape_corner4_yellow);
                tView.setTextColor(getResources().getColor(R.color.text_color));
            }
            else {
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
