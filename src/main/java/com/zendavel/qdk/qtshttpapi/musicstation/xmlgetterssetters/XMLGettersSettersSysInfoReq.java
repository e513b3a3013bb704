/*
 * Fills a system-information record from SAX callbacks. Most end tags store their text into a
 * single string field, while service elements build a list of StationServiceInfo objects. A
 * service start tag creates a fresh object, the service's child end tags set its fields, and the
 * service end tag appends it to serviceList. Tag names are matched case-insensitively, and
 * unlisted tags are ignored.
 */
package com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters;

import com.zendavel.qdk.qtshttpapi.musicstation.StationServiceInfo;
import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

public class XMLGettersSettersSysInfoReq implements QCL_BaseSaxXMLParser{
    private String modelName = "";//displayModelName
    private String internalModelName = "";
    private String platform = "";
    private String customModelName = "";
    private String displayModelName = "";
    private String firmwareVersion = "";//version
    private String firmwareBuild = "";//build
    private String firmwareBuildTime = "";//buildTime
    private String specVersion = "";
    private String hostName = "";
    private String demoSiteSupport = "";
    private String proxy = "";
    /**
     * One entry per closed service element, in document order; the getter hands out this same
     * list.
     */
    private ArrayList<StationServiceInfo> serviceList = new ArrayList<>();

    /**
     * The service currently being built; it is replaced at each service start tag and written by
     * the per-service end tags such as id and port.
     */
    private StationServiceInfo stationServiceInfo = null;


    /**
     * Only service start tags matter here; creating a new object each time keeps the entries added
     * to serviceList separate from one another.
     */
    @Override
    public void parserStartElement(String s, String localName, String qName, String text) {
        if(localName.equalsIgnoreCase("service")) {
            stationServiceInfo = new StationServiceInfo();
        }
    }

    /**
     * Each branch stores the closing element's text. The id, url, removed, enabled, port,
     * portEnabled, sslPort, sslEnable, supported, installed, upgraded, allowed and iconShowUp tags
     * write into stationServiceInfo, so they rely on a service start tag having come first.
     */
    @Override
    public void parserEndElement(String s, String localName, String s2, String text) {
        // Element names differ from field names in places: displayModelName feeds modelName,
        // version, build and buildTime feed the firmware fields, and hostname feeds hostName.
        if(localName.equalsIgnoreCase("displayModelName")) {
            setModelName(text);
        } else if(localName.equalsIgnoreCase("internalModelName")) {
            setInternalModelName(text);
        } else if(localName.equalsIgnoreCase("platform")) {
            setPlatform(text);
        } else if(localName.equalsIgnoreCase("customModelName")) {
            setCustomModelName(text);
        } else if(localName.equalsIgnoreCase("displayModelName")) {
            setDisplayModelName(text);
        } else if(localName.equalsIgnoreCase("version")) {
            setFirmwareVersion(text);
        } else if(localName.equalsIgnoreCase("build")) {
            setFirmwareBuild(text);
        } else if(localName.equalsIgnoreCase("buildTime")) {
            setFirmwareBuildTime(text);
        } else if(localName.equalsIgnoreCase("specVersion")) {
            setSpecVersion(text);
        } else if(localName.equalsIgnoreCase("hostname")) {
            setHostName(text);
        } else if(localName.equalsIgnoreCase("DemoSiteSuppurt")) {
            setDemoSiteSupport(text);
        } else if(localName.equalsIgnoreCase("proxy")) {
            setProxy(text);
        } else if(localName.equalsIgnoreCase("service")) {
            // Adds the object built since the matching service start tag; its child end tags have
            // already fired, so its fields are set by now.
            serviceList.add(stationServiceInfo);
        } else if(localName.equalsIgnoreCase("id")) {
            stationServiceInfo.setId(text);
        } else if(localName.equalsIgnoreCase("url")) {
            stationServiceInfo.setUrl(text);
        } else if(localName.equalsIgnoreCase("removed")) {
            stationServiceInfo.setRemoved(text);
        } else if(localName.equalsIgnoreCase("enabled")) {
            stationServiceInfo.setEnabled(text);
        } else if(localName.equalsIgnoreCase("port")) {
            stationServiceInfo.setPort(text);
        } else if(localName.equalsIgnoreCase("portEnabled")) {
            stationServiceInfo.setPortEnabled(text);
        } else if(localName.equalsIgnoreCase("sslPort")) {
            stationServiceInfo.setSslPort(text);
        } else if(localName.equalsIgnoreCase("sslEnable")) {
            stationServiceInfo.setSslEnabled(text);
        } else if(localName.equalsIgnoreCase("supported")) {
            stationServiceInfo.setSupported(text);
        } else if(localName.equalsIgnoreCase("installed")) {
            stationServiceInfo.setInstalled(text);
        } else if(localName.equalsIgnoreCase("upgraded")) {
            stationServiceInfo.setUpgraded(text);
        } else if(localName.equalsIgnoreCase("allowed")) {
            stationServiceInfo.setAllowed(text);
        } else if(localName.equalsIgnoreCase("iconShowUp")) {
            stationServiceInfo.setIconShowUp(text);
        }
    }

    //public
    public String getModelName() {
        return modelName;
    }

    public String getInternalModelName() {
        return internalModelName;
    }

    public String getPlatform() {
        return platform;
    }

    public String getCustomModelName() {
        return customModelName;
    }

    public String getDisplayModelName() {
        return displayModelName;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getFirmwareBuild() {
        return firmwareBuild;
    }

    public String getFirmwareBuildTime() {
        return firmwareBuildTime;
    }

    public String getSpecVersion() {
        return specVersion;
    }

    public String getHostName() {
        return hostName;
    }

    public String getDemoSiteSupport() {
        return demoSiteSupport;
    }

    public String getProxy() {
        return proxy;
    }

    /**
     * Returns the list object itself, so entries added by later parsing show up in it too.
     */
    public ArrayList<StationServiceInfo> getServiceList() {
        return serviceList;
    }

    //private
    private void setModelName(String modelName) {
        // Only parserEndElement calls these private setters, so the fields change only while
        // parsing.
        this.modelName = modelName;
    }

    private void setInternalModelName(String internalModelName) {
        this.internalModelName = internalModelName;
    }

    private void setPlatform(String platform) {
        this.platform = platform;
    }

    private void setCustomModelName(String customModelName) {
        this.customModelName = customModelName;
    }

    private void setDisplayModelName(String displayModelName) {
        this.displayModelName = displayModelName;
    }

    private void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    private void setFirmwareBuild(String firmwareBuild) {
        this.firmwareBuild = firmwareBuild;
    }

    private void setFirmwareBuildTime(String firmwareBuildTime) {
        this.firmwareBuildTime = firmwareBuildTime;
    }

    private void setSpecVersion(String specVersion) {
        this.specVersion = specVersion;
    }

    private void setHostName(String hostName) {
        this.hostName = hostName;
    }

    private void setDemoSiteSupport(String demoSiteSupport) {
        this.demoSiteSupport = demoSiteSupport;
    }

    private void setProxy(String proxy) {
        this.proxy = proxy;
    }
}
