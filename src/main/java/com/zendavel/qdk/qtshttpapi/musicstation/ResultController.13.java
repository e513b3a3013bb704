package com.zendavel.qdk.qtshttpapi.musicstation;

import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersBluetoothDeviceHistory;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersBluetoothDeviceStatus;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersBluetoothPairConnectDevice;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersBluetoothScanDevice;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersDmcPlayersList;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersSysInfoReq;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_AudioEntry;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_DocXMLParser;
import com.lanmetro.common.library.parser.QCL_JsonParser;
import com.lanmetro.common.library.parser.QCL_SaxXMLParser;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// Queries Music Station and the NAS over HTTP, parses the XML or JSON replies, and reports
// the outcome through an error code on the controller.
public class ResultController {

    /**
     * -1 is passed on as the timeout by every overload that takes none, so Command_Execution picks
     * its own behaviour for that value.
     */
    private int timeout = -1;

    public QTSHttpMusicAPIResult getDmcPlayersList(QCL_Session session, QBW_CommandResultController controller, int timeout) {
        QTSHttpMusicAPIResult result = null;
        int code = 81;
        if (session == null) {
            code = 90;
            if (controller != null) {
                controller.setErrorCode(code);
            }
            return result;
        }
        try {
            StringBuilder commandMsg = new StringBuilder();
            // The count parameter takes a fresh value from getMathRandom on each call. The string
            // starts at "://", so Command_Execution is given the scheme separately through the SSL
            // flag.
            commandMsg.append(String.format(Locale.US, "://%s:%d/musicstation/api/dmc.php?a=listPlayers&count=%s&sid=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid()));
            DebugLog.log("Command msg -> " + commandMsg.toString());
            String result_str[] = Command_Execution(commandMsg.toString(), timeout, controller, session.getSSL().equals("https://"), session.getServer());
            if (result_str != null) {
                DebugLog.log("result[0]: " + result_str[0]);
                if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                    // The result object is created before the status check, so a reply with a
                    // failing status still returns a non-null, empty result alongside code 89.
                    result = new QTSHttpMusicAPIResult();
                    XMLGettersSettersDmcPlayersList myXMLGettersSetters = new XMLGettersSettersDmcPlayersList();
                    QCL_SaxXMLParser myXMLParser = new QCL_SaxXMLParser(result_str[0].getBytes(), myXMLGettersSetters);
                    myXMLGettersSetters = (XMLGettersSettersDmcPlayersList) myXMLParser.getParseData();
                    // The DMC player API signals success with status "0", while the Bluetooth API
                    // calls below use "1". Keep these apart when copying a parse block from one to
                    // the other.
                    if (myXMLGettersSetters.getStatus().equals("0")) {
                        result.dmcPlayerCount = myXMLGettersSetters.getPlayerCount();
                        result.dmcPlayersList = myXMLGettersSetters.getPlayersList();
                        code = 81;
                    } else {
                        code = 89;
                    }

                } else {
                    code = 91;
                }
            } else {
                // Here a null reply is reported as 91, while the Bluetooth calls report the same
                // case as 87.
                code = 91;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            code = 88;
        }
        if (controller != null) {
            controller.setErrorCode(code);
        }
        return result;
    }

    public boolean setDmcPlayMode(QCL_Session session, String playerid, QtsMusicStationDefineValue.PlayMode mode, QBW_CommandResultController controller) {
        return setDmcPlayMode(session, playerid, mode, controller, timeout);
    }

    public boolean setDmcPlayMode(QCL_Session session, String playerid, QtsMusicStationDefineValue.PlayMode mode, QBW_CommandResultController controller, int timeout) {
        int code = 80;
        boolean result = false;
        // An empty player id counts as missing and is rejected with 90 before any request is sent.
        if (session == null || playerid == null || playerid.equals("")) {
            code = 90;
            if (controller != null)
                controller.setErrorCode(code);
            return result;
        }
        String playMode = getPlayMode(mode);

        try {
            StringBuilder commandMsg = new StringBuilder();
            commandMsg.append(String.format(Locale.US, "://%s:%d/musicstation/api/dmc.php?a=setPlayMode&count=%s&sid=%s&d=%s&m=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), 
                playerid,playMode));
            DebugLog.log("Command msg -> " + commandMsg.toString());
            String result_str[] = Command_Execution(commandMsg.toString(), timeout, controller, session.getSSL().equals("https://"), session.getServer());
            if (result_str != null) {
                DebugLog.log("result[0]: " + result_str[0]);
                if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                    QCL_DocXMLParser myXMLParser = new QCL_DocXMLParser(result_str[0].getBytes());
                    String success = myXMLParser.getTagValue("status");
                    if (success != null && success.equals("0")) {
                        code = 81;
                        result = true;
                    } 
                }

                // Any reply other than a QDocRoot document with status 0 is reported as 91. A null
                // reply keeps 80, which the controller then receives.
                if (code != 81) {
                    code = 91;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            code = 88;
        }

        if (controller != null) {
            controller.setErrorCode(code);
        }

        return result;
    }


    public String getMac0FromQsyncPrepare(String hostname, String port, String user, boolean isSSL, QBW_CommandResultController controller, QCL_Server server) {
        return getMac0FromQsyncPrepare(hostname, port, user, isSSL, controller, server, timeout);
    }

    public String getMac0FromQsyncPrepare(String hostname, String port, String user, boolean isSSL, QBW_CommandResultController controller, QCL_Server server, int timeout) {
        int code = 80;
        String mac0 = "";
        boolean isInstall = false;
        if (hostname == null || hostname.equals("") || port == null || port.equals("")) {
            code = 90;
            if (controller != null) {
                controller.setErrorCode(code);
            }
            return mac0;
        }
        try {
            StringBuilder commandMsg = new StringBuilder();
            commandMsg.append(String.format(Locale.US, "://%s:%d/cgi-bin/filemanager/qsyncPrepare.cgi?user=%s", hostname, Integer.parseInt(port), user));
            DebugLog.log("Command msg -> " + commandMsg.toString());
            String result_str[] = Command_Execution(commandMsg.toString(), timeout, controller, isSSL, server);
            if (result_str != null) {
                DebugLog.log("result[0]: " + result_str[0]);
                if (result_str[0] != null && !result_str[0].equals("")) {
                    QCL_JsonParser parser = new QCL_JsonParser(result_str[0]);
                    if (result_str[0].contains("MAC0")) {
                        mac0 = parser.getTagValue("MAC0");
                        // MAC0 arrives as bare hex and is split into colon-separated pairs:
                        // "0011aabbccdd" becomes "00:11:aa:bb:cc:dd", then upper case. A value
                        // shorter than 10 characters throws here and the method reports code 88.
                        mac0 = mac0.substring(0, 2) + ":" + mac0.substring(2, 4) + ":" + mac0.substring(4, 6) + ":" + mac0.substring(6, 8) + ":" + mac0.substring(8, 10) + ":" + mac0.substring(10);
                        mac0=mac0.toUpperCase();
                        isInstall = true;
                        code = 81;
                    }
                }

                // A reply without a MAC0 field, or an empty reply, ends as 91 and the method
                // returns an empty string.
                if (!isInstall) {
                    code = 91;
                }

            }
        } catch (Exception e) {
            DebugLog.log(e);
            code = 88;
        }
        // Only the codes set in this method are written back. A null reply leaves code at 80, and
        // the check below then keeps whatever code Command_Execution stored.
        if (controller != null) {
            // 80 means no reply: keep the controller's current error code
            if (code == 80) {
                code = controller.getErrorCode();
            }
            controller.setErrorCode(code);
        }
        return mac0;

    }

    public boolean isMusicStationInstall(String host, String hostname, QCL_Server server, QBW_CommandResultController controller) {
        return isMusicStationInstall(host, hostname, server, controller, timeout);
    }

    public boolean isMusicStationInstall(String host, String hostname, QCL_Server server, QBW_CommandResultController controller, int timeout) {
        String id = "";
        boolean isInstall;
        int code;
        isInstall = false;
        try {
            HashMap<String, Integer> portList = getPortCandidate(host, hostname, server);
            // Each candidate port is probed in turn. The first reply that parses as a QDocRoot
            // document with a service list ends the loop; an empty or wrong reply only records an
            // error code and moves on to the next port.
            for (Map.Entry<String, Integer> entry : portList.entrySet()) {
                int port = entry.getValue();
                StringBuilder commandMsg = new StringBuilder();
                commandMsg.append(String.format(Locale.US, "://%s:%d/cgi-bin/sysinfoReq.cgi", host, port));
                boolean isSSL = server.getSSL().equals("1") ? true : false;
                DebugLog.log("Command msg -> " + commandMsg.toString());
                String result_str[] = Command_Execution(commandMsg.toString(), timeout, controller, isSSL, server);

                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        XMLGettersSettersSysInfoReq myXMLGettersSetters = new XMLGettersSettersSysInfoReq();
                        QCL_SaxXMLParser myXMLParser = new QCL_SaxXMLParser(result_str[0].getBytes(), myXMLGettersSetters);
                        myXMLGettersSetters = (XMLGettersSettersSysInfoReq) myXMLParser.getParseData();
                        if (myXMLGettersSetters != null && myXMLGettersSetters.getServiceList().size() > 0) {
                            for (StationServiceInfo entryinfo : myXMLGettersSetters.getServiceList()) {
                                id = entryinfo.getId();
                                String musicStationName = "musicStation";
                                // The service id is matched without regard to case. When no entry
                                // matches, the method still reports 81 with isInstall false, so 81
                                // means the NAS answered, not that Music Station is present.
                                if (id.equalsIgnoreCase(musicStationName)) {
                                    isInstall = entryinfo.getInstalled().equals("1") ? true: false;
                                    DebugLog.log("ResultController - stationID = " + id + " isInstall = " + isInstall);
                                    break;
                                }
                            }
                            code = 81;
                            if (controller != null) {
                                controller.setErrorCode(code);
                            }
                            // Returning here skips the remaining ports. When every port fails, the
                            // controller keeps the code from the last port tried and the method
                            // returns false.
                            return isInstall;
                        } else {
                            code = 89;
                        }
                        if (controller != null) {
                            controller.setErrorCode(code);
                        }

                    } else if (result_str[0] != null) {
                        code = 91;
                        if (controller != null) {
                            controller.setErrorCode(code);
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            code = 88;
            if (controller != null) {
                controller.setErrorCode(code);
            }
        }
        return isInstall;

    }

    public SystemInfoReq getSystemInfo(String host, String hostname, QCL_Server server, QBW_CommandResultController controller) {
        return getSystemInfo(host, hostname, server, controller, timeout);
    }

    /**
     * Probes the same candidate ports as isMusicStationInstall and returns the fields of the first
     * sysinfoReq reply that parses. Returns null when no port gives a usable reply, and the
     * controller then holds the last port's code.
     */
    public SystemInfoReq getSystemInfo(String host, String hostname, QCL_Server server, QBW_CommandResultController controller, int timeout) {
        String url = "";
        int code;
        SystemInfoReq myitem = null;
        try {
            HashMap<String, Integer> portList = getPortCandidate(host, hostname, server);
            for (Map.Entry<String, Integer> entry : portList.entrySet()) {
                int port = entry.getValue();
                url = String.format(Locale.US, "://%s:%d/cgi-bin/sysinfoReq.cgi", host, port);
                boolean isSSL = server.getSSL().equals("1") ? true : false;
                DebugLog.log("Command msg -> " + url);
                String result_str[] = Command_Execution(url, timeout, controller, isSSL, server);
                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        XMLGettersSettersSysInfoReq myXMLGettersSetters = new XMLGettersSettersSysInfoReq();
                        QCL_SaxXMLParser myXMLParser = new QCL_SaxXMLParser(result_str[0].getBytes(), myXMLGettersSetters);
                        myXMLGettersSetters = (XMLGettersSettersSysInfoReq) myXMLParser.getParseData();
                        // Any parsed document counts as success here, even with an empty service
                        // list, unlike isMusicStationInstall, which needs at least one service.
                        if (myXMLGettersSetters != null) {
                            myitem = new SystemInfoReq();
                            myitem.setModelName(myXMLGettersSetters.getModelName());
                            myitem.setInternalModelName(myXMLGettersSetters.getInternalModelName());
                            myitem.setPlatform(myXMLGettersSetters.getPlatform());
                            myitem.setCustomModelName(myXMLGettersSetters.getCustomModelName());
                            myitem.setDisplayModelName(myXMLGettersSetters.getDisplayModelName());
                            myitem.setFirmwareVersion(myXMLGettersSetters.getFirmwareVersion());
                            myitem.setFirmwareBuild(myXMLGettersSetters.getFirmwareBuild());
                            myitem.setFirmwareBuildTime(myXMLGettersSetters.getFirmwareBuildTime());
                            myitem.setSpecVersion(myXMLGettersSetters.getSpecVersion());
                            myitem.setHostName(myXMLGettersSetters.getHostName());
                            myitem.setDemoSiteSupport(myXMLGettersSetters.getDemoSiteSupport());
                            myitem.setProxy(myXMLGettersSetters.getProxy());
                            myitem.setServiceList(myXMLGettersSetters.getServiceList());
                            code = 81;
                            if (controller != null) {
                                controller.setErrorCode(code);
                            }
                            return myitem;
                        } else {
                            code = 89;
                        }
                        if (controller != null) {
                            controller.setErrorCode(code);
                        }

                    } else if (result_str[0] != null) {
                        code = 91;
                        if (controller != null) {
                            controller.setErrorCode(code);
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            code = 88;
            if (controller != null) {
                controller.setErrorCode(code);
            }
        }
        return myitem;

    }


    public QTSHttpMusicAPIResult getBluetoothDeviceHistory(QCL_Session session, QBW_CommandResultController controller) {
        return getBluetoothDeviceHistory(session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getBluetoothDeviceHistory(QCL_Session session, QBW_CommandResultController controller, int timeout) {
        QTSHttpMusicAPIResult result = null;
        int code = 81;
        if (session == null) {
            code = 90;
            if (controller != null) {
                controller.setErrorCode(code);
            }
            return result;
        }
        try {
            StringBuilder commandMsg = new StringBuilder();
            commandMsg.append(String.format(Locale.US, "://%s:%d/musicstation/api/bluetooth_api.php?act=list&count=%s&sid=%s&type=history", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid()));
            DebugLog.log("Command msg -> " + commandMsg.toString());
            String result_str[] = Command_Execution(commandMsg.toString(), timeout, controller, session.getSSL().equals("https://"), session.getServer());
            if (result_str != null) {
                DebugLog.log("result[0]: " + result_str[0]);
                if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                    result = new QTSHttpMusicAPIResult();
                    XMLGettersSettersBluetoothDeviceHistory myXMLGettersSetters = new XMLGettersSettersBluetoothDeviceHistory();
                    QCL_SaxXMLParser myXMLParser = new QCL_SaxXMLParser(result_str[0].getBytes(), myXMLGettersSetters);
                    myXMLGettersSetters = (XMLGettersSettersBluetoothDeviceHistory) myXMLParser.getParseData();
                    // Success for Bluetooth list replies is status "1". The devices are appended
                    // to the list already held by the fresh result object rather than replacing
                    // it.
                    if (myXMLGettersSetters.getStatus().equals("1")) {
                        result.bluetoothDeviceCount = myXMLGettersSetters.getTotal();
                        result.bluetoothDeviceList.addAll(myXMLGettersSetters.getBluetoothDeviceInfoList());
                        code = 81;
                    } else {
                        code = 89;
                    }
                } else {
                    code = 91;
                }
            } else {
                code = 87;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            code = 88;
        }
        if (controller != null) {
            controller.setErrorCode(code);
        }
        return result;
    }

    public QTSHttpMusicAPIResult getBluetoothScanDevice(QCL_Session session, QBW_CommandResultController controller) {
        return getBluetoothScanDevice(session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getBluetoothScanDevice(QCL_Session session, QBW_CommandResultController controller, int timeout) {
        QTSHttpMusicAPIResult result = null;
        int code = 81;
        if (session == null) {
            code = 90;
            if (controller != null) {
                controller.setErrorCode(code);
            }
            return result;
        }
        try {
            StringBuilder commandMsg = new StringBuilder();
            commandMsg.append(String.format(Locale.US, "://%s:%d/musicstation/api/bluetooth_api.php?act=list&count=%s&sid=%s&type=scan", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid()));
            DebugLog.log("Command msg -> " + commandMsg.toString());
            String result_str[] = Command_Execution(commandMsg.toString(), timeout, controller, session.getSSL().equals("https://"), session.getServer());
            if (result_str != null) {
                DebugLog.log("result[0]: " + result_str[0]);
                if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                    result = new QTSHttpMusicAPIResult();
                    XMLGettersSettersBluetoothScanDevice myXMLGettersSetters = new XMLGettersSettersBluetoothScanDevice();
                    QCL_SaxXMLParser myXMLParser = new QCL_SaxXMLParser(result_str[0].getBytes(), myXMLGettersSetters);
                    myXMLGettersSetters = (XMLGettersSettersBluetoothScanDevice) myXMLParser.getParseData();
                    if (myXMLGettersSetters.getStatus().equals("1")) {
                        result.bluetoothDeviceCount = myXMLGettersSetters.getTotal();
                        result.bluetoothDeviceList.addAll(myXMLGettersSetters.getBluetoothDeviceInfoList());
                        code = 81;
                    } else {
                        code = 89;
                    }
                } else {
                    code = 91;
                }
            } else {
                code = 87;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            code = 88;
        }
        if (controller != null) {
            controller.setErrorCode(code);
        }
        return result;
    }

    public QTSHttpMusicAPIResult bluetoothPairConnectDevice(QCL_Session session, String mac, String name, QBW_CommandResultController controller) {
        return bluetoothPairConnectDevice(session, mac, name, controller, timeout);
    }

    public QTSHttpMusicAPIResult bluetoothPairConnectDevice(QCL_Session session, String mac, String name, QBW_CommandResultController controller, int timeout) {
        QTSHttpMusicAPIResult result = null;
        int code = 81;
        if (session == null || mac == null || name == null) {
            code = 90;
            if (controller != null) {
                controller.setErrorCode(code);
            }
            return null;
        }
        try {
            StringBuilder commandMsg = new StringBuilder();
            // The mac and name go into aid and did just as given, with no encoding, so characters
            // that are special in a query string reach the server unchanged.
            commandMsg.append(String.format(Locale.US, "://%s:%d/musicstation/api/bluetooth_api.php?act=controller&count=%s&sid=%s&aid=%s&did=%s&type=pair", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), mac, name));
            DebugLog.log("Command msg -> " + commandMsg.toString());
            String result_str[] = Command_Execution(commandMsg.toString(), timeout, controller, session.getSSL().equals("https://"), session.getServer());
            if (result_str != null) {
                DebugLog.log("result[0]: " + result_str[0]);
                if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                    result = new QTSHttpMusicAPIResult();
                    XMLGettersSettersBluetoothPairConnectDevice myXMLGettersSetters = new XMLGettersSettersBluetoothPairConnectDevice();
                    QCL_SaxXMLParser myXMLParser = new QCL_SaxXMLParser(result_str[0].getBytes(), myXMLGettersSetters);
                    myXMLGettersSetters = (XMLGettersSettersBluetoothPairConnectDevice) myXMLParser.getParseData();
                    if (myXMLGettersSetters.getStatus().equals("1")) {
                        // A pair reply adds exactly one device entry to the result's device list.
                        result.bluetoothDeviceList.add(myXMLGettersSetters.getBluetoothDeviceInfo());
                        code = 81;
                    } else {
                        code = 89;
                    }
                } else {
                    code = 91;
                }
            } else {
                code = 87;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            code = 88;
        }
        if (controller != null) {
            controller.setErrorCode(code);
        }
        return result;
    }

    public boolean bluetoothRemoveDevice(QCL_Session session, String mac, String name, QBW_CommandResultController controller) {
        return bluetoothRemoveDevice(session, mac, name, controller, timeout);
    }

    public boolean bluetoothRemoveDevice(QCL_Session session, String mac, String name, QBW_CommandResultController controller, int timeout) {
        int code = 80;
        boolean result = false;
        if (session == null || mac == null || name == null) {
            code = 90;
            if (controller != null) {
                controller.setErrorCode(code);
            }
            return result;
        }

        try {
            StringBuilder commandMsg = new StringBuilder();
            commandMsg.append(String.format(Locale.US, "://%s:%d/musicstation/api/bluetooth_api.php?act=controller&count=%s&sid=%s&aid=%s&did=%s&type=remove", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), mac, name));
            DebugLog.log("Command msg -> " + commandMsg.toString());
            String result_str[] = Command_Execution(commandMsg.toString(), timeout, controller, session.getSSL().equals("https://"), session.getServer());
            if (result_str != null) {
                DebugLog.log("result[0]: " + result_str[0]);
                if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                    QCL_DocXMLParser myXMLParser = new QCL_DocXMLParser(result_str[0].getBytes());
                    String success = myXMLParser.getTagValue("status");
                    // A removal counts only when the status tag is "1"; a missing tag gives null
                    // and falls through to 91.
                    if (success != null && success.equals("1")) {
                        code = 81;
                        result = true;
                    } else {
                        code = 80;
                    }
                }

                if (code != 81) {
                    code = 91;
                }
            } else {
                // 87 marks the case where no reply came back at all, as distinct from 91 for a
                // reply that is not a QDocRoot document.
                code = 87;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            code = 88;
        }

        if (controller != null) {
            controller.setErrorCode(code);
        }

        return result;
    }

    public QTSHttpMusicAPIResult getBluetoothDeviceStatus(QCL_Session session, String mac, String name, QBW_CommandResultController controller) {
        return getBluetoothDeviceStatus(session, mac, name, controller, timeout);
    }

    public QTSHttpMusicAPIResult getBluetoothDeviceStatus(QCL_Session session, String mac, String name, QBW_CommandResultController controller, int timeout) {
        QTSHttpMusicAPIResult result = null;
        int code = 81;
        if (session == null || mac == null || name == null) {
            code = 90;
            if (controller != null) {
                controller.setErrorCode(code);
            }
            return null;
        }
        try {
            StringBuilder commandMsg = new StringBuilder();
            commandMsg.append(String.format(Locale.US, "://%s:%d/musicstation/api/bluetooth_api.php?act=list&count=%s&sid=%s&aid=%s&did=%s&type=get_one", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), mac, name));
            DebugLog.log("Command msg -> " + commandMsg.toString());
            String result_str[] = Command_Execution(commandMsg.toString(), timeout, controller, session.getSSL().equals("https://"), session.getServer());
            if (result_str != null) {
                DebugLog.log("result[0]: " + result_str[0]);
                if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                    result = new QTSHttpMusicAPIResult();
                    XMLGettersSettersBluetoothDeviceStatus myXMLGettersSetters = new XMLGettersSettersBluetoothDeviceStatus();
                    QCL_SaxXMLParser myXMLParser = new QCL_SaxXMLParser(result_str[0].getBytes(), myXMLGettersSetters);
                    myXMLGettersSetters = (XMLGettersSettersBluetoothDeviceStatus) myXMLParser.getParseData();
                    if (myXMLGettersSetters.getStatus().equals("1")) {
                        result.bluetoothDeviceStatus = myXMLGettersSetters.getBluetoothDeviceInfo();
                        code = 81;
                    } else {
                        code = 89;
                    }
                } else {
                    code = 91;
                }
            } else {
                code = 87;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            code = 88;
        }
        if (controller != null) {
            controller.setErrorCode(code);
        }
        return result;
    }


    /**
     * Set play list for playing selected audio source(s) through Bluetooth device
     *
     * @param session      QCL_Session object.
     * @param audioIdList  Selected audio source(s).
     * @param playlistName Play list name.
     * @param controller   Command result controller.
     * @return Result.
     */
    public boolean setBluetoothPlayList(QCL_Session session, ArrayList<QCL_AudioEntry> audioIdList, String playlistName, QBW_CommandResultController controller) {
        // Uses the class-wide timeout field, the same as the other short overloads.
        return setBluetoothPlayList(session, audioIdList, playlistName, controller, timeout);
    }

}
