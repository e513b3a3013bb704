package com.zendavel.qdk.qtshttpapi.nassystem;

/**
 * Receive and transmit rates of one network interface, as text.
 */
public class BandwidthInfo {

    /**
     * Rates are kept as the reply's text, with "" when unset.
     */
    private String rx = "";
    private String tx = "";

    public void setRx(String rx) {
        this.rx = rx;
    }

    public void setTx(String tx) {
        this.tx = tx;
    }
}
