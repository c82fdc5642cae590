// Stand-in for FastBle's BleWriteCallback (FastBle is served by no registry). The app only passes it as
// a parameter type (always null), so it declares nothing.
package com.clj.fastble.callback;

public abstract class BleWriteCallback {
}
