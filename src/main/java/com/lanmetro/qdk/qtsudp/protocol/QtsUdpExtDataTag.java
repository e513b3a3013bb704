package com.lanmetro.qdk.qtsudp.protocol;

/**
 * An extension tag, carried as the data of a TAG_EXTENSION tag: a 2-byte tag number and a 2-byte
 * data length (both unsigned little-endian), then that many data bytes. This is how tags above 255
 * (the TAG_EXT_ values) travel. Data cut short by the end of the bytes is kept as far as it goes.
 */
public class QtsUdpExtDataTag {
    private int tag = 0;
    private int len = 0;
    public byte[] tagData = new byte[0];

    public QtsUdpExtDataTag(byte[] data) {
        // Under 4 bytes leaves tag 0, length 0 and empty data.
        if (data == null || data.length < 4)
            return;
        // Low byte first: bytes 0x2C 0x01 give tag 300.
        tag = (data[0] & 0xff) | ((data[1] & 0xff) << 8);
        len = (data[2] & 0xff) | ((data[3] & 0xff) << 8);
        int available = Math.min(len, data.length - 4);
        tagData = new byte[available];
        System.arraycopy(data, 4, tagData, 0, available);
    }

    public int getTag() {
        return tag;
    }

    public int getLen() {
        return len;
    }

    public byte[] getTagData() {
        return tagData;
    }
}
