/*
 * Screen for renaming or removing a saved BLE device identified by its MAC address, opened through
 * start with the MAC and the current name as extras. Save writes the edited name to SPUtils under
 * that MAC and posts a BleNameChangeMsg on EventBus. Delete asks for confirmation in a popup, then
 * removes the stored device and posts a BleDeleteMsg. Either way the screen then closes itself, so
 * other screens learn of the change only through those EventBus messages.
 */
package com.calmetix.swinger.dl.ui.bleScan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.base.BaseActivity;
import com.calmetix.swinger.dl.message.BleDeleteMsg;
import com.calmetix.swinger.dl.message.BleNameChangeMsg;
import com.calmetix.swinger.dl.utils.SPUtils;
import com.calmetix.swinger.dl.widget.PopupwindowNotice;

import org.greenrobot.eventbus.EventBus;

public class BleDeviceEditActivity extends BaseActivity {

    @BindView(R.id.iv_header_back)
    ImageView ivHeaderBack;
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @BindView(R.id.tv_bleDeviceEdit_name)
    EditText tvBleDeviceEditName;
    @BindView(R.id.tv_bleDeviceEdit_delete)
    TextView tvBleDeviceEditDelete;
    @BindView(R.id.tv_bleDeviceEdit_save)
    TextView tvBleDeviceEditSave;
    /**
     * Key for the SPUtils update and delete calls, read once from the intent in onCreate.
     */
    String mac;
    String name;

    /**
     * The extra keys "mac" and "name" must match the ones read back in onCreate.
     */
    public static void start(Context mContext,String mac,String name){
        Intent intent =new Intent(mContext,BleDeviceEditActivity.class);
        intent.putExtra("mac",mac);
        intent.putExtra("name",name);
        mContext.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_device_edit);
        ButterKnife.bind(this);
        mac = getIntent().getStringExtra("mac");
        name =getIntent().getStringExtra("name");
        // The watcher is added after this setText, so filling in the starting name does not run
        // it. The save button keeps the enabled state from the layout until the first edit.
        tvBleDeviceEditName.setText(name);
        tvBleDeviceEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps an empty name from being saved: clearing the field disables save, and
                // typing any character enables it again.
                if (s.length()>0){
                    tvBleDeviceEditSave.setEnabled(true);
                }else {
                    tvBleDeviceEditSave.setEnabled(false);
                }
            }
        });
    }
    @OnClick({R.id.iv_header_back, R.id.tv_bleDeviceEdit_save, R.id.tv_bleDeviceEdit_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_header_back:
                killMyself();
                break;
            case R.id.tv_bleDeviceEdit_save:
                // The field text is read twice, once for storage and once for the message. Both
                // reads happen before the screen closes, so they see the same value.
                SPUtils.updateBleDeviceName(mContext,mac,tvBleDeviceEditName.getText().toString());
                EventBus.getDefault().post(new BleNameChangeMsg(tvBleDeviceEditName.getText().toString()));
                showSuccess();
                killMyself();
                break;
            case R.id.tv_bleDeviceEdit_delete:
                // Removal happens only from the right-hand button. The left one only dismisses the
                // popup, leaving the device stored and the screen open.
                PopupwindowNotice ppw = new PopupwindowNotice(mContext);
                ppw.setBtnType(2)
                        .setText(getString(R.string.removedevice))
                        .setLeftRightBtnClickListener(getString(R.string.Cancel), getString(R.string.Remove), new PopupwindowNotice.LeftRightBtnClickListener() {
                            @Override
                            public void onRightBtnClick() {
                                ppw.dismiss();
                                // The popup is dismissed first. Then the stored entry is removed
                                // and listeners are told, all before the screen closes.
                                SPUtils.deleteBleDevice(mContext,mac);
                                EventBus.getDefault().post(new BleDeleteMsg());
                                killMyself();
                            }

                            @Override
                            public void onLeftBtnClick() {
                                ppw.dismiss();
                            }
                        })
                        .showPopupwindow(getWindow().getDecorView());

                break;
        }
    }
}
