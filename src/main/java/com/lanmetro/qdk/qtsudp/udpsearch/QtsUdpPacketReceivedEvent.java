package com.lanmetro.qdk.qtsudp.udpsearch;

/**
 * Called on the receiving thread for each finder reply.
 */
public interface QtsUdpPacketReceivedEvent {

    /**
     * Runs on the receiving thread; UI work must be handed to the main thread.
     */
    void fire(QtsUdpPacketReceivedEventParam param);
}
