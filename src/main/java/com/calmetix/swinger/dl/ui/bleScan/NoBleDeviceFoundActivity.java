/*
 * Shows a screen saying that no Bluetooth device was found. The header title is set from a string
 * resource, and the header's back arrow calls killMyself to leave the screen.
 */
package com.calmetix.swinger.dl.ui.bleScan;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.base.BaseActivity;

public class NoBleDeviceFoundActivity extends BaseActivity {

    @BindView(R.id.iv_header_back)
    ImageView ivHeaderBack;
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_ble_device_found);
        // Binding must follow setContentView; called earlier, the required views are not yet in
        // the tree and binding fails, leaving tvHeaderTitle null for the next line.
        ButterKnife.bind(this);
        tvHeaderTitle.setText(getString(R.string.NoBluetoothdevicefound));


    }

    @OnClick(R.id.iv_header_back)
    public void onViewClicked() {
        killMyself();
    }
}
