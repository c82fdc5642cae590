package com.calmetix.swinger.dl.ui.main;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.base.BaseActivity;

/**
 * Static about screen. It only sets the header title and closes when the header back button is
 * tapped.
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.iv_header_back)
    ImageView ivHeaderBack;
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        tvHeaderTitle.setText(getString(R.string.About));
    }

    @OnClick(R.id.iv_header_back)
    public void onViewClicked() {
        killMyself();
    }
}
