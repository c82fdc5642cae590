/*
 * Base activity for Bluetooth screens. It holds UUID strings and checks the Bluetooth adapter
 * before normal creation.
 */
package com.calmetix.swinger.dl.base;

import android.os.Bundle;
import android.widget.Toast;

import com.calmetix.swinger.dl.PrexisoApplication;

public abstract class BleActivity extends BaseActivity {
    /**
     * UUIDs in the Bluetooth base UUID form. Their names mark notify, write and service, and the
     * SECRET set is separate.
     */
    public static String UUID_NOTIFY="0000ffe4-0000-1000-8000-00805f9b34fb";
    public static String UUID_WRITE="0000ffe9-0000-1000-8000-00805f9b34fb";
    public static String UUID_SERVICE="0000ffe5-0000-1000-8000-00805f9b34fb";
    public static String UUID_NOTIFY_SERVICE="0000ffe0-0000-1000-8000-00805f9b34fb";

    public static String UUID_SECRET_NOTIFY="0000ffc2-0000-1000-8000-00805f9b34fb";
    public static String UUID_SECRET_WRITE="0000ffc1-0000-1000-8000-00805f9b34fb";
    public static String UUID_SECRET_SERVICE="0000ffc0-0000-1000-8000-00805f9b34fb";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Runs before super.onCreate and relies on PrexisoApplication having set bleManager. An
        // unsupported device only gets a toast, and a disabled adapter is asked to enable.
        if (!PrexisoApplication.bleManager.isSupportBle()) {
            Toast.makeText(this, "Sorry, Your device does not support Bluetooth!", Toast.LENGTH_LONG).show();
        }else if(!PrexisoApplication.bleManager.isBlueEnable()){
            PrexisoApplication.bleManager.enableBluetooth();
        }
        super.onCreate(savedInstanceState);
    }
}
