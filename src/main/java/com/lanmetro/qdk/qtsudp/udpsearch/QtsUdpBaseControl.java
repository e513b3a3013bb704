/*
 * Finds devices on the local network over UDP. openSocket binds a shared socket on the configured
 * local port, and sendPacket sends one finder request to the configured address. A receive loop
 * then reads the replies. start pairs this with searchDevice, which parses each reply's tags into
 * device items kept in a static list that getDeviceList reads. asyncStart and asyncStartEx instead
 * hand each matching reply's raw bytes and sender address to the caller's event. The socket,
 * target address and device list are static, so every instance shares them.
 */
package com.lanmetro.qdk.qtsudp.udpsearch;

import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.qdk.qtsudp.protocol.QtsUdpFinderCmdHeader;
import com.lanmetro.qdk.qtsudp.protocol.QtsUdpProtocols;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;

public class QtsUdpBaseControl {

    public static final int DEFAULT_SYSTEM_PORT = 8080;
    public static final int DEFAULT_SYSTEM_SECURE_PORT = 443;
    public static final int DEFAULT_WEB_PORT = 80;
    public static final int DEFAULT_WEB_SECURE_PORT = 8081;

    private static final int DEFAULT_UDP_PORT = 8097;
    public static final String DEFAULT_FINDER_ADDRESS = "255.255.255.255";

    /**
     * Where the finder request goes and the port replies are read on. By default the request is
     * broadcast to port 8097 and replies come back to port 8097; runs and tests point the request at
     * 127.0.0.1 and a stand-in's port, and may read replies on a free port (0).
     */
    private static String sFinderAddress = DEFAULT_FINDER_ADDRESS;
    private static int sFinderPort = DEFAULT_UDP_PORT;
    private static int sLocalPort = DEFAULT_UDP_PORT;

    /**
     * Takes effect at the next openSocket, which resolves the address and binds localPort.
     * sendPacket reads the port on every send, so a socket that is already bound keeps its old
     * local port but sends to the new target port.
     */
    public static void setFinderAddress(String address, int port, int localPort) {
        sFinderAddress = address;
        sFinderPort = port;
        sLocalPort = localPort;
    }

    /**
     * Shared by all instances and replaced by each openSocket, which first closes the current one.
     * Starting a second instance therefore ends the receive loop of the first.
     */
    private static DatagramSocket socket = null;
    private static InetAddress brocastAddr;
    /**
     * Guarded by synchronizing on the list itself, which this class never reassigns. searchDevice
     * adds to it and reSearch clears it.
     */
    private static ArrayList<QtsUdpServerDeviceItem> serverDeviceList = new ArrayList<QtsUdpServerDeviceItem>();

    private Thread mRecvThread = null;
    /**
     * Cleared when a loop starts and set by asyncStop. The loops also exit by break when the
     * socket is null or a receive throws.
     */
    private boolean mCancel = false;

    public QtsUdpBaseControl() {

    }

    /**
     * searchDevice returns at once and collects replies on its own thread. A SocketException
     * reaches the caller only when the finder address cannot be resolved. openSocket logs other
     * I/O errors without throwing.
     */
    public void start() throws SocketException {
        openSocket();
        sendPacket();
        searchDevice();
    }

    /**
     * Closing the socket makes a blocked receive in the searchDevice thread throw, and that ends
     * its loop.
     */
    public void stop() {
        closeSocket();
    }

    /**
     * Opening and sending happen on the new thread, so a SocketException from openSocket is only
     * logged, and the loop then stops at the null check. A previous thread is interrupted and
     * dropped without being joined.
     */
    public void asyncStart(final QtsUdpPacketReceivedEvent event) {
        if (mRecvThread != null) {
            if (mRecvThread.isAlive()) {
                mRecvThread.interrupt();
            }
            mRecvThread = null;
        }
        mRecvThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    openSocket();
                } catch (SocketException e) {
                    DebugLog.log(e);
                }
                // The loop keeps its own reference so that closeLoopSocket closes this loop's
                // socket. The shared field is then cleared only if no later openSocket has
                // replaced it.
                final DatagramSocket loopSocket = socket;

                sendPacket();

                mCancel = false;
                while (!mCancel) {
                    try {
                        if (socket == null) {
                            DebugLog.log("Socket isn't open or Socket is closed");
                            break;
                        }
                        // A new zeroed buffer is used for each datagram. All 1024 bytes, not just
                        // dp.getLength() of them, are passed on, so bytes past the datagram's end
                        // are zero.
                        byte[] data = new byte[1024];
                        DatagramPacket dp = new DatagramPacket(data, data.length);
                        loopSocket.receive(dp);
                        // Only datagrams carrying these two values at offsets 6 and 7 count as
                        // replies. sendPacket writes different values at those offsets, so a copy
                        // of the request received on the same port is skipped. A datagram shorter
                        // than 8 bytes leaves zeros there and is skipped too.
                        if ((data[6] == 83) && (data[7] == 101)) {
                            if (event != null) {
                                QtsUdpPacketReceivedEventParam param = new QtsUdpPacketReceivedEventParam();
                                String address = dp.getAddress().toString();
                                param.setLocalAddress(address.substring(address.indexOf("/") + 1, address.length()));
                                param.setByteArrayData(data);
                                event.fire(param);
                            }
                        }
                    } catch (SocketTimeoutException e) {
                        // Neither catch retries. Both close this loop's socket and leave the
                        // thread.
                        DebugLog.log("Status: Socket time out");
                        closeLoopSocket(loopSocket);
                        break;
                    } catch (Exception e) {
                        DebugLog.log(e);
                        closeLoopSocket(loopSocket);
                        break;
                    }
                }
            }
        });
        mRecvThread.start();
    }

    /**
     * Opening and sending run on the caller's thread, so a SocketException reaches the caller and
     * no thread is started. mCancel and loopSocket are set before the receive thread exists, and
     * that thread only receives.
     */
    public void asyncStartEx(final QtsUdpPacketReceivedEvent event) throws SocketException {
        openSocket();
        sendPacket();

        mCancel = false;
        final DatagramSocket loopSocket = socket;

        if (mRecvThread != null) {
            if (mRecvThread.isAlive()) {
                mRecvThread.interrupt();
            }
            mRecvThread = null;
        }
        mRecvThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mCancel) {
                    try {
                        if (socket == null) {
                            DebugLog.log("Socket isn't open or Socket is closed");
                            break;
                        }
                        byte[] data = new byte[1024];
                        DatagramPacket dp = new DatagramPacket(data, data.length);
                        loopSocket.receive(dp);
                        if ((data[6] == 83) && (data[7] == 101)) {
                            if (event != null) {
                                QtsUdpPacketReceivedEventParam param = new QtsUdpPacketReceivedEventParam();
                                String address = dp.getAddress().toString();
                                param.setLocalAddress(address.substring(address.indexOf("/") + 1, address.length()));
                                param.setByteArrayData(data);
                                event.fire(param);
                            }
                        }
                    } catch (SocketTimeoutException e) {
                        DebugLog.log("Status: Socket time out");
                        closeLoopSocket(loopSocket);
                        break;
                    } catch (Exception e) {
                        DebugLog.log(e);
                        closeLoopSocket(loopSocket);
                        break;
                    }
                }
            }
        });
        mRecvThread.start();
    }

    /**
     * Closing the shared socket makes a blocked receive throw. The loop then closes its
     * already-closed socket and exits. The thread is interrupted but not joined.
     */
    public void asyncStop() {
        mCancel = true;
        closeSocket();
        if (mRecvThread != null) {
            if (mRecvThread.isAlive()) {
                mRecvThread.interrupt();
            }
            mRecvThread = null;
        }
    }

    /**
     * Builds a finder header with cmd 1 and two marker bytes at preamble offsets 6 and 7. It sends
     * getLength() bytes of it to brocastAddr on sFinderPort. Any failure, including a null socket
     * or address, is logged and not thrown, so callers cannot tell whether the request went out.
     */
    private void sendPacket() {
        try {
            QtsUdpFinderCmdHeader videoFinderCmdHeader = new QtsUdpFinderCmdHeader();
            videoFinderCmdHeader.preamble[6] = 67;
            videoFinderCmdHeader.preamble[7] = 108;
            videoFinderCmdHeader.cmd = 1;
            DatagramPacket dp = new DatagramPacket(videoFinderCmdHeader.ObjectToByte(), videoFinderCmdHeader.getLength(), brocastAddr, sFinderPort);
            socket.send(dp);
        } catch (Exception e) {
            DebugLog.log(e);
        }

    }

    /**
     * Fills the shared device list on a background thread until the socket closes. Callers read
     * a copy of the list through getDeviceList while it is being filled.
     */
    public void searchDevice() {
        new Thread() {
            @Override
            public void run() {
                // The clear runs on the new thread, so a getDeviceList call made just after
                // searchDevice returns may still see the previous entries.
                if (serverDeviceList != null) {
                    synchronized (serverDeviceList) {
                        serverDeviceList.clear();
                    }
                }
                try {
                    while (socket != null) {
                        byte[] data = new byte[1024];
                        DatagramPacket dp = new DatagramPacket(data, data.length);
                        socket.receive(dp);
                        if ((data[6] == 83) && (data[7] == 101)) {
                            DebugLog.log("=======================================");
                            String address = dp.getAddress().toString();
                            String localAddress = address.substring(address.indexOf("/") + 1, address.length());
                            DebugLog.log("address: " + localAddress);

                            // The string is built from all 1024 bytes in the default charset.
                            // trim() then strips the trailing NUL characters, because it removes
                            // every character at or below U+0020.
                            byte[] serverName = new byte[1024];
                            QtsUdpProtocols.getTagData(data, data.length, QtsUdpProtocols.TAG_SERVER_NAME, serverName, serverName.length);
                            String name = new String(serverName, 0, serverName.length);
                            DebugLog.log("Server name: " + name.trim());

                            String cmdHeaderStr = QtsUdpProtocols.getCmdHeaderMacAddress(data);
                            int isConfigured = QtsUdpProtocols.getTagDataInt(data, data.length, QtsUdpProtocols.TAG_IS_CONFIGURED);
                            DebugLog.log("Server is configured: " + isConfigured);
                            String fwVersion = QtsUdpProtocols.getVersionNumber(data, data.length);
                            DebugLog.log("Server FW version: " + fwVersion);

                            int bufferLength = serverName.length;
                            for (int i = 0; i < bufferLength; i++) {
                                serverName[i] = 0;
                            }

                            int isWebEnable = QtsUdpProtocols.getTagDataInt(data, data.length, QtsUdpProtocols.TAG_EXT_IS_WEB_ENABLE);
                            DebugLog.log("Server is Web Enable: " + isWebEnable);
                            int isSecureWebEnable = QtsUdpProtocols.getTagDataInt(data, data.length, QtsUdpProtocols.TAG_EXT_IS_SECURE_WEB_ENABLE);
                            DebugLog.log("Server is Secure Web Enable: " + isSecureWebEnable);
                            int isSecureAdminEnable = QtsUdpProtocols.getTagDataInt(data, data.length, QtsUdpProtocols.TAG_EXT_IS_SECURE_ADMIN_ENABLE);
                            DebugLog.log("Server is Secure Admin Enable: " + isSecureAdminEnable);

                            int systemPort = QtsUdpProtocols.getTagDataInt(data, data.length, QtsUdpProtocols.TAG_PORT_NUMBER);
                            // A port of zero or less becomes -1, which marks it as absent in the
                            // item. Only the system port ignores enable flags. For example, a
                            // secure admin port of 443 with isSecureAdminEnable 0 is stored as -1.
                            systemPort = (systemPort <= 0) ? -1 : systemPort;
                            DebugLog.log("Server system port: " + systemPort);

                            int systemSecurePort = QtsUdpProtocols.getTagDataInt(data, data.length, QtsUdpProtocols.TAG_EXT_SECURE_ADMINPORT_NUMBER);
                            systemSecurePort = (systemSecurePort <= 0 || isSecureAdminEnable == 0) ? -1 : systemSecurePort;
                            DebugLog.log("Server system secure port: " + systemSecurePort);

                            int webPort = QtsUdpProtocols.getTagDataInt(data, data.length, QtsUdpProtocols.TAG_EXT_WEBPORT_NUMBER);
                            webPort = (webPort <= 0 || isWebEnable == 0) ? -1 : webPort;
                            DebugLog.log("Server web port: " + webPort);

                            int webSecurePort = QtsUdpProtocols.getTagDataInt(data, data.length, QtsUdpProtocols.TAG_EXT_SECURE_WEBPORT_NUMBER);
                            webSecurePort = (webSecurePort <= 0 || isSecureWebEnable == 0) ? -1 : webSecurePort;
                            DebugLog.log("Server web secure port: " + webSecurePort);

                            byte[] myqnapcloud = new byte[1024];
                            QtsUdpProtocols.getTagData(data, data.length, QtsUdpProtocols.TAG_EXT_MYCLOUDNAS_NAME, myqnapcloud, myqnapcloud.length);
                            // Any nonzero byte counts as a name. An all-zero buffer yields ""
                            // instead of a string of 1024 NUL characters.
                            boolean hasCloudName = false;
                            for (int i = 0; i < myqnapcloud.length; i++) {
                                if (myqnapcloud[i] != 0) {
                                    hasCloudName = true;
                                }
                            }

                            String cloudName = new String(myqnapcloud, 0, myqnapcloud.length);
                            cloudName = (hasCloudName == true) ? cloudName : "";
                            DebugLog.log("myqnapcloud = " + cloudName.trim());

                            // Devices are matched by the header string from
                            // getCmdHeaderMacAddress. The first reply from a device is kept, and
                            // later replies with the same string neither add nor update an entry.
                            boolean hasInList = false;
                            synchronized (serverDeviceList) {
                                if (serverDeviceList != null && serverDeviceList.size() > 0) {
                                    for (QtsUdpServerDeviceItem item : serverDeviceList) {
                                        if (item.getPreamble().equals(cmdHeaderStr)) {
                                            hasInList = true;
                                        }
                                    }
                                }
                            }
                            ArrayList<byte[]> macList = QtsUdpProtocols.getMacAddressListInBytes(data);
                            if (hasInList != true) {
                                QtsUdpServerDeviceItem newItem = new QtsUdpServerDeviceItem.Builder().setServerName(name.trim())
                                        .setLocalAddress(localAddress.toString())
                                        .setIsConfigured(isConfigured)
                                        .setAdminPortNumber(systemPort)
                                        .setAdminSecurePortNumber(systemSecurePort)
                                        .setWebPort(webPort)
                                        .setWebSecurePort(webSecurePort)
                                        .setMacList(macList)
                                        .setPreamble(cmdHeaderStr)
                                        .setFirmwareVersion(fwVersion)
                                        .setIsSecureWebEnable(isSecureWebEnable)
                                        .setIsSecureAdminEnable(isSecureAdminEnable)
                                        .setMyqnapCloud(cloudName.trim()).build();
                                synchronized (serverDeviceList) {
                                    serverDeviceList.add(newItem);
                                }
                            }
                        }
                    }
                    // Reached when the shared socket is found null between receives.
                    DebugLog.log("Socket isn't open or Socket is closed");
                } catch (SocketTimeoutException e) {
                    DebugLog.log("Status: Socket time out");
                    closeSocket();
                } catch (Exception e) {
                    DebugLog.log(e);
                    closeSocket();
                }
            }
        }.start();
    }

    /**
     * Returns a copy of the shared list taken at the time of the call. The shared list changes
     * while searchDevice runs.
     */
    public ArrayList<QtsUdpServerDeviceItem> getDeviceList() {
        // The copy holds the same item objects as the shared list.
        synchronized (serverDeviceList) {
            return new ArrayList<QtsUdpServerDeviceItem>(QtsUdpBaseControl.serverDeviceList);
        }
    }

    /**
     * Only empties the list and sends no new request. Devices come back only if they reply again
     * while a searchDevice loop is still receiving.
     */
    public void reSearch() {
        synchronized (serverDeviceList) {
            serverDeviceList.clear();
        }
    }

    /**
     * Closes the socket a receive loop was using, and clears the shared reference only when it
     * still points to that socket.
     */
    private void closeLoopSocket(DatagramSocket loopSocket) {
        if (loopSocket != null && !loopSocket.isClosed()) {
            loopSocket.close();
        }
        if (socket == loopSocket) {
            socket = null;
        }
    }

    /**
     * The field is nulled only when this call closes an open socket. A reference to a socket that
     * is already closed is left in place.
     */
    private void closeSocket() {
        if (socket != null && !socket.isClosed()) {
            socket.close();
            socket = null;
        }
    }

    private void openSocket() throws SocketException {
        try {

            closeSocket();

            QtsUdpBaseControl.brocastAddr = InetAddress.getByName(sFinderAddress);
            QtsUdpBaseControl.socket = DatagramChannel.open().socket();
            socket.setReuseAddress(true);
            socket.setBroadcast(true);

            // Binds on all local interfaces. A localPort of 0 lets the system pick a free port.
            InetAddress inetAddress = InetAddress.getByName("0.0.0.0");
            InetSocketAddress localPortIpAddress = new InetSocketAddress(inetAddress, sLocalPort);
            socket.bind(localPortIpAddress);
        } catch (UnknownHostException e) {
            DebugLog.log(e);
            closeSocket();
            throw new SocketException(e.getMessage());
        } catch (IOException e) {
            DebugLog.log(e);
        }

    }

}
