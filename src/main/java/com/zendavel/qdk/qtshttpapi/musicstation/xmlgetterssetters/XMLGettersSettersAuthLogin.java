/*
 * Collects the fields of a login response from SAX end-element callbacks and keeps each value as a
 * string in its own field. A parser using the QCL_BaseSaxXMLParser interface calls
 * parserEndElement once for each closed element, passing the element's local name and text, and
 * that method sends the text to the matching setter. Start events are ignored. Callers then read
 * the results through the getters, where the two web-enable getters merge two stored flags into
 * one answer. Every field starts as an empty string, so a value the response never carried reads
 * back as empty rather than null.
 */
package com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

public class XMLGettersSettersAuthLogin implements QCL_BaseSaxXMLParser {

    /**
     * Each field holds the raw element text and nothing is converted to numbers or booleans, so
     * ports stay as text and flags are compared against the string "1".
     */
    private String strVersion = "";
    private String strBuild = "";
    private String strWebPort = "";
    private String strWebSSLPort = "";
    private String strSystemPort = "";
    private String strSystemSSLPort = "";
    private String strMSV2WebEnabled = "";
    private String strMSV2WebSSLEnabled = "";
    private String strMultimediaEnabled = "";
    /**
     * These are set from the authPassed, authSid, isAdmin and errorValue elements and stored
     * exactly as sent; nothing here checks whether the login succeeded.
     */
    private String strAuthPassed = "";
    private String strAuthSid = "";
    private String strIsAdmin = "";
    private String strErrorValue = "";
    private String strMusicstationEnable = "";
    private String strWebEnable = "";
    private String strWebSSLEnable = "";

    private String strModelName = "";
    private String strInternalModelName = "";
    private String strDisplayModelName = "";
    private String strDeviceModelName = "";
    private String strPlatform = "";

    /**
     * Resets every field to an empty string, the same value the declarations already give, so a
     * fresh instance reads as empty before any parsing.
     */
    public XMLGettersSettersAuthLogin()
    {
        strVersion = "";
        strBuild = "";
        strWebPort = "";
        strWebSSLPort = "";
        strSystemPort = "";
        strSystemSSLPort = "";
        strMSV2WebEnabled = "";
        strMSV2WebSSLEnabled = "";
        strMultimediaEnabled = "";

        strAuthPassed = "";
        strAuthSid = "";
        strIsAdmin = "";
        strErrorValue = "";
        strWebEnable = "";
        strWebSSLEnable = "";
        strMusicstationEnable = "";

        strModelName = "";
        strInternalModelName = "";
        strDisplayModelName = "";
        strDeviceModelName = "";
        strPlatform = "";
    }

    public String getVersion()
    {
        return strVersion;
    }
    public void setVersion(String version)
    {
        strVersion = version;
    }


    public String getBuild()
    {
        return strBuild;
    }
    public void setBuild(String build)
    {
        strBuild = build;
    }


    public String getWebPort()
    {
        return strWebPort;
    }
    public void setWebPort(String webPort)
    {
        strWebPort = webPort;
    }

    public String getWebSSLPort()
    {
        return strWebSSLPort;
    }
    public void setWebSSLPort(String webSSLPort)
    {
        strWebSSLPort = webSSLPort;
    }

    public String getSystemPort()
    {
        return strSystemPort;
    }
    public void setSystemPort(String systemPort)
    {
        strSystemPort = systemPort;
    }

    public String getSystemSSLPort()
    {
        return strSystemSSLPort;
    }
    public void setSystemSSLPort(String systemSSLPort)
    {
        strSystemSSLPort = systemSSLPort;
    }


    /**
     * Filled from the MSV2WebEnabled element.
     */
    public String getMsv2WebEnabled()
    {
        return strMSV2WebEnabled;
    }
    public void setMsv2WebEnabled(String msv2WebEnabled)
    {
        strMSV2WebEnabled = msv2WebEnabled;
    }

    /**
     * No element maps to this on its own; parserEndElement fills it from QWebSSLEnabled together
     * with strWebSSLEnable.
     */
    public String getMsv2WebSSLEnabled()
    {
        return strMSV2WebSSLEnabled;
    }
    public void setMsv2WebSSLEnabled(String msv2WebSSLEnabled)
    {
        strMSV2WebSSLEnabled = msv2WebSSLEnabled;
    }


    /**
     * Shares strMultimediaEnabled with getMultiMediaEnabled and setMultiMediaEnabled below, so
     * either pair reads and writes the same value, which is filled from QMultimediaEnabled.
     */
    public String getMultimediaEnabled()
    {
        return strMultimediaEnabled;
    }
    public void setMultimediaEnabled(String multimediaEnabled)
    {
        strMultimediaEnabled = multimediaEnabled;
    }


    public String getAuthPassed()
    {
        return strAuthPassed;
    }
    public void setAuthPassed(String authPassed)
    {
        strAuthPassed = authPassed;
    }


    public String getAuthSid()
    {
        return strAuthSid;
    }
    public void setAuthSid(String authSid)
    {
        strAuthSid = authSid;
    }


    public String getIsAdmin()
    {
        return strIsAdmin;
    }
    public void setIsAdmin(String isAdmin)
    {
        strIsAdmin = isAdmin;
    }


    public String getErrorValue()
    {
        return strErrorValue;
    }
    public void setErrorValue(String errorValue)
    {
        strErrorValue = errorValue;
    }

    public String getMusicStationEnable()
    {
        return strMusicstationEnable;
    }
    public void setMusicStationEnable( String enable)
    {
        strMusicstationEnable = enable;
    }

    /**
     * Returns "1" when either the plain or the SSL web flag is exactly "1", and "0" otherwise. For
     * example, stored "0" and "1" give "1", while "" and "" give "0". Both fields must be non-null
     * because equals is called on each of them.
     */
    public String getWebEnable()
    {
        if(strWebEnable.equals("1") || strWebSSLEnable.equals("1"))
        {
            return "1";
        }

        return "0";
    }
    public void setWebEnable( String enable)
    {
        strWebEnable = enable;
    }

    /**
     * Uses the same test as getWebEnable, so the two getters always return the same value even
     * though setWebEnable and setWebSSLEnable store separate fields.
     */
    public String getWebSSLEnable()
    {
        if(strWebEnable.equals("1") || strWebSSLEnable.equals("1"))
        {
            return "1";
        }

        return "0";
    }
    public void setWebSSLEnable( String enable)
    {
        strWebSSLEnable = enable;
    }


    public String getMultiMediaEnabled()
    {
        return strMultimediaEnabled;
    }
    public void setMultiMediaEnabled( String enable)
    {
        strMultimediaEnabled = enable;
    }


    public String getModelName() {
        return strModelName;
    }
    public void setModelName(String modelName) {
        strModelName = modelName;
    }

    public String getInternalModelName() {
        return strInternalModelName;
    }
    public void setInternalModelName(String modelName) {
        strInternalModelName = modelName;
    }

    public String getDisplayModelName() {
        return strDisplayModelName;
    }
    public void setDisplayModelName(String modelName) {
        strDisplayModelName = modelName;
    }

    public String getDeviceModelName() {
        return strDeviceModelName;
    }
    public void setDeviceModelName(String modelName) {
        strDeviceModelName= modelName;
    }

    public String getPlatform() {
        return strPlatform;
    }
    public void setPlatform(String platform) {
        strPlatform= platform;
    }

    /**
     * Start events carry nothing this class reads; every value comes from end events.
     */
    @Override
    public void parserStartElement(String uri, String localName, String qName, String attributes) {

    }

    /**
     * Matches the local name case-insensitively against a fixed set of element names and passes
     * the text to one setter. Unknown names are ignored, and a repeated element overwrites the
     * earlier value.
     */
    @Override
    public void parserEndElement(String uri, String localName, String qName, String data) {

        // Skips the event when either the text or the name is null, so parsing never hands null to
        // a setter and existing values stay as they were.
        if(data != null && localName != null) {
            if (localName.equalsIgnoreCase("version")) {
                setVersion(data);
            } else if (localName.equalsIgnoreCase("build")) {
                setBuild(data);
            } else if (localName.equalsIgnoreCase("QWebPort")) {
                setWebPort(data);
            } else if (localName.equalsIgnoreCase("QWebSSLPort")) {
                setWebSSLPort(data);
            } else if (localName.equalsIgnoreCase("webAccessPort")) {
                // webAccessPort and stunnelPort fill the system port pair, not the QWeb ports
                // above.
                setSystemPort(data);
            } else if (localName.equalsIgnoreCase("stunnelPort")) {
                setSystemSSLPort(data);
            } else if (localName.equalsIgnoreCase("MSV2WebEnabled")) {
                setMsv2WebEnabled(data);
            } else if (localName.equalsIgnoreCase("QMultimediaEnabled")) {
                setMultimediaEnabled(data);
            } else if (localName.equalsIgnoreCase("authPassed")) {
                setAuthPassed(data);
            } else if (localName.equalsIgnoreCase("authSid")) {
                setAuthSid(data);
            } else if (localName.equalsIgnoreCase("isAdmin")) {
                setIsAdmin(data);
            } else if (localName.equalsIgnoreCase("errorValue")) {
                setErrorValue(data);
            }  else if (localName.equalsIgnoreCase("QWebEnabled")) {
                setWebEnable(data);
            } else if (localName.equalsIgnoreCase("QWebSSLEnabled")) {
                // One QWebSSLEnabled value fills two fields, so getMsv2WebSSLEnabled mirrors the
                // SSL web flag.
                setWebSSLEnable(data);
                setMsv2WebSSLEnabled(data);
            } else if (localName.equalsIgnoreCase("QMusicsEnabled")) {
                setMusicStationEnable(data);
            } else if (localName.equalsIgnoreCase("modelName")) {
                setModelName(data);
            } else if (localName.equalsIgnoreCase("internalModelName")) {
                setInternalModelName(data);
            } else if (localName.equalsIgnoreCase("displayModelName")) {
                setDisplayModelName(data);
            } else if (localName.equalsIgnoreCase("DeviceModelName")) {
                setDeviceModelName(data);
            } else if (localName.equalsIgnoreCase("platform")) {
                setPlatform(data);
            }
        }
    }
}
