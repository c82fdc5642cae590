// Stand-in for FastBle's BleScanRuleConfig (FastBle is served by no registry): the manager's scan rules.
package com.clj.fastble.scan;

public class BleScanRuleConfig {
    /**
     * The timeout is 0 here unless the builder sets one, unlike FastBle, whose config defaults it
     * to ten seconds.
     */
    private long scanTimeOut;
    private boolean autoConnect;

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            config.autoConnect = autoConnect;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
