package com.lanmetro.qdk.qtsudp.protocol;

/**
 * One tag of a finder packet, read from the start of the given bytes: a 1-byte tag number, a 1-byte
 * data length (both unsigned), then that many data bytes. Tags follow one another right after the
 * 16-byte command header. Data cut short by the end of the bytes is kept as far as it goes.
 */
public class QtsUdpDataTag {
    private int tag = 0;
    private int len = 0;
    public byte[] tagData = new byte[0];

    public QtsUdpDataTag(byte[] data) {
        // Under 2 bytes leaves tag 0, length 0 and empty data.
        if (data == null || data.length < 2)
            return;
        tag = data[0] & 0xff;
        len = data[1] & 0xff;
        // getLen() keeps the declared length, e.g. len 5 with 3 bytes left gives 3 data bytes.
        int available = Math.min(len, data.length - 2);
        tagData = new byte[available];
        System.arraycopy(data, 2, tagData, 0, available);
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
