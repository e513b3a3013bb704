/*
 * Broadcasts a finder request from a UDP socket bound to port 8097 and reads device replies on
 * that same socket. start() opens the socket, sends the request and then runs searchDevice, whose
 * thread parses each reply into a QCL_ServerDeviceItem and adds it to a static list, skipping
 * devices already listed by header MAC string. asyncStart and asyncStartEx instead pass each reply
 * whose preamble bytes 6 and 7 are 'S','e' to the caller's QCL_PacketReceivedEvent. The socket,
 * broadcast address and device list are static, so one instance's openSocket or closeSocket
 * affects every other instance and every running receive loop.
 */
package com.lanmetro.common.library.search.udpsearch;

import com.lanmetro.common.library.search.udp.protocol.QCL_FinderCmdHeader;
import com.lanmetro.common.library.search.udp.protocol.QCL_Protocols;
import com.lanmetro.debugtools.DebugLog;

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
import java.util.Iterator;

/**
 * Discovers devices on the local network by UDP broadcast and collects their replies.
 */
public class QCL_UDPBaseControl {
	public static final int DEFAULT_SYSTEM_PORT = 8080;
	public static final int DEFAULT_WEB_PORT = 80;
	public static final int DEFAULT_SYSTEM_SECURE_PORT = 443;
	public static final int DEFAULT_WEB_SECURE_PORT = 8081;

	public QCL_UDPBaseControl() {
	}

	/**
	 * The order is required: sendPacket and searchDevice both use the static socket that
	 * openSocket creates. This returns without waiting for replies, because searchDevice reads
	 * them on its own thread.
	 */
	public void start() throws SocketException {
		openSocket();
		sendPacket();
		searchDevice();
	}

	/**
	 * Closing the shared socket makes a receive blocked in searchDevice's thread throw, which ends
	 * that loop through its generic catch.
	 */
	public void stop(){
		closeSocket();
	}
	/**
	 * mCancel is checked once per loop pass, so setting it takes effect only after the current
	 * blocking receive returns or throws.
	 */
	private Thread mRecvThread = null;
	private boolean mCancel = false;

	/**
	 * Opening and sending run on the new thread, so an open failure is only logged, and the loop
	 * then returns at its null check if no socket was assigned.
	 */
	public void asyncStart(final QCL_PacketReceivedEvent event)
	{
		if(this.mRecvThread!=null)
		{
			if(this.mRecvThread.isAlive())
			{
				this.mRecvThread.interrupt();
			}
			this.mRecvThread = null;
		}
		this.mRecvThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				byte[] sendData = null;
				try {
					QCL_UDPBaseControl.this.openSocket();
				} catch (SocketException e) {
					DebugLog.log(e);
				}
				// The socket is captured in a local so this loop keeps reading the socket it
				// opened, even after a later openSocket replaces the static field.
				final DatagramSocket recvSocket = QCL_UDPBaseControl.socket;
				QCL_UDPBaseControl.this.sendPacket();
				// Cleared here so that an earlier asyncStop does not end this new loop at once.
				mCancel = false;
				while(!mCancel) {
					try {
						if (recvSocket == null) {
							DebugLog.log("Socket isn't open or Socket is closed");
							return;
						}

						// A new buffer for each packet means the array handed to the event is
						// never refilled by this loop.
						sendData = new byte[1024];
						DatagramPacket receivePacket = new DatagramPacket(sendData, sendData.length);

						recvSocket.receive(receivePacket);
						// Server replies carry 'S','e' at preamble bytes 6 and 7
						if (sendData[6] == 'S' && sendData[7] == 'e') {
							if (event != null) {
								QCL_PacketReceivedEventParam param = new QCL_PacketReceivedEventParam();
								String address = receivePacket.getAddress().toString();
								param.setLocalAddress(address.substring(address.indexOf("/") + 1, address.length()));
								param.setByteArrayData(sendData);
								event.fire(param);
							}
						}
					} catch (SocketTimeoutException e) {
						DebugLog.log("Status: Socket time out");
						// Closes the socket only if it is still the current static one, so a loop
						// that ends after a newer openSocket leaves the replacement open.
						closeSocketIfCurrent(recvSocket);

						break;
					} catch (Exception ex) {
						DebugLog.log(ex);
						closeSocketIfCurrent(recvSocket);
						break;
					}
				}
			}
		});

		mRecvThread.start();
	}
	/**
	 * Unlike asyncStart, opening and sending happen on the caller's thread before the receive
	 * thread exists; only receiving runs in the background.
	 */
	public void asyncStartEx(final QCL_PacketReceivedEvent event) throws SocketException
	{
		openSocket();
		sendPacket();
		mCancel = false;
		final DatagramSocket recvSocket = socket;
		if(this.mRecvThread!=null)
		{
			if(this.mRecvThread.isAlive())
			{
				this.mRecvThread.interrupt();
			}
			this.mRecvThread = null;
		}
		this.mRecvThread = new Thread(new Runnable() {

			@Override
			public void run() {
				byte[] sendData = null;
				while(!mCancel) {
					try {
						if (recvSocket == null) {
							DebugLog.log("Socket isn't open or Socket is closed");
							return;
						}

						sendData = new byte[1024];
						DatagramPacket receivePacket = new DatagramPacket(sendData, sendData.length);

						recvSocket.receive(receivePacket);
						if (sendData[6] == 'S' && sendData[7] == 'e') {
							if (event != null) {
								QCL_PacketReceivedEventParam param = new QCL_PacketReceivedEventParam();
								String address = receivePacket.getAddress().toString();
								param.setLocalAddress(address.substring(address.indexOf("/") + 1, address.length()));
								param.setByteArrayData(sendData);
								event.fire(param);
							}
						}
					} catch (SocketTimeoutException e) {
						DebugLog.log("Status: Socket time out");
						closeSocketIfCurrent(recvSocket);

						break;
					} catch (Exception ex) {
						DebugLog.log(ex);
						closeSocketIfCurrent(recvSocket);
						break;
					}
				}
			}
		});

		mRecvThread.start();
	}

	/**
	 * Closing the socket unblocks a pending receive, so the loop exits through its catch even
	 * though mCancel is only read between packets.
	 */
	public void asyncStop()
	{
		mCancel = true;
		closeSocket();
		if(this.mRecvThread!=null)
		{
			if(this.mRecvThread.isAlive())
			{
				this.mRecvThread.interrupt();
			}
			this.mRecvThread = null;
		}
	}
	
	/**
	 * The request is marked 'C','l' so that it fails the 'S','e' reply check if the broadcast
	 * loops back to this socket, which is bound to the same port it sends to. Any failure,
	 * including a null socket, is only logged.
	 */
	private void sendPacket() {
        try {
        	QCL_FinderCmdHeader  cmdHeader = new QCL_FinderCmdHeader();
        	// Client requests carry 'C','l' at preamble bytes 6 and 7
        	cmdHeader.preamble[6] = 'C';
        	cmdHeader.preamble[7] = 'l';
        	cmdHeader.cmd = 1;
            byte[] cmd = cmdHeader.ObjectToByte();
            int length = cmdHeader.getLength();
            DatagramPacket sendPacket = new DatagramPacket(cmd, length, brocastAddr, DEFAULT_UDP_PORT);
            socket.send(sendPacket);
        } 
        catch (Exception ex) {
            DebugLog.log(ex);
        }
    }
	
	 /**
	  * The list is cleared before reading, so a search replaces earlier results. The loop runs
	  * until the socket is nulled or a receive throws.
	  */
	 public void searchDevice() {
		 new Thread() {
	            @Override
	            public void run() {
	                byte[] sendData = null;
	                if (serverDeviceList != null)
	                    synchronized (serverDeviceList) {
	                        serverDeviceList.clear();
	                    }
	                try {
	                    while (true) {
	                        // The static field is read again on each pass, so a closeSocket
	                        // elsewhere that nulls it ends this loop at the next check.
	                        if (socket == null) {
	                        	DebugLog.log("Socket isn't open or Socket is closed");
	                            break;
	                        }
	                        
	                        sendData = new byte[1024];
	                        DatagramPacket receivePacket = new DatagramPacket(sendData, sendData.length);

	                        socket.receive(receivePacket);
	                        // Drops every packet without the server marker, including this
	                        // client's own looped-back request.
	                        if (sendData[6] != 'S' || sendData[7] != 'e') {
	                            continue;
	                        }
	                        DebugLog.log("=======================================");

	                        String inputAddr = receivePacket.getAddress().toString();
	                        String localAddress = inputAddr.substring(inputAddr.indexOf("/") + 1, inputAddr.length());
	                        DebugLog.log("address: " + localAddress);

	                        byte[] dataContainter = new byte[1024];
	                        QCL_Protocols.getTagData(sendData, sendData.length, 1, dataContainter, dataContainter.length);
	                        
	                        // The string spans all 1024 bytes, trailing NULs included; trim()
	                        // removes them because it strips every char up to U+0020 at both ends.
	                        String serverName = new String(dataContainter, 0, dataContainter.length);
	                        DebugLog.log("Server name: " + serverName.trim());

	                        String preambleString = QCL_Protocols.getCmdHeaderMacAddress(sendData);

	                        int serverConfigured = QCL_Protocols.getTagDataInt(sendData, sendData.length, 32);
	                        DebugLog.log("Server is configured: " + serverConfigured);

	                        String number = QCL_Protocols.getVersionNumber(sendData, sendData.length);
	                        DebugLog.log("Server FW version: " + number);
	                        
	                        for (int i = 0; i < dataContainter.length; i ++ ){
	                            dataContainter[i] = 0;
	                        }
	                        int webEnable = QCL_Protocols.getTagDataInt(sendData, sendData.length, 257);
	                        DebugLog.log("Server is Web Enable: " + webEnable);
	                        int secureWebEnable = QCL_Protocols.getTagDataInt(sendData, sendData.length, 258);
	                        DebugLog.log("Server is Secure Web Enable: " + secureWebEnable);
	                        int secureAdminEnable = QCL_Protocols.getTagDataInt(sendData, sendData.length, 259);
	                        DebugLog.log("Server is Secure Admin Enable: " + secureAdminEnable);
	                        
	                        int systemPort = QCL_Protocols.getTagDataInt(sendData, sendData.length, 53);
	                        // Ports that are not positive become -1. The secure admin, web and
	                        // secure web ports below also become -1 when their logged enable flag
	                        // is 0, e.g. a web port of 80 with webEnable 0 gives -1.
	                        systemPort = (systemPort > 0) ? systemPort : -1;
	                        DebugLog.log("Server system port: " + systemPort);
	                        int systemSecurePort = QCL_Protocols.getTagDataInt(sendData, sendData.length, 263);
	                        systemSecurePort = (systemSecurePort > 0 && secureAdminEnable != 0) ? systemSecurePort : -1;
	                        DebugLog.log("Server system secure port: " + systemSecurePort);
	                        
	                        int webPort = QCL_Protocols.getTagDataInt(sendData, sendData.length, 261);
	                        webPort = (webPort > 0 && webEnable != 0) ? webPort : -1;
	                        DebugLog.log("Server web port: " + webPort);
	                        int webSecurePort = QCL_Protocols.getTagDataInt(sendData, sendData.length, 262);
	                        webSecurePort = (webSecurePort > 0 && secureWebEnable != 0) ? webSecurePort : -1;
	                        DebugLog.log("Server web secure port: " + webSecurePort);
	                        
	                        byte[] myQcloud = new byte[1024];
	                        QCL_Protocols.getTagData(sendData, sendData.length, 552, myQcloud, myQcloud.length);
	                        
	                        // An all-zero tag buffer stands for an absent value and gives an empty
	                        // string; otherwise the 1024-char string is trimmed at use.
	                        boolean bEmpty = true;
	                        for (int i = 0; i < myQcloud.length; i++){
	                            if (myQcloud[i] != 0){
	                                bEmpty = false;
	                            }
	                        }
	                        String myqnapcloud = new String(myQcloud, 0, myQcloud.length);
	                        myqnapcloud = bEmpty ? "" : myqnapcloud;
	                        DebugLog.log("myqnapcloud = " + myqnapcloud.trim());
	                        // Devices are matched by the header MAC string, so the first reply
	                        // from a device is kept and later replies from it are not applied.
	                        boolean isExisting = false;
	                        synchronized (serverDeviceList) {
	                        if (serverDeviceList != null && serverDeviceList.size() >0 ){
		                        for (QCL_ServerDeviceItem item : serverDeviceList){
		                            if(item.getPreamble().equals(preambleString)){
		                                isExisting = true;
		                            }
		                        }
	                        }
	                        }
	                        ArrayList<byte[]> macByteList = QCL_Protocols.getMacAddressListInBytes(sendData);
	                        if (!isExisting) {
	                            QCL_ServerDeviceItem item = new QCL_ServerDeviceItem.Builder().setServerName(serverName.trim())
	                                    .setLocalAddress(localAddress.toString())
	                                    .setIsConfigured(serverConfigured)
	                                    .setAdminPortNumber(systemPort)
	                                    .setAdminSecurePortNumber(systemSecurePort)
	                                    .setWebPort(webPort)
	                                    .setWebSecurePort(webSecurePort)
	                                    .setMacList(macByteList)
	                                    .setPreamble(preambleString)
	                                    .setFirmwareVersion(number)
	                                    .setIsSecureWebEnable(secureWebEnable)
	                                    .setIsSecureAdminEnable(secureAdminEnable)
	                                    .setMyqnapCloud(myqnapcloud.trim()).build();
	                            synchronized (serverDeviceList) {
	                                serverDeviceList.add(item);
	                            }
	                        }
	                    }
	                }
	                catch (SocketTimeoutException e) {
	                	DebugLog.log("Status: Socket time out");
	                    // Either exception ends the search thread and closes the shared socket,
	                    // which also stops any async loop reading it.
	                    closeSocket();
	                }
	                catch (Exception e) {
	                	DebugLog.log(e);
	                    closeSocket();
	                }
	            }
	        }.start();
	    }

	 
	 
	 /**
	  * Returns the live static list shared by every instance. It is not a copy and may still be
	  * growing, so hold the list's own lock while iterating it.
	  */
	 public ArrayList<QCL_ServerDeviceItem> getDeviceList(){
	       
	        return serverDeviceList;
	    }

	 /**
	  * Only empties the shared list; no new request is sent, so it refills only from replies that
	  * still arrive.
	  */
	 public void reSearch() {
	        synchronized (serverDeviceList) {
	            serverDeviceList.clear();
	        }
	    }
	 
	 /**
	  * These are static and shared by all instances: one bound socket, one target address and one
	  * result list.
	  */
	 private static final int DEFAULT_UDP_PORT = 8097;
	 private static DatagramSocket socket;
	    private  static InetAddress brocastAddr;
	    private static ArrayList<QCL_ServerDeviceItem> serverDeviceList = new ArrayList<QCL_ServerDeviceItem>();

	    private void closeSocketIfCurrent(DatagramSocket s) {
	        if (socket == s) {
	            closeSocket();
	        }
	    }

	    /**
	     * The field is nulled only when it held an open socket; a socket that is already closed
	     * stays referenced.
	     */
	    private void closeSocket() {

	        try {
	            if (socket != null) {
	                if (!socket.isClosed()) {

	                    socket.close();
	                    socket = null;

	                }
	            }
	        }
	        catch (Exception ex) {
	            ex.printStackTrace();
	        }
	    }

	    /**
	     * Any previous socket is closed first so the port can be bound again. SO_REUSEADDR has to
	     * be set before bind to take effect, and broadcast must be enabled before sending to
	     * 255.255.255.255. IO errors are logged rather than thrown.
	     */
	    private void openSocket() throws SocketException {
	        try {
	            closeSocket();
	            brocastAddr = InetAddress.getByName("255.255.255.255");

	            socket =  DatagramChannel.open().socket();
	            socket.setReuseAddress(true);
	            socket.setBroadcast(true);

	            InetAddress serverAddr = InetAddress.getByName("0.0.0.0");
	            InetSocketAddress t = new InetSocketAddress(serverAddr, DEFAULT_UDP_PORT);
	            socket.bind(t);

	        } catch (UnknownHostException e) {
	        	 DebugLog.log(e);
	        } catch (IOException e) {
	        	DebugLog.log(e);
	        }
	    }
}
