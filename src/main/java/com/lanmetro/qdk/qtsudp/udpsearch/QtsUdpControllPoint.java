package com.lanmetro.qdk.qtsudp.udpsearch;

/**
 * The control point a NAS search drives: the finder's socket, request and reply loop.
 */
public class QtsUdpControllPoint extends QtsUdpBaseControl {

    public QtsUdpControllPoint() {
        super();
    }
}
