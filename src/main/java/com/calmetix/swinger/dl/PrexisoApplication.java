/*
 * Application subclass that stores itself in a static field at startup and sets up the shared
 * fastble BleManager, which other classes reach statically.
 */
package com.calmetix.swinger.dl;

import android.app.Application;

import com.clj.fastble.BleManager;
import com.clj.fastble.scan.BleScanRuleConfig;

public class PrexisoApplication extends Application {

    public static PrexisoApplication instance;
    public static BleManager bleManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before initBleManage, which passes getInstance() to BleManager.init.
        instance = this;
        initBleManage();
    }

    public static PrexisoApplication getInstance() {
        return instance;
    }


    public static void initBleManage() {
        bleManager = BleManager.getInstance();

        bleManager.init(getInstance());

        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(3000000)
                .setAutoConnect(true)
                .build();
        bleManager.initScanRule(scanRuleConfig);
    }

    /**
     * Disconnects all devices before destroying the manager, and needs initBleManage to have run
     * first.
     */
    public static void destroyBleManager() {
        bleManager.disconnectAllDevice();
        bleManager.destroy();
    }
}
