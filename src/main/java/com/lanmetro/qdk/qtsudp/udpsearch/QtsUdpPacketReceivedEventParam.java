/*
 * Carries one received reply to a listener: the raw datagram bytes and the sender's address text.
 * The array is cloned on both set and get, so no buffer is shared.
 */
package com.lanmetro.qdk.qtsudp.udpsearch;

public class QtsUdpPacketReceivedEventParam {
    private byte[] mByteArrayData = null;
    private String mLocalAddress = "";

    public byte[] getByteArrayData() {
        if (mByteArrayData != null) {
            return mByteArrayData.clone();
        }
        return null;
    }

    /**
     * A null argument is ignored and leaves any earlier array in place.
     */
    public void setByteArrayData(byte[] byteArrayData) {
        if (byteArrayData != null) {
            this.mByteArrayData = byteArrayData.clone();
        }
    }

    public String getLocalAddress() {
        return new String(mLocalAddress);
    }

    public void setLocalAddress(String address) {
        mLocalAddress = new String(address);
    }
}
