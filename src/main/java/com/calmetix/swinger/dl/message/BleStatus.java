/*
 * Carries one public flag, isBleOn, which the constructor sets.
 */
package com.calmetix.swinger.dl.message;

public class BleStatus {
    public boolean isBleOn;

    public BleStatus(boolean isBleOn) {
        this.isBleOn = isBleOn;
    }
}
