package com.zendavel.qdk.qtshttpapi.photostation;

import android.content.Context;
import android.os.SystemClock;
import com.zendavel.qdk.qtshttpapi.util.ResultEventObjectListener;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Requests photo, album and folder lists from the server and parses the XML
 * replies into result data for the listener.
 */
public class ResultController {
    private static boolean isCmdExecutedOnBoxDevices;
    private boolean isTVRemoteServer = false;
    private Context context;


    public void getFolderViewListXML(QCL_Session mSession, ResultEventObjectListener listener, String dir, String sortby, String orderby, String h, int page, String media_type, QBW_CommandResultController resultController) {
        if (resultController != null && resultController.isCancelled())
            return;
        int errorCode = 0;

        try {
            boolean isHttps = mSession.getSSL().equals("https://");
            String strMediaType = "";
            String commandString = "";

            if (!media_type.isEmpty()) {
                strMediaType = "&mt=" + media_type;
            }

            // get current dir FolderList
            if (dir.isEmpty()) {
                if (QCL_FirmwareParserUtil.validNASFWversion("4.1.0", mSession.getFirmwareVersion())) {
                    commandString = String.format("://%s:%s/photo/api/list.php?t=folderItems&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone&h=%s", mSession.getServerHost(), mSession.getPortInt(), page, mSession.getSid(), sortby, orderby, h);
                } else {
                    commandString = String.format("://%s:%s/photo/api/list.php?t=folders&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone&h=%s", mSession.getServerHost(), mSession.getPortInt(), page, mSession.getSid(), sortby, orderby, h);
                }
            } else {
                String utf8_dir = URLEncoder.encode(dir, "UTF-8");
                utf8_dir = replaceBlank(utf8_dir);
                if (isCmdExecutedOnBoxDevices) {
                    commandString = String.format("://%s:%s/photo/api/list.php?t=folderPhotos&dir=%s&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone&h=%s", mSession.getServerHost(), mSession.getPortInt(), utf8_dir, page, mSession.getSid(), sortby, orderby, h);
                } else {
                    commandString = String.format("://%s:%s/photo/api/list.php?t=folderItems&dir=%s&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone&h=%s", mSession.getServerHost(), mSession.getPortInt(), utf8_dir, page, mSession.getSid(), sortby, orderby, h);
                }
            }

            commandString += strMediaType;

            if (resultController != null && resultController.isCancelled())
                return;

            if (isTVRemoteServer) {
                commandString += "&" + "show_all" + "=" + "1";
            }

            boolean isQtsPhotoStation = mSession.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer;
            String[] result = HelperFunction.Command_Execution(commandString, isHttps, context, 30000, resultController, mSession.getServer(), isQtsPhotoStation);

            if (resultController != null && resultController.isCancelled())
                return;

            if (result == null) {
                listener.executeFinished(8, null);
                return;
            }

            errorCode = resultController.getErrorCode();
            if (errorCode == 81) {
                String xml = result[0];
                if (xml != null && xml.contains("QDocRoot")) {
                    InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
                    XMLGetListData xmlgetListData = new XMLGetListData();

                    // get a SAX Parser factory
                    SAXParserFactory fac = SAXParserFactory.newInstance();

                    // get a new SAXParser from the factory
                    SAXParser parser;
                    try {
                        parser = fac.newSAXParser();
                        // get the XMLReader of the SAXParser we created
                        XMLReader xr = parser.getXMLReader();
                        if (xr == null) {
                            listener.executeFinished(6, null);
                            return;
                        }
                        // create a new Handler to handle the XMLevents
                        XMLHandlerListV2 myHandler = new XMLHandlerListV2();
                        // assign our handler
                        xr.setContentHandler(myHandler);
                        InputSource inStream = new InputSource();
                        inStream.setByteStream(inputStream);
                        SystemClock.uptimeMillis();
                        // perform the synchronous parse
                        xr.parse(inStream);

                        XMLGettersSettersListV2 XMLdata = XMLHandlerListV2.getXMLData();

                        if (XMLdata.getStatus().equals("0")) {
                            int count = XMLdata.getItemCount();
                            xmlgetListData.setFolderCount(Integer.valueOf((String) XMLdata.getFolderCount().get(0)));
                            xmlgetListData.setPhotoCount(Integer.valueOf((String) XMLdata.getPhotoCount().get(0)));
                            xmlgetListData.setVideoCount(Integer.valueOf((String) XMLdata.getVideoCount().get(0)));
                            if (XMLdata.getDataCount().equals("0")) {
                                int datacount = Integer.valueOf((String) XMLdata.getFolderCount().get(0)) + Integer.valueOf((String) XMLdata.getPhotoCount().get(0)) + Integer.valueOf((String) XMLdata.getVideoCount().get(0));
                                xmlgetListData.setDataCount(datacount);
                            } else {
                                xmlgetListData.setDataCount(Integer.valueOf((String) XMLdata.getDataCount().get(0)));
                            }
                            if (count > 0) {
                                tranferGetsetlistToFileItemList(count, XMLdata, xmlgetListData);
                            }
                        } else {
                            listener.executeFinished(9, null);
                            return;
                        }
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    listener.executeFinished(1, xmlgetListData);
                } else {
                    listener.executeFinished(7, null);
                }
            } else {
                listener.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            listener.executeFinished(8, null);
        }
    }

    public void getAllPhotoListXML(QCL_Session mSession, ResultEventObjectListener listener, String sortby, String orderby, String strWithFolderCount, String h, int page, QBW_CommandResultController resultController) {
        if (resultController != null && resultController.isCancelled())
            return;
        int errorCode = 0;

        try {
            boolean isHttps = mSession.getSSL().equals("https://");

            String commandString = String.format("://%s:%s/photo/api/list.php?t=photos&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone%s&h=%s", mSession.getServerHost(), mSession.getPortInt(), page, mSession.getSid(), sortby, orderby, strWithFolderCount, h);
            if (resultController != null && resultController.isCancelled())
                return;

            if (isTVRemoteServer) {
                commandString += "&" + "show_all" + "=" + "1";
            }

            boolean isQtsPhotoStation = mSession.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer;
            String[] result = HelperFunction.Command_Execution(commandString, isHttps, context, 30000, resultController, mSession.getServer(), isQtsPhotoStation);

            if (resultController != null && resultController.isCancelled())
                return;

            if (result == null) {
                listener.executeFinished(8, null);
                return;
            }
            errorCode = resultController.getErrorCode();
            if (errorCode == 81) {
                String xml = result[0];
                if (xml != null && xml.contains("QDocRoot")) {
                    InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
                    XMLGetListData xmlgetListData = new XMLGetListData();

                    // get a SAX Parser factory
                    SAXParserFactory fac = SAXParserFactory.newInstance();

                    // get a new SAXParser from the factory
                    SAXParser parser;
                    try {
                        parser = fac.newSAXParser();
                        // get the XMLReader of the SAXParser we created
                        XMLReader xr = parser.getXMLReader();
                        if (xr == null) {
                            listener.executeFinished(6, null);
                            return;
                        }
                        // create a new Handler to handle the XMLevents
                        XMLHandlerListV2 myHandler = new XMLHandlerListV2();
                        // assign our handler
                        xr.setContentHandler(myHandler);
                        InputSource inStream = new InputSource();
                        inStream.setByteStream(inputStream);
                        // perform the synchronous parse
                        xr.parse(inStream);

                        XMLGettersSettersListV2 XMLdata = XMLHandlerListV2.getXMLData();

                        if (XMLdata.getStatus().equals("0")) {
                            int count = XMLdata.getItemCount();
                            xmlgetListData.setFolderCount(Integer.valueOf((String) XMLdata.getFolderCount().get(0)));
                            xmlgetListData.setPhotoCount(Integer.valueOf((String) XMLdata.getPhotoCount().get(0)));
                            xmlgetListData.setVideoCount(Integer.valueOf((String) XMLdata.getVideoCount().get(0)));
                            if (count > 0) {
                                tranferGetsetlistToFileItemList(count, XMLdata, xmlgetListData);
                            }
                        } else {
                            listener.executeFinished(9, null);
                            return;
                        }
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    listener.executeFinished(1, xmlgetListData);
                } else {
                    listener.executeFinished(7, null);
                }
            } else {
                listener.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            listener.executeFinished(8, null);
        }
    }

    public void getAlbumPhotoVideoListXML(QCL_Session mSession, ResultEventObjectListener listener, int page, int select_media_type, String a, String fid, String sortby, String orderby, String strWithFolderCount, String h, QBW_CommandResultController resultController) {
        DebugLog.log("getAlbumPhotoVideoListXML:" + a);
        if (resultController != null && resultController.isCancelled())
            return;
        int errorCode = 0;
        try {
            boolean isHttps = mSession.getSSL().equals("https://");

            String commandString;
            if (!fid.isEmpty()) {
                commandString = String.format("://%s:%s/photo/api/list.php?t=facePhotos&p=%d&sid=%s&nid=%s&c=99&s=%s&sd=%s&from=gphone%s&h=%s", mSession.getServerHost(), mSession.getPortInt(), page, mSession.getSid(), fid, sortby, orderby, strWithFolderCount, h);
            } else {
                if (select_media_type == 0) {
                    commandString = String.format("://%s:%s/photo/api/list.php?t=albumPhotos&a=%s&p=%d&c=99&sid=%s&s=%s&sd=%s&from=gphone%s&h=%s", mSession.getServerHost(), mSession.getPortInt(), a, page, mSession.getSid(), sortby, orderby, strWithFolderCount, h);
                } else if (select_media_type == 1) {
                    commandString = String.format("://%s:%s/photo/api/list.php?t=albumVideos&a=%s&p=%d&c=99&sid=%s&s=%s&sd=%s&from=gphone%s&h=%s", mSession.getServerHost(), mSession.getPortInt(), a, page, mSession.getSid(), sortby, orderby, strWithFolderCount, h);
                } else {
                    commandString = String.format("://%s:%s/photo/api/list.php?t=allMedia&a=%s&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone%s&h=%s", mSession.getServerHost(), mSession.getPortInt(), a, page, mSession.getSid(), sortby, orderby, strWithFolderCount, h);
                }
                if (resultController != null && resultController.isCancelled())
                    return;
            }


            if (isTVRemoteServer) {
                commandString += "&" + "show_all" + "=" + "1";
            }

            boolean isQtsPhotoStation = mSession.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer;
            String[] result = HelperFunction.Command_Execution(commandString, isHttps, context, 30000, resultController, mSession.getServer(), isQtsPhotoStation);

            if (resultController != null && resultController.isCancelled())
                return;

            if (result == null) {
                listener.executeFinished(8, null);
                return;
            }
            errorCode = resultController.getErrorCode();
            if (errorCode == 81) {
                String xml = result[0];
                if (xml != null && xml.contains("QDocRoot")) {
                    InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
                    XMLGetListData xmlgetListData = new XMLGetListData();

                    // get a SAX Parser factory
                    SAXParserFactory fac = SAXParserFactory.newInstance();

                    // get a new SAXParser from the factory
                    SAXParser parser;
                    try {
                        parser = fac.newSAXParser();
                        // get the XMLReader of the SAXParser we created
                        XMLReader xr = parser.getXMLReader();
                        if (xr == null) {
                            listener.executeFinished(6, null);
                            return;
                        }
                        // create a new Handler to handle the XMLevents
                        XMLHandlerListV2 myHandler = new XMLHandlerListV2();
                        // assign our handler
                        xr.setContentHandler(myHandler);
                        InputSource inStream = new InputSource();
                        inStream.setByteStream(inputStream);
                        // perform the synchronous parse
                        xr.parse(inStream);

                        XMLGettersSettersListV2 XMLdata = XMLHandlerListV2.getXMLData();

                        if (XMLdata.getStatus().equals("0")) {
                            int count = XMLdata.getItemCount();
                            xmlgetListData.setFolderCount(Integer.valueOf((String) XMLdata.getFolderCount().get(0)));
                            xmlgetListData.setPhotoCount(Integer.valueOf((String) XMLdata.getPhotoCount().get(0)));
                            xmlgetListData.setVideoCount(Integer.valueOf((String) XMLdata.getVideoCount().get(0)));
                            if (count > 0) {
                                tranferGetsetlistToFileItemList(count, XMLdata, xmlgetListData);
                            }
                        } else {
                            listener.executeFinished(9, null);
                            return;
                        }
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    listener.executeFinished(1, xmlgetListData);
                } else {
                    listener.executeFinished(7, null);
                }
            } else {
                listener.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            listener.executeFinished(8, null);
        }
    }

    public void getAlbumPhotoListXML(QCL_Session mSession, ResultEventObjectListener listener, String albumName, String sortby, String orderby, QBW_CommandResultController resultController) {
        if (resultController != null && resultController.isCancelled())
            return;
        int errorCode = 0;
        try {
            boolean isHttps = mSession.getSSL().equals("https://");

            String commandString = String.format("://%s:%s/photo/api/list.php?t=albumPhotos&a=%s&p=%d&c=99&sid=%s&s=%s&sd=%s&from=gphone%s&h=%s", mSession.getServerHost(), mSession.getPortInt(), albumName, mSession.getSid(), sortby, orderby);
            if (resultController != null && resultController.isCancelled())
                return;

            if (isTVRemoteServer) {
                commandString += "&" + "show_all" + "=" + "1";
            }

            boolean isQtsPhotoStation = mSession.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer;
            String[] result = HelperFunction.Command_Execution(commandString, isHttps, context, 30000, resultController, mSession.getServer(), isQtsPhotoStation);

            if (resultController != null && resultController.isCancelled())
                return;

            if (result == null) {
                listener.executeFinished(8, null);
                return;
            }
            errorCode = resultController.getErrorCode();
            if (errorCode == 81) {
                String xml = result[0];
                if (xml != null && xml.contains("QDocRoot")) {
                    InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
                    XMLGetListData xmlgetListData = new XMLGetListData();

                    // get a SAX Parser factory
                    SAXParserFactory fac = SAXParserFactory.newInstance();

                    // get a new SAXParser from the factory
                    SAXParser parser;
                    try {
                        parser = fac.newSAXParser();
                        // get the XMLReader of the SAXParser we created
                        XMLReader xr = parser.getXMLReader();
                        if (xr == null) {
                            listener.executeFinished(6, null);
                            return;
                        }
                        // create a new Handler to handle the XMLevents
                        XMLHandlerListV2 myHandler = new XMLHandlerListV2();
                        // assign our handler
                        xr.setContentHandler(myHandler);
                        InputSource inStream = new InputSource();
                        inStream.setByteStream(inputStream);
                        // perform the synchronous parse
                        xr.parse(inStream);

                        XMLGettersSettersListV2 XMLdata = XMLHandlerListV2.getXMLData();

                        if (XMLdata.getStatus().equals("0")) {
                            int count = XMLdata.getItemCount();
                            xmlgetListData.setFolderCount(Integer.valueOf((String) XMLdata.getFolderCount().get(0)));
                            xmlgetListData.setPhotoCount(Integer.valueOf((String) XMLdata.getPhotoCount().get(0)));
                            xmlgetListData.setVideoCount(Integer.valueOf((String) XMLdata.getVideoCount().get(0)));
                            if (count > 0) {
                                tranferGetsetlistToFileItemList(count, XMLdata, xmlgetListData);
                            }
                        } else {
                            listener.executeFinished(9, null);
                            return;
                        }
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    listener.executeFinished(1, xmlgetListData);
                } else {
                    listener.executeFinished(7, null);
                }
            } else {
                listener.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            listener.executeFinished(8, null);
        }
    }
}
