/*
 * Holds the finder protocol's numeric codes (command ids, result codes, tag ids, NIC and gateway
 * modes, size limits) together with static helpers that pull values out of a received packet. The
 * helpers work on the raw datagram. QtsUdpFinderCmdHeader parses the 16-byte command header, and
 * getTagData walks the tag list after it, returning the first tag whose id matches either directly
 * or as the inner tag of a TAG_EXTENSION entry. getTagDataInt, both MAC address helpers and
 * getVersionNumber call getTagData and then decode the bytes it copies out. The class keeps no
 * state, so the helpers can be called in any order.
 */
package com.lanmetro.qdk.qtsudp.protocol;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Locale;

public class QtsUdpProtocols {
    public static final boolean STRING_TRUE = true;
    public static final boolean STRING_FALSE = false;
    /**
     * Size of the scratch buffer the MAC address helpers pass to getTagData, so any tag data they
     * copy out is cut at 1024 bytes.
     */
    public static final int MAX_PACKET_BUFFER_SIZE = 1024;
    public static final int MAX_PACKET_SIZE = 23412;
    public static final int MAX_TAG_DATA_SIZE = 23400;

    /**
     * Command ids are compared with the cmd field returned by getCmdHeaderCommandId. The values
     * are not contiguous: 6-15, 26, 28 and 29 are absent.
     */
    public static final int FINDER_CMD_ACQUIRE_SERVER = 1;
    public static final int FINDER_CMD_ACQUIRE_CONFIG = 2;
    public static final int FINDER_CMD_AUTHENTICATE = 3;
    public static final int FINDER_CMD_MODIFY_CONFIG = 4;
    public static final int FINDER_CMD_ACQUIRE_DETAILS = 5;
    public static final int FINDER_CMD_IMPORT_USERS = 16;
    public static final int FINDER_CMD_START_WIZARD_CONFIGURING = 17;
    public static final int FINDER_CMD_GET_INIT_DISK_PROGRESS = 18;
    public static final int FINDER_CMD_SET_SERVER_NAME = 19;
    public static final int FINDER_CMD_SET_USER_PASSWORD = 20;
    public static final int FINDER_CMD_SET_TIMEZONE = 21;
    public static final int FINDER_CMD_SET_CODE_PAGE = 22;
    public static final int FINDER_CMD_SET_NETWORK = 23;
    public static final int FINDER_CMD_INIT_DISK = 24;
    public static final int FINDER_CMD_REBOOT = 25;
    public static final int FINDER_CMD_UPDATE_FIRMWARE = 27;
    public static final int FINDER_CMD_PING_TEST = 32;
    public static final int FINDER_CMD_TEST_IPCAM = 31;
    public static final int FINDER_CMD_SET_IPCAM_CONFIG = 30;
    public static final int FINDER_CMD_BIND_IP = 33;
    public static final int FINDER_CMD_UPDATE_FIRMWARE_PROGRESS = 34;
    public static final int FINDER_CMD_CLIENT_IP = 35;
    public static final int FINDER_CMD_GET_IPCAM_CONFIG = 36; 
    public static final int FINDER_CMD_GET_USER_LIST = 37;
    public static final int FINDER_CMD_CREATE_USER = 38;
    public static final int FINDER_CMD_REMOVE_USER = 39;
    public static final int FINDER_CMD_GET_IPCAM_MODEL_INFO = 40;
    public static final int FINDER_CMD_UPLOADFILE = 41;
    public static final int FINDER_CMD_GET_ISCSI_TARGET_INFO = 42;
    
    /**
     * Result codes are negative, so they cannot collide with SUCCESS, which is 0.
     */
    public static final int ERROR_FAILURE = -1;
    public static final int ERROR_AUTHENTICATION = -2;
    public static final int ERROR_UNSUPPORTED = -3;
    public static final int ERROR_BAD_PARAMETERS = -4;

    public static final int LINUX_NAS = 0;
    public static final int WIN_NAS = 1;
    public static final int NAS_TS_101 = 2;

    public static final int SUCCESS = 0;


    public static final int TAG_NULL = 0;

    /**
     * Tag ids are compared by getTagData with the id of each tag that follows the command header.
     */
    public static final int TAG_SERVER_NAME = 1;
    public static final int TAG_VERSION = 2;
    public static final int TAG_DATE = 3;
    public static final int TAG_TIME = 4;
    public static final int TAG_ETH00_IP_ADDRESS = 5;
    public static final int TAG_ETH00_GATEWAY = 6;
    public static final int TAG_ETH00_SUBNET_MASK = 7;
    public static final int TAG_ETH00_DHCP = 8;
    public static final int TAG_WORKGROUP = 9;
    public static final int TAG_PASSWORD = 10;
    public static final int TAG_ADMIN_NAME = 11;
    public static final int TAG_ETH00_MAC_ADDRESS = 12;
    public static final int TAG_DISK_NUMBER = 13;
    public static final int TAR_ETH01_DHCP_END = 30;
    public static final int TAG_REBOOT = 16;
    public static final int TAG_ETH01_IP_ADDRESS = 23;
    public static final int TAG_ETH01_GATEWAY = 24;
    public static final int TAG_ETH01_SUBNET_MASK = 25;
    public static final int TAG_ETH01_DHCP = 26;
    public static final int TAG_ETH01_MAC_ADDRESS = 27;
    public static final int TAG_ETH01_DHCP_SERVER = 28;
    public static final int TAG_ETH01_DHCP_START = 29;
    /**
     * The per-interface network tags use one base per field (150 IP address, 160 gateway, 170
     * subnet mask, 180 DHCP, 190 MAC address) plus an interface offset. ETH02 uses +0, ETH03 uses
     * +1, and WLAN00 further down uses +6.
     */
    public static final int TAG_ETH02_IP_ADDRESS = 150;
    public static final int TAG_ETH02_GATEWAY = 160;
    public static final int TAG_ETH02_SUBNET_MASK = 170;
    public static final int TAG_ETH02_DHCP = 180;
    public static final int TAG_ETH02_MAC_ADDRESS = 190;
    public static final int TAG_ETH03_IP_ADDRESS = 151;
    public static final int TAG_ETH03_GATEWAY = 161;
    public static final int TAG_ETH03_SUBNET_MASK = 171;
    public static final int TAG_ETH03_DHCP = 181;
    public static final int TAG_ETH03_MAC_ADDRESS = 191;

    public static final int TAG_USE_NTP_SERVER = 42;
    public static final int TAG_DNS1 = 43;
    public static final int TAG_DNS2 = 44;
    public static final int TAG_BUILD_NUMBER = 45;
    public static final int TAG_PPTP_IP = 20;
    public static final int TAG_PPTP_USER = 21;
    public static final int TAG_PPTP_PASSWORD = 22;
    public static final int TAG_PPPOE_USER = 18;
    public static final int TAG_PPPOE_PASSWORD = 19;
    public static final int TAG_HDD1_MODEL_NAME = 38;
    public static final int TAG_HDD1_CAPACITY_INFO = 39;
    public static final int TAG_MODEL_NAME = 40;
    public static final int TAG_NAS_INTERNAL_MODEL_NAME = 41;
    public static final int TAG_DISK_VOLUME_STATUS = 37;
    
    public static final int TAG_NETWORK_CONFIG_MODE = 71;
    public static final int TAG_NETWORK_INTERFACE_NUMBER = 70;
    public static final int TAG_NAS_DISPLAY_MODEL_NAME = 73;
    public static final int TAG_NETWORK_BONDING_TYPE = 74;
    public static final int TAG_NETWORK_DEFAULT_GATEWAY = 75;

    public static final int TAG_IS_ADMINISTRATOR = 56;
    public static final int TAG_SHARE_NAME = 57;

    public static final int TAG_DVR_MODEL_NAME = 31;
    public static final int TAG_CODE_PAGE = 35;
    public static final int TAG_IS_CONFIGURED = 32;
    public static final int TAG_TIME_ZONE = 33;
    public static final int TAG_INIT_DISK_TYPE = 34;
    public static final int TAG_SERIAL_NUMBER = 76;
    public static final int TAG_WLAN_INTERFACE_NUMBER = 77;
    
    public static final int TAG_USER_NAME = 54;
    public static final int TAG_USER_PASSWORD = 55;
    public static final int TAG_PORT_NUMBER = 53;
    public static final int TAG_CAMERA_MODEL_ID = 78;
    
    public static final int TAG_NTP_SERVER = 49;
    public static final int TAG_OLD_ADMIN_NAME = 51;
    public static final int TAG_OLD_PASSWORD = 52;
    public static final int TAG_SHUTDOWN = 50;
    
    /**
     * Speed tags run from 220 to 223, one per Ethernet interface, while the WLAN00 speed tag sits
     * apart at 210.
     */
    public static final int TAG_ETH00_SPEED = 220;
    public static final int TAG_ETH01_SPEED = 221;
    public static final int TAG_ETH02_SPEED = 222;
    public static final int TAG_ETH03_SPEED = 223;
    
    public static final int TAG_WLAN00_IP_ADDRESS = 156;
    public static final int TAG_WLAN00_SUBNET_MASK = 176;
    public static final int TAG_WLAN00_GATEWAY = 166;
    public static final int TAG_WLAN00_DHCP = 186;
    public static final int TAG_WLAN00_MAC_ADDRESS = 196;
    public static final int TAG_WLAN00_SPEED = 210;
    
    /**
     * For each disk, the model name tag is even and the capacity tag is the next odd value, as
     * with HDD1 at 38/39. HDD9-HDD16 continue that pairing from 230.
     */
    public static final int TAG_HDD2_CAPACITY_INFO = 47;
    public static final int TAG_HDD2_MODEL_NAME = 46;
    public static final int TAG_HDD3_CAPACITY_INFO = 59;
    public static final int TAG_HDD3_MODEL_NAME = 58;
    public static final int TAG_HDD4_CAPACITY_INFO = 61;
    public static final int TAG_HDD4_MODEL_NAME = 60;
    public static final int TAG_HDD5_CAPACITY_INFO = 63;
    public static final int TAG_HDD5_MODEL_NAME = 62;
    public static final int TAG_HDD6_CAPACITY_INFO = 65;
    public static final int TAG_HDD6_MODEL_NAME = 64;
    public static final int TAG_HDD7_CAPACITY_INFO = 67;
    public static final int TAG_HDD7_MODEL_NAME = 66;
    public static final int TAG_HDD8_CAPACITY_INFO = 69;
    public static final int TAG_HDD8_MODEL_NAME = 68;
    
    public static final int TAG_HDD9_MODEL_NAME = 230;
    public static final int TAG_HDD9_CAPACITY_INFO = 231;
    public static final int TAG_HDD10_MODEL_NAME = 232;
    public static final int TAG_HDD10_CAPACITY_INFO =233;
    public static final int TAG_HDD11_MODEL_NAME = 234;
    public static final int TAG_HDD11_CAPACITY_INFO = 235;
    public static final int TAG_HDD12_MODEL_NAME = 236;
    public static final int TAG_HDD12_CAPACITY_INFO = 237;
    public static final int TAG_HDD13_MODEL_NAME = 238;
    public static final int TAG_HDD13_CAPACITY_INFO = 239;
    public static final int TAG_HDD14_MODEL_NAME = 240;
    public static final int TAG_HDD14_CAPACITY_INFO = 241;
    public static final int TAG_HDD15_MODEL_NAME = 242;
    public static final int TAG_HDD15_CAPACITY_INFO = 243;
    public static final int TAG_HDD16_MODEL_NAME = 244;
    public static final int TAG_HDD16_CAPACITY_INFO = 245;
    
    public static final int TAG_INDEX = 251;
    public static final int TAG_COUNT = 252;
    public static final int TAG_MAGIC_WORD = 253;
    public static final int TAG_CHECKSUM = 254;
    public static final int TAG_OPERATION_RESULT = 255;
    
    //IP Camera
    public static final int TAG_NEW_PROTOCOL = 17;
    public static final int TAG_CAMERA_NUMBER = 79;
    /**
     * Camera n's settings tag is 79 + n, for cameras 1 to 8.
     */
    public static final int TAG_CAMERA1_SETTINGS = 80;
    public static final int TAG_CAMERA2_SETTINGS = 81;
    public static final int TAG_CAMERA3_SETTINGS = 82;
    public static final int TAG_CAMERA4_SETTINGS = 83;
    public static final int TAG_CAMERA5_SETTINGS = 84;
    public static final int TAG_CAMERA6_SETTINGS = 85;
    public static final int TAG_CAMERA7_SETTINGS = 86;
    public static final int TAG_CAMERA8_SETTINGS = 87;
    
    public static final int TAG_CAMERA_MODEL_USE_DUSR = 101;
    
    
    public static final int TAG_UPLOADFILE_PATH = 102;
    public static final int TAG_UPLOADFILE_TYPE = 103;
    
    public static final int TAG_UPLOADFILE_TYPE_BYPATH = 0x00;
    public static final int TAG_UPLOADFILE_TYPE_VS201PLAYBACK = 0x01;
    /**
     * Both upload types equal 0x01, so a comparison against either one matches the same value.
     */
    public static final int TAG_UPLOADFILE_TYPE_NMPDMOVIE = 0x01;
    
    public static final int TAG_PROGRAM = 200;
    public static final int TAG_PROTOCOL_VERSION = 201;
    /**
     * getTagData parses the payload of a tag with this id as a nested tag and compares that inner
     * id with the one requested. This lets an id such as TAG_EXT_WEBPORT_NUMBER be found inside
     * such an entry.
     */
    public static final int TAG_EXTENSION = 202;
    
    public static final int TAG_EXT_MYCLOUDNAS_NAME = 552;
    public static final int TAG_EXT_ISCSIPORT_NUMBER = 264;
    public final static int TAG_EXT_IS_ISCSI_ENABLE      = 260;
    public final static int TAG_EXT_IS_FTP_ENABLE        = 256;
    public final static int TAG_EXT_IS_WEB_ENABLE             = 257;
    public final static int TAG_EXT_IS_SECURE_WEB_ENABLE      = 258;
    public final static int TAG_EXT_IS_SECURE_ADMIN_ENABLE    = 259;
    
    public final static int TAG_EXT_WEBPORT_NUMBER       = 261;
    public final static int TAG_EXT_SECURE_WEBPORT_NUMBER     = 262;
    public final static int TAG_EXT_SECURE_ADMINPORT_NUMBER   = 263;
    
    public final static int TAG_FTPPORT_NUMBER        = 72;
    /**
     * RTSP and HTTP use their standard well-known ports here.
     */
    public static final int DEFAULT_RTSP_PORT = 554;
    public static final int DEFAULT_HTTP_PORT = 80;
    public static final int DEVICE_BCCLIENT_PORT = 8097;
    
    public static final int PAD_IGNORE_SEQ_NUM       = 1061;   
    

    /**
     * NIC modes fall in three ranges: 0-2 for plain modes, 10-16 for bonding modes and 20-23 for
     * bonding interface groupings (some are declared further down).
     */
    public final static int NIC_MODE_STANDALONE     = 0;
    public final static int NIC_MODE_LOAD_BALANCE = 1;
    public final static int NIC_MODE_FAIL_OVER     = 2;

    /*
     ********************************************************************
     *  Bonding
     ********************************************************************
     */
    public final static int NIC_MODE_BONDING_ROUNDROBIN  = 10;       //RoundRobin

    public final static int NIC_MODE_BONDING_ACTIVEBACKUP  = 11;     //ActiveBackup
    public final static int NIC_MODE_BONDING_8023AD      = 14;       //802.3ad


    public final static int NIC_MODE_BONDING_TYPE_ETH12_ETH34   = 22;     //eth1, 2 and eth3, 4
    public final static int NIC_MODE_BONDING_TYPE_ETH1234       = 23;     //1+2+3+4

    /**
     * Default-gateway selectors: 0-7 pick an Ethernet port, 10-13 a bond and 20 the wireless
     * interface.
     */
    public static final int DEFAULT_GATEWAY_ETH00 = 0;
    public static final int DEFAULT_GATEWAY_ETH01 = 1;
    public static final int DEFAULT_GATEWAY_ETH02 = 2;
    public static final int DEFAULT_GATEWAY_ETH03 = 3;
    public static final int DEFAULT_GATEWAY_ETH04 = 4;
    public static final int DEFAULT_GATEWAY_ETH05 = 5;
    public static final int DEFAULT_GATEWAY_ETH06 = 6;
    public static final int DEFAULT_GATEWAY_ETH07 = 7;
    public static final int DEFAULT_GATEWAY_WLAN00 = 20;

    public static final int DEFAULT_GATEWAY_BOND00 = 10;
    public static final int DEFAULT_GATEWAY_BOND01 = 11;
    public static final int DEFAULT_GATEWAY_BOND02 = 12;
    public static final int DEFAULT_GATEWAY_BOND03 = 13;
    
    public static final int MAX_PASSWORD_LENGTH = 16;
    public static final int MAX_USER_NAME_LENGTH = 32;
    public static final int MAX_ADMIN_NAME_LENGTH = 32;
    public static final int NIC_MODE_BONDING_BROADCAST   = 13;       // Broadcast
    public static final int NIC_MODE_BONDING_TLB     = 15;       // TLB
    public static final int NIC_MODE_BONDING_ALB     = 16;       // ALB
    public static final int NIC_MODE_BONDING_XOR         = 12;       //xor
    
    public static final int NIC_MODE_BONDING_TYPE_ETH34      = 21;   //eth3, 4     
    public static final int NIC_MODE_BONDING_TYPE_ETH12        = 20;     //eth1, 2
    
    public static String getCmdHeaderMacAddress(byte[] recvData) {
        // Only the first six preamble bytes are formatted. Because the preamble array starts
        // zero-filled, a packet shorter than six bytes yields 00 for the missing positions.
        QtsUdpFinderCmdHeader header = new QtsUdpFinderCmdHeader(recvData);

        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < 6; ++i) {
            // Formatter adds 256 to a negative byte for %X, so every byte becomes two digits. The
            // bytes 00 1A FF 3C 4D 5E give "00:1A:FF:3C:4D:5E".
            sb.append(String.format(Locale.US, "%02X", header.preamble[i]));
            if(i < 5) sb.append(":");
        }

        DebugLog.log("From packet: " + sb.toString());
        return sb.toString();
    }

    public static short getCmdHeaderCommandId(byte[] recvData) {
        // cmd comes from bytes 10-11 of the packet, read little-endian by the header constructor.
        QtsUdpFinderCmdHeader header = new QtsUdpFinderCmdHeader(recvData);
        return header.cmd;
    }

    /**
     * @return actual data length
     */
    public static int getTagData(byte[] recvData, int length, int extTag, byte[] outData, int outDataMaxLen) {
        // Returns the number of bytes copied into outData, or 0 when no tag matches. cmdData holds
        // the bytes from the current tag onward so each QtsUdpDataTag parses from index 0, and
        // since end never exceeds length, the copy always fits.
        byte[] cmdData = new byte[length];
        QtsUdpDataTag tag;
        QtsUdpExtDataTag extDataTag;
        int dataLen, extDataLen;
        // Clamping to the array length stops a length larger than the packet from reading past its
        // end, while a smaller length cuts the walk short.
        int end = Math.min(length, recvData.length);

        // tags start right after the 16-byte command header
        for(int pos = 16; pos < end; pos += tag.getLen() + 2) {
            System.arraycopy(recvData, pos, cmdData, 0, end - pos);
            // Each step moves past the tag's data length plus two more bytes: a tag at position 16
            // with length 6 sends the next parse to position 24.
            tag = new QtsUdpDataTag(cmdData);

            int tagLen = tag.getLen();
            // A negative length, or one that runs past the bytes left, ends the walk, and the
            // method then returns 0.
            if(tagLen < 0 || tagLen > end - pos) break;

            if(tag.getTag() == extTag) {
                dataLen = tagLen;
                // The copy takes the smallest of the tag length, outDataMaxLen, the data the tag
                // actually holds and outData's size. A 6-byte tag read into a 1024-byte buffer
                // copies 6 bytes.
                if(dataLen > outDataMaxLen) dataLen = outDataMaxLen;
                if(dataLen > tag.tagData.length) dataLen = tag.tagData.length;
                if(dataLen > outData.length) dataLen = outData.length;

                System.arraycopy(tag.tagData, 0, outData, 0, dataLen);
                return dataLen;
            }

            if(tag.getTag() == TAG_EXTENSION) {
                // Only one nested tag is parsed per extension entry, so each TAG_EXTENSION gives
                // one extra comparison.
                extDataTag = new QtsUdpExtDataTag(tag.getTagData());

                if(extDataTag.getTag() == extTag) {
                    extDataLen = extDataTag.getLen();
                    DebugLog.log("extDataLen: " + extDataLen);
                    if(extDataLen > outDataMaxLen) extDataLen = outDataMaxLen;
                    if(extDataLen > extDataTag.tagData.length) extDataLen = extDataTag.tagData.length;
                    if(extDataLen > outData.length) extDataLen = outData.length;
                    // A negative nested length is treated as empty, so the result is 0, the same
                    // as not finding the tag.
                    if(extDataLen < 0) extDataLen = 0;

                    System.arraycopy(extDataTag.tagData, 0, outData, 0, extDataLen);
                    return extDataLen;
                }
            }
        }

        // A missing tag and a zero-length tag both return 0, so callers test for a result greater
        // than 0.
        return 0;
    }

    /**
     * @return actual data in integer
     */
    public static int getTagDataInt(byte[] recvData, int length, int extTag) {
        // outData is zero-filled and sized to the packet, so data shorter than four bytes gets
        // zero high bytes: a 2-byte tag 0x50 0x00 gives 80. A missing tag also gives 0, which is
        // indistinguishable from a stored zero.
        byte[] outData = new byte[length];
        int actualDataLen;

        actualDataLen = getTagData(recvData, length, extTag, outData, outData.length);

        if(actualDataLen > 0)
            return byteArrayToInt(outData, 0);

        return 0;
    }

    public static ArrayList<String> getMacAddressList(byte[] recvData) {
        // Looks up the ETH00, ETH01, ETH02 and ETH03 MAC tags in that order and adds one uppercase
        // colon-separated string for each one present. Any exception is logged, and the addresses
        // collected so far are returned.
        ArrayList<String> macAddrList = new ArrayList<>();
        int actualDataLen = 0;

        try {
            // A single buffer is shared by all four lookups, and each lookup formats only its
            // first six bytes.
            byte[] outData = new byte[QtsUdpProtocols.MAX_PACKET_BUFFER_SIZE];

            StringBuilder sb = new StringBuilder();

            actualDataLen = getTagData(recvData, recvData.length, QtsUdpProtocols.TAG_ETH00_MAC_ADDRESS, outData, outData.length);
            if(actualDataLen > 0) {
                for (int i = 0; i < 6; ++i) {
                    sb.append(String.format(Locale.US, "%02X", outData[i]));
                    if (i < 5) sb.append(":");
                }

                macAddrList.add(sb.toString());
                DebugLog.log("From tag(TAG_ETH00_MAC_ADDRESS): " + sb.toString());
            }

            actualDataLen = getTagData(recvData, recvData.length, QtsUdpProtocols.TAG_ETH01_MAC_ADDRESS, outData, outData.length);
            if(actualDataLen > 0) {
                sb = new StringBuilder();
                for(int i = 0; i < 6; ++i) {
                    sb.append(String.format(Locale.US, "%02X", outData[i]));
                    if(i < 5) sb.append(":");
                }

                macAddrList.add(sb.toString());
                DebugLog.log("From tag(TAG_ETH01_MAC_ADDRESS): " + sb.toString());
            }

            actualDataLen = getTagData(recvData, recvData.length, QtsUdpProtocols.TAG_ETH02_MAC_ADDRESS, outData, outData.length);
            if(actualDataLen > 0) {
                sb = new StringBuilder();
                for(int i = 0; i < 6; ++i) {
                    sb.append(String.format(Locale.US, "%02X", outData[i]));
                    if(i < 5) sb.append(":");
                }

                macAddrList.add(sb.toString());
                DebugLog.log("From tag(TAG_ETH02_MAC_ADDRESS): " + sb.toString());
            }

            actualDataLen = getTagData(recvData, recvData.length, QtsUdpProtocols.TAG_ETH03_MAC_ADDRESS, outData, outData.length);
            if(actualDataLen > 0) {
                sb = new StringBuilder();
                for(int i = 0; i < 6; ++i) {
                    sb.append(String.format(Locale.US, "%02X", outData[i]));
                    if(i < 5) sb.append(":");
                }

                macAddrList.add(sb.toString());
                DebugLog.log("From tag(TAG_ETH03_MAC_ADDRESS): " + sb.toString());
            }
        }catch(Exception e) {
            DebugLog.log(e);
        }

        return macAddrList;
    }

    public static ArrayList<byte[]> getMacAddressListInBytes(byte[] recvData) {
        // Uses the same four lookups in the same order as getMacAddressList but returns six raw
        // bytes per interface. An exception is logged and the entries gathered so far are
        // returned.
        ArrayList<byte[]> macAddrList = new ArrayList<>();
        int actualDataLen = 0;

        try {
            byte[] outData = new byte[QtsUdpProtocols.MAX_PACKET_BUFFER_SIZE];

            actualDataLen = getTagData(recvData, recvData.length, QtsUdpProtocols.TAG_ETH00_MAC_ADDRESS, outData, outData.length);
            if(actualDataLen > 0) {
                // The six bytes are copied into a new array because outData is overwritten by the
                // next lookup; this gives each list element its own address.
                byte[] macEth00 = new byte[]{outData[0], outData[1], outData[2], outData[3], outData[4], outData[5]};
                macAddrList.add(macEth00);
                DebugLog.log("From tag(TAG_ETH00_MAC_ADDRESS): " + macEth00.toString());
            }

            actualDataLen = getTagData(recvData, recvData.length, QtsUdpProtocols.TAG_ETH01_MAC_ADDRESS, outData, outData.length);
            if(actualDataLen > 0) {
                byte[] macEth00 = new byte[]{outData[0], outData[1], outData[2], outData[3], outData[4], outData[5]};
                macAddrList.add(macEth00);
                DebugLog.log("From tag(TAG_ETH01_MAC_ADDRESS): " + macEth00.toString());
            }

            actualDataLen = getTagData(recvData, recvData.length, QtsUdpProtocols.TAG_ETH02_MAC_ADDRESS, outData, outData.length);
            if(actualDataLen > 0) {
                byte[] macEth00 = new byte[]{outData[0], outData[1], outData[2], outData[3], outData[4], outData[5]};
                macAddrList.add(macEth00);
                DebugLog.log("From tag(TAG_ETH02_MAC_ADDRESS): " + macEth00.toString());
            }

            actualDataLen = getTagData(recvData, recvData.length, QtsUdpProtocols.TAG_ETH03_MAC_ADDRESS, outData, outData.length);
            if(actualDataLen > 0) {
                byte[] macEth00 = new byte[]{outData[0], outData[1], outData[2], outData[3], outData[4], outData[5]};
                macAddrList.add(macEth00);
                DebugLog.log("From tag(TAG_ETH03_MAC_ADDRESS): " + macEth00.toString());
            }
        }catch(Exception e) {
            DebugLog.log(e);
        }

        return macAddrList;
    }

    //Convert little-endian Byte array to Integer(int's length is 4 bytes)
    private static int byteArrayToInt(final byte[] data, final int offset){
        // Byte i is shifted left by 8*i, so 10 27 00 00 gives 16 + 39*256 = 10000. A high top byte
        // sets the sign bit: FF FF FF FF gives -1.
        int value = 0;
        for (int i = 0; i < 4; i++){
            value += (data[i + offset] & 0xff) << (8 * i);
        }
        return value;
    }

    private static String DecodeVersionNumber(byte[] outData, int actualDataLen, boolean isOldVersion) {
        // Only an 8-byte payload is decoded. The high nibble of byte 0 is printed first, then the
        // low nibble, then byte 2 as a character: 0x43 with 0x35 gives "4.3.5" in the old format
        // or "w4.3.5" in the new one. Any other length gives "".
        if(actualDataLen == 8) {
            if (isOldVersion)
                return String.format(Locale.US, "%d.%d.%s", outData[0] >> 4, outData[0] & 0x0f, (char) outData[2]);
            else
                return String.format(Locale.US, "w%d.%d.%s", outData[0] >> 4, outData[0] & 0x0f, (char) outData[2]);
        }
        return "";
    }

    public static String getVersionNumber(byte[] recvData, int length) {
        // Returns "" when the version tag is missing. The header is parsed only to read its pad
        // field, which selects the output format.
        byte[] outData = new byte[length];
        int actualDataLen;

        QtsUdpFinderCmdHeader header = new QtsUdpFinderCmdHeader(recvData);
        actualDataLen = getTagData(recvData, length, QtsUdpProtocols.TAG_VERSION, outData, outData.length);

        if(actualDataLen > 0) {
            boolean isOldVersion;

            // A pad of exactly 1 selects the "w"-prefixed format, and every other value selects
            // the plain one.
            if (header.pad == 1)
                isOldVersion = false;
            else
                isOldVersion = true;

            return DecodeVersionNumber(outData, actualDataLen, isOldVersion);
        }

        return "";
    }
}
